/*
 * Signs a user in, or lets them continue as a guest, from a form with username, password and a
 * remember-me box. loginClicked checks that both trimmed fields are filled and runs LoginTask with
 * an authentication URL. loginCallback then either shows an error dialog or passes the customer,
 * token and credentials to SaveUserUseCase. Its success callback tags analytics, switches the menu
 * to member mode and leaves the screen. Each exit goes to HomeActivity in a fresh task, or back to
 * the caller when another activity started this one for a result.
 */
package com.evdafen.mobile.consumer;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.apptentive.android.sdk.Apptentive;
import com.evdafen.mobile.consumer.UI.Utility;
import com.evdafen.mobile.consumer.model.Customer;
import com.evdafen.mobile.consumer.rewards.MyRewardsActivity;
import com.evdafen.mobile.consumer.service.LoginResponse;
import com.evdafen.mobile.consumer.service.LoginTask;
import com.evdafen.mobile.consumer.tools.AsyncCallback;
import com.evdafen.mobile.consumer.usecase.GetUsernameUseCase;
import com.evdafen.mobile.consumer.usecase.SaveUserUseCase;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.gms.analytics.HitBuilders;

import org.springframework.http.HttpStatus;

public class LoginActivity extends BaseActivity {

    @BindView(R.id.username)
    EditText username;

    @BindView(R.id.password)
    EditText password;

    @BindView(R.id.remember_me)
    CheckBox rememberMe;

    @BindView(R.id.login_lock_icon)
    TextView lockIcon;

    @BindView(R.id.login_user_icon)
    TextView userIcon;

    @BindView(R.id.login_lock_icon2)
    TextView lockIcon2;

    @BindView(R.id.login_button)
    Button loginButton;

    @BindView(R.id.join_rewardsButton)
    Button joinRewardsButton;

    @BindView(R.id.login_continue_button)
    Button continueGuestButton;

    @BindView(R.id.login_label)
    TextView loginLabel;

    @BindView(R.id.remember_me_label)
    TextView rememberLabel;


    private SaveUserUseCase mSaveUserUseCase;
    private GetUsernameUseCase mGetUsernameUseCase;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which looks up the @BindView ids in it.
        setContentView(R.layout.activity_login);

        ButterKnife.setDebug( true );
        currentTag = "Sign In";
        drawerAdapter.setSelectedGroup(0); // Sign In
        ButterKnife.bind(this);

        mSaveUserUseCase = new SaveUserUseCase();
        mGetUsernameUseCase = new GetUsernameUseCase();

        final boolean isFromSplash = getIntent().getBooleanExtra("from_splash", false );

        // Fires only on a fresh start from the splash screen. A recreated activity has a non-null
        // savedInstanceState and does not send the startup event again.
        if( savedInstanceState == null && isFromSplash )
        {
            Apptentive.engage( this, "app_startup" );
        }

        setFont();

