/*
 * Starts one activity of the app in Robolectric, either the launcher or one chosen by system
 * property, optionally with an ACTION_VIEW URI. It then follows the chain of activities the app
 * starts and prints each screen's visible text, web pages and videos. The settle step runs the
 * main looper until the activity starts another one. On each round it also creates surfaces for
 * player views that have just become visible, which is the host's job. The run ends when no next
 * activity comes, when an intent is meant for another app, or after MAX_SCREENS screens.
 */
package com.evdafen.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import com.Obletra.VideoPlayer.ObletraPlayerFragment;
import com.Obletra.VideoPlayer.PlayerView;

import java.util.HashSet;
import java.util.Set;

/**
 * Starts an activity of the app as Android would, then follows each activity the app starts, printing
 * what each screen shows. Run by Start, not a test of a job.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    /**
     * Bounds the run to ten activities, so an app that keeps starting activities still ends.
     */
    private static final int MAX_SCREENS = 10;
    /** Length the host's media player reports for any video, since the served media carry no samples. */
    private static final int MEDIA_LENGTH_MS = 60000;
    /**
     * Static set of player views already given a surface, so surfaceCreated is called at most once
     * for each view across all screens.
     */
    private static final Set<PlayerView> surfaces = new HashSet<PlayerView>();

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A name starting with "." gets the package prepended: ".LoginActivity" becomes
        // "<package>.LoginActivity"; without the property the launcher intent is used.
        String name = System.getProperty("start.activity");
        Intent intent = name == null
                ? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                : new Intent().setClassName(context, name.startsWith(".") ? context.getPackageName() + name : name);
        String uri = System.getProperty("start.uri");
        if (uri != null) {
            String server = System.getProperty("evdafen.server").replaceFirst("^http://", "");
            intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(uri.replace("{server}", server)));
        }
        // The host's part: its media player knows every video, and it creates the player's surfaces.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(MEDIA_LENGTH_MS, 0));
        for (int screen = 0; intent != null && screen < MAX_SCREENS; screen++) {
            // An intent with no component could only be handled by another app, so the run stops
            // here.
            if (intent.getComponent() == null) {
                System.out.println("== handed to another app: " + intent.getAction() + " " + intent.getDataString());
                return;
            }
            // Throws ClassCastException if the named class is not an Activity.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // Settling before printing lets the screen show what background calls loaded.
            Intent next = settle(activity);
            System.out.println("== " + type.getName());
            print(activity.getWindow().getDecorView());
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Only a dialog still showing is printed; a dismissed one is skipped.
            if (dialog != null && dialog.isShowing()) {
                System.out.println("-- dialog");
                print(dialog.getWindow().getDecorView());
            }
            intent = next;
        }
    }

    /** Lets the main looper run what the background work posts, until the app starts another activity. */
    private static Intent settle(Activity activity) throws InterruptedException {
        // Up to 100 rounds with 100 ms sleeps, about 10 s. A null result ends the run loop on this
        // screen.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Called every round because player views can become shown only after posted work
            // runs.
            createSurfaces();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(100);
        }
        return null;
    }

    private static void createSurfaces() {
        ObletraPlayerFragment player = ObletraPlayerFragment.shared;
        // Nothing to do until the shared player fragment exists and has a view.
        View root = player == null ? null : player.getView();
        if (root == null) {
            return;
        }
        for (int id : new int[] {com.Obletra.VideoPlayer.R.id.BumperPlayerView, com.Obletra.VideoPlayer.R.id.ObletraMediaPlayerView1}) {
            PlayerView view = (PlayerView) root.findViewById(id);
            // isShown is checked first, so a hidden view is not recorded and gets another chance
            // later. add returns false for a view already handled.
            if (view.isShown() && surfaces.add(view)) {
                player.surfaceCreated(view.getHolder());
            }
        }
    }

    /**
     * Depth-first over the view tree; a hidden view's whole subtree is skipped.
     */
    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof PlayerView) {
            PlayerView player = (PlayerView) view;
            // Integer division gives whole seconds, for example 61500 ms prints as 61 s.
            System.out.println("  [video " + player.getUrl() + " at " + player.getCurrentPosition() / 1000 + " s"
                    + (player.isPlaying() ? ", playing]" : "]"));
        }
        if (view instanceof WebView) {
            System.out.println("  [web page " + ((WebView) view).getUrl() + "]");
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
