/*
 * A launch screen that starts crash reporting and network services, clears the last search
 * selection and, on a first launch, old cached user data, then asks the server whether this app
 * version may run. A missing version name, a failed call, a missing message, a "Valid" status or
 * an unknown status all lead to loadNewLayout, which opens TranscoreHomeActivity and finishes.
 * "Invalid" shows a forced update dialog, and "Maintenance" shows a dialog with no buttons. A
 * separate login path through loginCallback records the next screen and navigates only when both
 * versionCheckDone and authenticateDone are set.
 */
package com.evdafen.mobile.consumer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import com.apptentive.android.sdk.ApptentiveActivity;
import com.apptentive.android.sdk.Log;
import com.evdafen.mobile.consumer.UI.Utility;
import com.evdafen.mobile.consumer.model.esb.request.versioncheck.VersionCheckMessage;
import com.evdafen.mobile.consumer.model.esb.request.versioncheck.VersionCheckRequest;
import com.evdafen.mobile.consumer.model.esb.response.versioncheck.VersionCheckResponse;
import com.evdafen.mobile.consumer.service.EvdaFenServicesV2;
import com.evdafen.mobile.consumer.service.ConnectivityAwareUrlClient;
import com.evdafen.mobile.consumer.service.ESBServices;
import com.evdafen.mobile.consumer.service.LoginResponse;
import com.evdafen.mobile.consumer.service.Servers;
import com.evdafen.mobile.consumer.usecase.ClearOldVersionCacheUseCase;
import com.evdafen.mobile.consumer.usecase.SaveUserUseCase;
import com.crashlytics.android.Crashlytics;
import com.squareup.okhttp.OkHttpClient;

import io.fabric.sdk.android.Fabric;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

public class SplashActivity extends ApptentiveActivity
{

    private static final String TAG = SplashActivity.class.getSimpleName();
    /**
     * Weekday, day, month abbreviation, year and a 1 to 24 hour, fixed to the US locale so day and
     * month names do not vary with the device language.
     */
    private static SimpleDateFormat authTokenExpiresFormat = new SimpleDateFormat("EEE, dd-MMM-yyyy kk:mm:ss", Locale.US);

    // Boolean values for versionCheck and authenticate, used to trigger further actions when both operations complete.
    private boolean versionCheckDone;
    private boolean authenticateDone;

    private EvdaFenServicesV2 evdaFenServicesV2;

    // Target activity classes
    private Class newHomeScreen;
    /**
     * Set by loginCallback or proceedAsGuest and read by navigateToNextScreenIfReady.
     */
    private Class nextScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Crash reporting starts first so that failures in the rest of startup are reported.
        Fabric.with(this, new Crashlytics());

        initEvdaFenRetrofitService();

        // clear last user location / search
        Utility.clearSearchLocationSelection(getApplicationContext());

        // Runs before the version check, so old cached user data is gone before any next screen
        // can read it.
        clearOldVersionUserCacheIfFirstLaunch();

