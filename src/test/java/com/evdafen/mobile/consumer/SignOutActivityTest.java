/*
 * Robolectric test that setting up SignOutActivity for a saved member clears the member's stored
 * email and token and shows an error-titled dialog. On continue it starts HomeActivity with a
 * cleared task, and that screen shows the guest sign-in control.
 */
package com.evdafen.mobile.consumer;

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

import com.evdafen.mobile.consumer.usecase.GetCustomerUseCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SignOutActivityTest {

    @Test
    public void signingOutForgetsTheMemberAndContinuesToAGuestHome() {
        // Seeds a signed-in member through HomeActivityTest before the sign-out screen exists, so
        // the checks below see what setup alone removed.
        HomeActivityTest.saveMember();
        SignOutActivity signOut = Robolectric.buildActivity(SignOutActivity.class).setup().get();

        assertFalse(prefs().contains("member_email_address_v2"));
        assertFalse(prefs().contains("auth-token_v2"));
        // With those keys gone, GetCustomerUseCase finds no customer and returns null.
        assertNull(new GetCustomerUseCase().execute(signOut));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(text(dialog).contains(signOut.getString(R.string.dialog_title_error)));
        dialog.findViewById(R.id.continue_button).performClick();
        Intent home = shadowOf(signOut).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), startedClass(home));
        // FLAG_ACTIVITY_CLEAR_TASK drops the screens below the new home, so back cannot return to
        // the member's screens.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        // Building the home from that intent must show the sign-in control, the guest layout.
        HomeActivity guestHome = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        assertTrue(guestHome.findViewById(R.id.sign_in).isShown());
    }
}
