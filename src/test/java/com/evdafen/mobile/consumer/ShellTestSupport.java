/*
 * Helpers for the shell tests: the preferences file they seed and check, waiting for and naming
 * the next started screen, and collecting every visible text a dialog shows.
 */
package com.evdafen.mobile.consumer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdafen.mobile.consumer.service.ReplacementServer;

import org.robolectric.RuntimeEnvironment;

/** What the shell tests share: the preferences file, the next screen started, dialog text. */
final class ShellTestSupport {
    private ShellTestSupport() {
    }

    /**
     * Names the private preferences file that the tests seed before launching screens and read
     * back afterwards.
     */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.evdafen.consumer.data", Context.MODE_PRIVATE);
    }

    /**
     * Hands ReplacementServer.awaitValue a supplier of the next started intent, so a start that
     * happens after this call can still be caught.
     */
    static Intent awaitStarted(final Activity activity) throws Exception {
        return ReplacementServer.awaitValue(() -> shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Needs an explicit intent, because getComponent() is null when no component is set.
     */
    static String startedClass(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /** Every text the dialog shows, one per line. */
    static String text(Dialog dialog) {
        StringBuilder sb = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    /**
     * Walks the view tree depth-first, in child order. Visibility is checked only on each TextView
     * itself, so a visible TextView inside a hidden parent is still collected. Buttons are
     * TextViews, so their labels are included too.
     */
    private static void collect(View view, StringBuilder sb) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), sb);
            }
        }
    }
}