        performVersionCheck();
    }

    private void clearOldVersionUserCacheIfFirstLaunch()
    {
        SharedPreferences sharedPreferences = getSharedPreferences("com.evdafen.consumer.data", MODE_PRIVATE);
        // Defaults to true, so an install without the flag counts as a first launch; the flag is
        // set to false right after clearing, so the clearing runs once.
        boolean isFirstLaunch = sharedPreferences.getBoolean("first_launch_in_2.0.902", true);
        if (isFirstLaunch)
        {
            ClearOldVersionCacheUseCase useCase = new ClearOldVersionCacheUseCase();
            useCase.execute(this);
            sharedPreferences.edit().putBoolean("first_launch_in_2.0.902", false).apply();
        }
    }

    private void initEvdaFenRetrofitService()
    {
        OkHttpClient okHttpClient = new OkHttpClient();
        RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(Servers.url("https://www.coachline.example/services")).setClient(new OkClient(okHttpClient)).build();
        evdaFenServicesV2 = restAdapter.create(EvdaFenServicesV2.class);
    }

    private void performVersionCheck()
    {
        VersionCheckRequest versionCheckRequest = generateVersionCheckRequest();
        // A null request means no version name was found, so the check is skipped and the home
        // screen opens.
        if (versionCheckRequest == null)
        {
            loadNewLayout();
        } else
        {
            OkHttpClient okHttpClient = getOkHttpClient();
            // The connectivity-aware client wraps an OkHttp client that has 50-second timeouts.
            ConnectivityAwareUrlClient connectivityAwareUrlClient = new ConnectivityAwareUrlClient(new OkClient(okHttpClient), this);
            ESBServices esbServices = new RestAdapter.Builder()
                    .setEndpoint(Servers.url("https://esb.intercity.example"))
                    .setClient(connectivityAwareUrlClient)
                    .setLogLevel(RestAdapter.LogLevel.FULL).setLog(new RestAdapter.Log()
            {
                @Override
                public void log(final String message)
                {
                    // Full request and response logging for this service goes through this logger
                    // under one tag.
                    Log.i("Retrofit ESB w/ timeout", message);
                }
            })
                    .build()
                    .create(ESBServices.class);
            esbServices.checkVersion(versionCheckRequest, new Callback<VersionCheckResponse>()
            {
                @Override
                public void success(VersionCheckResponse versionCheckResponse, Response response)
                {
                    // The callback can arrive after the activity has begun finishing; this guard
                    // avoids starting a screen or showing a dialog on a closing activity.
                    if (!isFinishing())
                    {
                        if (versionCheckResponse == null || versionCheckResponse.getMessage() == null)
                        {
                            loadNewLayout();
                        } else
                            switch (versionCheckResponse.getMessage().getStatus())
                            {
                                // The match is on exact, case-sensitive text, so any other
                                // spelling falls through to default and proceeds to the home
                                // screen.
                                case "Invalid":
                                    showVersionUpdateDialog();
                                    break;
                                case "Valid":
                                    loadNewLayout();
                                    break;
                                case "Maintenance":
                                    showMaintenanceDialog();
                                    break;
                                default:
                                    loadNewLayout();
                                    break;

                            }
                    }
                }

                @Override
                public void failure(RetrofitError error)
                {
                    if (!isFinishing())
                    {
                        // A network or parse failure does not block startup; the app continues to
                        // the home screen.
                        loadNewLayout();
                    }
                }
            });
        }
    }

    /*
     *  This method should be used to load and display the new layout
     */
    private void loadNewLayout()
    {
        newHomeScreen = TranscoreHomeActivity.class;
        Intent intent = new Intent(this, newHomeScreen);
        startActivity(intent);
        // Finishing removes the splash screen from the back stack.
        finish();
    }

    /**
     * Generate and show a dialog box telling the user they need to update the app and allowing them to do so, via the Play Store.
     * Triggered by the version check web service response.
     */
    private void showVersionUpdateDialog()
    {
        // Not cancelable and with one button, so the only exit is the store page: the button opens
        // the market URI for this package name and finishes the splash screen.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.EvdaFenDialogTheme)
                .setTitle(R.string.appName)
                .setMessage(R.string.versionUpdateMessage)
                .setCancelable(false)
                .setPositiveButton(R.string.updateAcknowledgementOkButton, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialogInterface, int i)
                    {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                        startActivity(intent);
                        dialogInterface.dismiss();
                        finish();
                    }
                });

        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }

    /**
     * Generate and show a dialog box telling the user they are informed that maintenance is underway.
     * Triggered by the version check web service response.
     */
    private void showMaintenanceDialog()
    {
        // Without buttons and not cancelable, this dialog stays on screen while the app is open.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.EvdaFenDialogTheme)
                .setTitle(R.string.maintenanceMessageTitle)
                .setMessage(R.string.esbServiceDownMessage)
                .setCancelable(false);
        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }

    private OkHttpClient getOkHttpClient()
    {
        OkHttpClient okHttpClient = new OkHttpClient();
        // 50 seconds each for connect, read and write; this client is used only for the version
        // check.
        okHttpClient.setConnectTimeout(50, TimeUnit.SECONDS);
        okHttpClient.setReadTimeout(50, TimeUnit.SECONDS);
        okHttpClient.setWriteTimeout(50, TimeUnit.SECONDS);
        return okHttpClient;
    }

    private VersionCheckRequest generateVersionCheckRequest()
    {
        String versionNumber = Utility.getVersionName(this);
        Log.d("Version Check", "Version Number: " + versionNumber);
        VersionCheckRequest versionCheckRequest = null;
        // A null or empty version name yields a null request.
        if (versionNumber != null && !versionNumber.isEmpty())
        {
            VersionCheckMessage versionCheckMessage = new VersionCheckMessage();
            versionCheckMessage.setVersionNumber(versionNumber);

            versionCheckRequest = new VersionCheckRequest();
            versionCheckRequest.setVersionCheckMessage(versionCheckMessage);
        }

        return versionCheckRequest;
    }

    private void authenticateDoneAndReady()
    {
        // Marks the login half as done; navigation still waits for versionCheckDone.
        authenticateDone = true;
        navigateToNextScreenIfReady();
    }

    /**
     * Attempt transition to the next activity once loading is complete.
     */
    private void navigateToNextScreenIfReady()
    {
        // Both flags must be true; if either is false, this returns without navigating.
        if (isLoadingComplete())
        {
            // Build an intent and call it with startActivity()
            Intent intent = new Intent(this, nextScreen);
            // Two extras mark the launch origin for the next screen.
            intent.putExtra("from_splash", true);
            // let next screen know we are navigating from launch
            intent.putExtra("isFromLaunch", true);
            startActivity(intent);
            /* Finish the splash activity so it can't be returned to. */
            this.finish();
        }
    }

    /**
     * Return true if both the version check and authentication are complete.
     *
     * @return True if loading tasks are complete.
     */
    private boolean isLoadingComplete()
    {
        return versionCheckDone && authenticateDone;
    }

    public void loginCallback(LoginResponse loginResponse)
    {
        // An error response routes the user through proceedAsGuest, which wipes stored consumer
        // data and targets LoginActivity.
        if (loginResponse.hasError())
        {
            // login failed, continue as guest
            proceedAsGuest();
        } else
        {
            // login successful, go to home screen
            SaveUserUseCase saveUserUseCase = new SaveUserUseCase();
            // Saves the returned customer with its token, token expiry and email address before
            // the next screen is chosen.
            saveUserUseCase.execute(this, loginResponse.getCustomer(), null, null, false, loginResponse.getUserToken(),
                    loginResponse.getUserTokenExpiration(), loginResponse.getCustomer().getEmailAddress());

            nextScreen = HomeActivity.class;
            authenticateDoneAndReady();
            finish();
        }
    }

    private void proceedAsGuest()
    {
        // re-clear consumer
        SignOutActivity.clearConsumer(getApplicationContext());
        // Guest users go to the login screen once navigation is allowed.
        nextScreen = LoginActivity.class;
        authenticateDoneAndReady();
    }
}
