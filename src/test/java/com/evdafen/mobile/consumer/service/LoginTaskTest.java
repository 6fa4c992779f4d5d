package com.evdafen.mobile.consumer.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.evdafen.mobile.consumer.HomeActivity;
import com.evdafen.mobile.consumer.LoginActivity;
import com.evdafen.mobile.consumer.R;
import com.evdafen.mobile.consumer.dao.Customer;
import com.evdafen.mobile.consumer.rest.RestCall;
import com.evdafen.mobile.consumer.usecase.GetAuthTokenUseCase;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Sign-in through LoginTask, started by the sign-in screen's button. */
@RunWith(RobolectricTestRunner.class)
public class LoginTaskTest {
    @Rule
    public ReplacementServer replacementServer = new ReplacementServer();

    private LoginActivity signIn(String user, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.username)).setText(user);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.login_button).performClick();
        return activity;
    }

    @Test
    public void aMemberSignsInAndTheIssuedTokenFetchesTheCustomer() throws Exception {
        LoginActivity activity = signIn("dana.rivera@example.com", "Coach2024");
        Intent started = ReplacementServer.awaitValue(() -> shadowOf(activity).getNextStartedActivity());
        assertEquals(HomeActivity.class.getName(), started.getComponent().getClassName());

        String token = new GetAuthTokenUseCase().execute(activity);
        String url = Servers.url(activity.getString(R.string.root_url)) + activity.getString(R.string.customer_service);
        Customer customer = (Customer) new RestCall().makeAuthenticatedGetCall(url, token, Customer.class).getBody();
        assertEquals("Dana", customer.getFirstName());
        assertEquals(2, customer.getTripsEarned().intValue());
    }

    @Test
    public void aWrongPasswordIsAnsweredForbiddenAndShowsTheCredentialsMessage() throws Exception {
        LoginActivity activity = signIn("dana.rivera@example.com", "coach2024");
        ReplacementServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.signin_error_message), shadowOf(dialog).getMessage().toString());
    }
}
