package com.evdafen.mobile.consumer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdafen.stubserver.StubServer;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** What the shell tests share: the replacement server, waiting for background work, dialog text. */
final class ShellTestSupport {
    private ShellTestSupport() {
    }

    static HttpServer startServer() throws Exception {
        HttpServer server = StubServer.start(0);
        System.setProperty("evdafen.server", StubServer.baseUrl(server));
        return server;
    }

    static void stopServer(HttpServer server) {
        System.clearProperty("evdafen.server");
        if (server != null) {
            server.stop(0);
        }
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.evdafen.consumer.data", Context.MODE_PRIVATE);
    }

    /** Idles the main looper until the probe gives a value (background threads post their results there). */
    static <T> T await(Callable<T> probe) throws Exception {
        for (int i = 0; i < 750; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = probe.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting");
    }

    static Intent awaitStarted(final Activity activity) throws Exception {
        return await(() -> shadowOf(activity).getNextStartedActivity());
    }

    static String startedClass(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /** Every text the dialog shows, one per line. */
    static String text(Dialog dialog) {
        StringBuilder sb = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), sb);
        return sb.toString();
    }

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
