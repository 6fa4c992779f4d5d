/*
 * Drives the real sign-in screen through Robolectric: it types a user name and password, clicks
 * the sign-in button, then runs the main looper until an alert dialog appears. The test compares
 * that dialog's message with the app's sign-in error string. The replacement server answers 403
 * unless the pair matches one of its customer accounts.
 */
package com.evdafen.mobile.consumer.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import com.evdafen.mobile.consumer.LoginActivity;
import com.evdafen.mobile.consumer.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Sign-in through LoginTask, started by the sign-in screen's button (a member's sign-in is LoginActivityTest's). */
@RunWith(RobolectricTestRunner.class)
public class LoginTaskTest {
    @Rule
    public ReplacementServer replacementServer = new ReplacementServer();

    /**
     * setup() takes the activity through create, start and resume, so the views exist before their
     * text is set.
     */
    private LoginActivity signIn(String user, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.username)).setText(user);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.login_button).performClick();
        return activity;
    }

    @Test
    public void aWrongPasswordIsAnsweredForbiddenAndShowsTheCredentialsMessage() throws Exception {
        LoginActivity activity = signIn("dana.rivera@example.com", "coach2024");
        // The dialog can only appear once the background call's result has been posted to the main
        // looper, which await keeps running.
        ReplacementServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.signin_error_message), shadowOf(dialog).getMessage().toString());
    }
}