        // Boolean.valueOf returns true only for "true" in any letter case, so a missing or
        // different stored value leaves the box unchecked and the username field empty.
        final boolean checked = Boolean.valueOf(Utility.getSharedValue(this, "remember_v2"));
        if( checked )
        {
            rememberMe.setChecked( true );
            username.setText( mGetUsernameUseCase.execute(this) );
        }
    }

    @OnClick
    public void joinRewardsCicked()
    {
        final Intent intent = new Intent(this, MyRewardsActivity.class);
        startActivity(intent);
    }

    @OnClick
    public void continueAsGuestClicked()
    {
        // Clears the stored consumer so that guest use starts without a signed-in account.
        SignOutActivity.clearConsumer( getApplicationContext() );

        // go to the home screen only if this activity was not started for a result
        if( getCallingActivity() == null )
        {
            final Intent intent = new Intent( LoginActivity.this, HomeActivity.class );
            final boolean isFromLaunch = getIntent().getBooleanExtra("isFromLaunch", false );
            // Unless the screen was opened with isFromLaunch, the new-task and clear-task flags
            // replace the existing back stack with HomeActivity.
            if (!isFromLaunch){
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            startActivity(intent);
        }
        finish();
    }

    /**
     * Callback from the login task
     * @param loginResponse The response of the login call.
     */
    public void loginCallback( LoginResponse loginResponse ) {

        if ( loginResponse.hasError() ) {

            final String strTitle;
            final String strError;

            // A 403 response means the credentials were rejected and gets the sign-in error texts.
            // Any other error gets the generic account error.
            if ( HttpStatus.FORBIDDEN.equals(loginResponse.getError()) ) {
                strTitle = getResources().getString(R.string.signin_error_title);
                strError = getResources().getString(R.string.signin_error_message);
            } else {
                strTitle = getResources().getString(R.string.evdafen_mobile);
                strError = getResources().getString(R.string.signin_account_error);
            }

            final Dialog dialog = Utility.createEvdaFenInformationalDialog(this, strTitle, strError);
            dialog.show();

        } else {


            final Customer customer = loginResponse.getFutureTripsCustomer();
            // The trimmed field values are saved, matching the trimmed credentials that
            // loginClicked sent. The token, its expiration and the remember-me choice are stored
            // along with them.
            mSaveUserUseCase.execute( getApplicationContext(),
                    loginResponse.getCustomer(),
                    username.getText().toString().trim(),
                    password.getText().toString().trim(),
                    rememberMe.isChecked(),
                    loginResponse.getUserToken(),
                    loginResponse.getUserTokenExpiration(),
                    customer.getEmailAddress(),
                    new AsyncCallback<Void>() {
                        @Override
                        public void onSuccess(Void result) {
                            // The save completes asynchronously, so the screen may already be
                            // closing. In that case nothing is tracked and no navigation happens.
                            if( !LoginActivity.this.isFinishing() ) {
                                EasyTracker easyTracker = EasyTracker.getInstance(LoginActivity.this);
                                easyTracker.send(new HitBuilders.AppViewBuilder()
                                        .setCustomDimension(1, "loggedInUser")
                                        .build()
                                );

                                setMenuToMember(customer.getEmailAddress());

                                // go to the home screen only if this activity was not started for a result
                                if( getCallingActivity() == null ) {
                                    final Intent intent = new Intent( LoginActivity.this, HomeActivity.class );
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                } else {
                                    // When started for a result, RESULT_OK tells the caller that
                                    // sign-in succeeded before finish returns to it.
                                    setResult(RESULT_OK);
                                }
                                finish();
                            }
                        }

                        @Override
                        public void onFailure() {
                            // Saving failed, so the user stays on the form and sees the generic
                            // account error.
                            final String strTitle = getString(R.string.evdafen_mobile);
                            final String strText = getString(R.string.signin_account_error);
                            final Dialog dialog = Utility.createEvdaFenInformationalDialog(LoginActivity.this, strTitle, strText);
                            dialog.show();
                        }
                    });
        }
    }

	private void login(String userId, String password) {

		// Builds the authentication URL from the credentials and runs it in a LoginTask that is
		// given this activity.
		LoginTask loginTask = new LoginTask(this);
		loginTask.execute(Utility.buildAuthenticationURL(this, userId, password));
	}

    @OnClick
	public void loginClicked(){

		String user = username.getText().toString().trim();
		String pwd = password.getText().toString().trim();

        // A password made only of spaces trims to an empty string, so it shows the blank-field
        // error without any network call.
        if (!("".equals(user)) && !("".equals(pwd))) {
            login(user, pwd);
        } else {
            final String strTitle = getResources().getString(R.string.evdafen_mobile);
            final String strText = getResources().getString(R.string.signin_account_blank_error);
            final Dialog dialog = Utility.createEvdaFenInformationalDialog(this, strTitle, strText);
            dialog.show();
        }
    }

    @Override
    public void onBackPressed()
    {
        // Back first closes an open drawer. Navigation happens only when closeIfDrawerIsOpen
        // returns false.
        if (!closeIfDrawerIsOpen()) {
            // go to the home screen only if not started for a result and opened from the navigation
            if (getCallingActivity() == null
                    && getIntent().getBooleanExtra("isFromNav", false)) {
                // Clearing the task leaves HomeActivity as the only screen, so back from it does
                // not return here.
                final Intent intent = new Intent(this, HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            } else {
                super.onBackPressed();
            }
        }
    }
    @Override
    public void onStart()
    {
        super.onStart();
        EasyTracker easyTracker = EasyTracker.getInstance( this);
        // Records "Sign In" as the screen name before sending the app-view hit, so the hit is
        // attributed to this screen.
        easyTracker.set( "&cd", "Sign In"); // screen name
        easyTracker.send(MapBuilder
                .createAppView()
                .build()
        );
    }

    @Override
    public void onStop()
    {
        super.onStop();

    }

    public void setFont() {
        // The icon font is applied to the three icon text views, and Roboto Light to the labels,
        // fields and buttons.
        Typeface boltIcon = Typeface.createFromAsset(
                getAssets(), "foundation-icons.ttf");

        lockIcon.setTypeface( boltIcon );
        userIcon.setTypeface( boltIcon );
        lockIcon2.setTypeface( boltIcon );

        Typeface roboto = getRobotoLight();
        loginLabel.setTypeface( roboto );
        rememberLabel.setTypeface( roboto );

        username.setTypeface( roboto );
        password.setTypeface( roboto );
        loginButton.setTypeface( roboto );
        joinRewardsButton.setTypeface( roboto );
        continueGuestButton.setTypeface( roboto );
    }

}
