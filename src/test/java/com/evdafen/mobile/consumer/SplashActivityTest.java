/*
 * Robolectric tests of SplashActivity as the manifest's launcher. A first launch clears old
 * preferences and opens TranscoreHomeActivity, and an outdated app version gets an update dialog
 * that leads to the store. Maintenance in the server settings shows a dialog that cannot be left,
 * and an unreachable server still leads home. launch() starts the activity from the package's own
 * launch intent, and setVersionName changes the version Robolectric reports so a test can make the
 * app look outdated.
 */
package com.evdafen.mobile.consumer;

import static com.evdafen.mobile.consumer.service.ReplacementServer.awaitValue;
import static com.evdafen.mobile.consumer.ShellTestSupport.awaitStarted;
import static com.evdafen.mobile.consumer.ShellTestSupport.prefs;
import static com.evdafen.mobile.consumer.ShellTestSupport.startedClass;
import static com.evdafen.mobile.consumer.ShellTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.evdafen.mobile.consumer.service.ReplacementServer;
import com.evdafen.stubserver.CoachServices;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Rule
    public ReplacementServer replacementServer = new ReplacementServer();

    /** Starts the manifest's launcher, as the system starts the app. */
    private SplashActivity launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Asserting the launch intent's target ties these tests to the manifest's launcher entry.
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
    }

    private void setVersionName(String versionName) {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // Writes straight into Robolectric's package info, so later lookups for this package
        // report the new name.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(pkg).versionName = versionName;
    }

    @Test
    public void firstLaunchClearsTheOldCacheAndACurrentVersionOpensTheWebHome() throws Exception {
        // Seeds keys from an earlier install; only auth-token and username are checked for removal
        // below.
        prefs().edit().putString("auth-token", "old-token").putString("username", "old@example.com")
                .putString("origin_city", "Chicago").commit();

        SplashActivity splash = launch();

        // After setup the old keys are gone and the first-launch flag is stored as false.
        assertFalse(prefs().contains("auth-token"));
        assertFalse(prefs().contains("username"));
        assertFalse(prefs().getBoolean("first_launch_in_2.0.902", true));
        // The home start is awaited, since it can come after setup returns.
        assertEquals(TranscoreHomeActivity.class.getName(), startedClass(awaitStarted(splash)));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void anOutdatedVersionAsksForTheUpdateAndOpensTheStore() throws Exception {
        setVersionName("1.0.0");
        SplashActivity splash = launch();

        // Waits for the update dialog; nothing may be started before the user answers it.
        AlertDialog dialog = awaitValue(ShadowAlertDialog::getLatestAlertDialog);
        assertTrue(text(dialog).contains(splash.getString(R.string.versionUpdateMessage)));
        assertNull(shadowOf(splash).getNextStartedActivity());

        // The positive button opens the store page for this package and finishes the splash;
        // idling lets work queued on the main looper run before the check.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(splash).getNextStartedActivity();
        assertEquals("market://details?id=" + splash.getPackageName(), store.getDataString());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void maintenanceShowsADialogThatCannotBeLeft() throws Exception {
        // SETTINGS is static, so the finally block sets maintenance back to false; otherwise later
        // tests in the same run would also launch into maintenance.
        CoachServices.SETTINGS.addProperty("maintenance", true);
        try {
            SplashActivity splash = launch();

            AlertDialog dialog = awaitValue(ShadowAlertDialog::getLatestAlertDialog);
            assertTrue(text(dialog).contains(splash.getString(R.string.esbServiceDownMessage)));
            // The dialog is not cancelable and nothing is started, so the splash stays open.
            assertFalse(shadowOf(dialog).isCancelable());
            assertNull(shadowOf(splash).getNextStartedActivity());
            assertFalse(splash.isFinishing());
        } finally {
            CoachServices.SETTINGS.addProperty("maintenance", false);
        }
    }

    @Test
    public void anUnreachableServerStillOpensTheWebHome() throws Exception {
        System.setProperty("evdafen.server", "http://127.0.0.1:9"); // nothing answers there

        // Even with no server reachable, the splash must still start the home screen.
        SplashActivity splash = launch();

        assertEquals(TranscoreHomeActivity.class.getName(), startedClass(awaitStarted(splash)));
    }
}
