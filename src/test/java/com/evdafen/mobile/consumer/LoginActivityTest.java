/*
 * Drives the sign-in screen against a ReplacementServer rule, opening it from the guest home
 * screen so it gets the intent a user's tap sends. A successful sign-in starts HomeActivity and
 * stores the member for GetCustomerUseCase. With remember me on, it also keeps the user name for
 * the next visit. Blank input and an unreachable server each show an error dialog and start
 * nothing. The last test covers the guest and join buttons.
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

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.evdafen.mobile.consumer.rewards.MyRewardsActivity;
import com.evdafen.mobile.consumer.service.ReplacementServer;
import com.evdafen.mobile.consumer.usecase.GetCustomerUseCase;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * The good-credentials test expects the replacement server to accept this pair.
     */
    static final String USER = "dana.rivera@example.com";
    static final String PASSWORD = "Coach2024";

    /**
     * JUnit applies this rule around each test, so each test talks to the server it sets up.
     */
    @Rule
    public ReplacementServer replacementServer = new ReplacementServer();

    /** Opens sign in from the guest home screen, as a user does. */
    private static LoginActivity openFromHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Taps sign-in on the guest home screen and builds LoginActivity from the resulting
        // intent, so any extras home adds are present.
        home.findViewById(R.id.sign_in).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private static void signIn(LoginActivity login, String user, String password, boolean remember) {
        ((EditText) login.findViewById(R.id.username)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        ((CheckBox) login.findViewById(R.id.remember_me)).setChecked(remember);
        login.findViewById(R.id.login_button).performClick();
        // The click may post work to the main looper; idling runs that work before the caller
        // checks dialogs or started activities.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void goodCredentialsSaveTheMemberAndOpenHomeWithTheMemberDrawer() throws Exception {
        LoginActivity login = openFromHome();
        signIn(login, USER, PASSWORD, true);

        // The HomeActivity intent is awaited through awaitStarted rather than read right after the
        // click.
        Intent next = awaitStarted(login);
        assertEquals(HomeActivity.class.getName(), startedClass(next));
        assertTrue(login.isFinishing());
        assertEquals("Dana", new GetCustomerUseCase().execute(login).getFirstName());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        // A signed-in home shows the member drawer, whose group count must equal the length of the
        // memberLogged string array.
        assertEquals(home.getResources().getStringArray(R.array.memberLogged).length,
                ((android.widget.ExpandableListView) home.findViewById(R.id.left_drawer)).getExpandableListAdapter().getGroupCount());

        // Remember me keeps the user name for the next sign in.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // This LoginActivity is built with no intent; its checkbox and user name come only from
        // what the first sign-in remembered.
        assertTrue(((CheckBox) again.findViewById(R.id.remember_me)).isChecked());
        assertEquals(USER, ((EditText) again.findViewById(R.id.username)).getText().toString());

        // Signing in again without it forgets the stored user name and password.
        signIn(again, USER, PASSWORD, false);
        awaitStarted(again);
        // After a sign-in with remember me unchecked, neither stored key is left.
        assertFalse(prefs().contains("username_v2") || prefs().contains("password_v2"));
    }

    /** A wrong password (403, signin_error_message) is tested in service.LoginTaskTest. */
    @Test
    public void blankOrUnsentCredentialsShowTheirErrors() throws Exception {
        LoginActivity login = openFromHome();

        // A user name of only spaces is treated as blank, and its dialog is already showing once
        // the looper has idled.
        signIn(login, "  ", PASSWORD, false);
        Dialog blank = ShadowDialog.getLatestDialog();
        assertTrue(text(blank).contains(login.getString(R.string.signin_account_blank_error)));
        // Dismissing this dialog lets the next check tell the new dialog apart from it.
        blank.dismiss();

        System.setProperty("evdafen.server", "http://127.0.0.1:9"); // nothing answers there
        signIn(login, USER, PASSWORD, false);
        // awaitValue polls until the latest dialog differs from the blank-name one, since the
        // failed request reports later.
        Dialog unreachable = awaitValue(() -> ShadowDialog.getLatestDialog() == blank ? null : ShadowDialog.getLatestDialog());
        assertTrue(text(unreachable).contains(login.getString(R.string.signin_account_error)));

        assertNull(shadowOf(login).getNextStartedActivity());
        // A failed sign-in must leave no member e-mail in the preferences.
        assertFalse(prefs().contains("member_email_address_v2"));
    }

    @Test
    public void continueAsGuestOpensHomeAndJoinOpensRewards() {
        LoginActivity login = openFromHome();

        login.findViewById(R.id.join_rewardsButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MyRewardsActivity.class.getName(), startedClass(shadowOf(login).getNextStartedActivity()));

        login.findViewById(R.id.login_continue_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), startedClass(home));
        // Continue as guest starts home with FLAG_ACTIVITY_CLEAR_TASK set and finishes the sign-in
        // screen.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(login.isFinishing());
    }
}
