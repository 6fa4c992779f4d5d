/*
 * Plays a video from the URI in the launching intent inside an ObletraPlayerFragment, and
 * implements ObletraPlayerClient so the player can report close, error and offset events back
 * here. onCreate has three outcomes. It shows an alert when no URI arrived and no player is
 * active, finishes when no URI arrived but a player is already active, and otherwise starts
 * playback with a title and logo setting read from the URI's query. On errors it restarts the
 * activity with the same intent, counting attempts in the intent's retryCount extra, until a retry
 * prompt is shown instead. The last offset the player reports is kept in mOffset and survives
 * recreation through the saved instance state.
 */
package com.evdafen.mobile.consumer.obletra;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.Obletra.VideoPlayer.ObletraLog;
import com.Obletra.VideoPlayer.ObletraPlayerClient;
import com.Obletra.VideoPlayer.ObletraPlayerFragment;
import com.evdafen.mobile.consumer.R;

import java.lang.reflect.Field;

public class MovieActivity extends AppCompatActivity implements ObletraPlayerClient {

    /**
     * Holds only the missing-URI alert built by showAlert; while it is non-null, onPause finishes
     * the activity.
     */
    AlertDialog mAlertDialog;
    /**
     * When true, a missing request URI does not bring up the missing-URI alert in onCreate.
     */
    boolean debugMode = false;
    /**
     * Set by the first call to promptToRestartActivity, so each activity instance shows the retry
     * prompt at most once.
     */
    boolean promptForRestartOpened = false;
    /**
     * Bundle key under which onSaveInstanceState stores mOffset and onCreate reads it back.
     */
    private static String BUNDLE_OFFSET = "offset";
    private String mTitle;
    private int mOffset;
    private ObletraPlayerFragment mPlayerFragment;
    /**
     * Set to true whenever onCreate gets past the missing-URI check.
     */
    boolean launchedFromWebsite = false;

    /*
     * Uri that will be used by the playback API.
     */
    private Uri mRequestUri;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        ObletraLog.d("MovieActivity onCreate");
        // Set up the action bar.
        final ActionBar actionBar = getSupportActionBar();
        // The action bar stays hidden until addTitle shows it once playback has been started.
        actionBar.hide();

        // Uses reflection to force the private ViewConfiguration field sHasPermanentMenuKey to
        // false, so the configuration reports no hardware menu key; any failure, such as the field
        // being absent, is only printed and startup continues.
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if(menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        
        closeAlertDialog();

        // Restores the last player offset saved by onSaveInstanceState, defaulting to 0.
        if (savedInstanceState != null) {
            mOffset = savedInstanceState.getInt(BUNDLE_OFFSET, 0);
        }

        mRequestUri = getIntent().getData();
        
        if (mRequestUri != null) {
            ObletraLog.i("Incoming intent...");
            ObletraLog.i("Request URI: " + mRequestUri.toString());
        }
        
        // Example outcomes: no URI and no active player gives the alert, no URI with an active
        // player finishes this instance, and any URI reaches the playback branch.
        if (mRequestUri == null && !debugMode && !ObletraPlayerFragment.isActive()) {
            showAlert(getString(R.string.request_uri_null));
        } else {
            launchedFromWebsite = true;
            
            setStatusMessage("Please wait...");
            
            // A player is already running, so this extra instance closes instead of starting
            // another.
            if (mRequestUri == null && ObletraPlayerFragment.isActive()) {
                finish();
            } else {
                if (mPlayerFragment == null) {
                    mPlayerFragment = ObletraPlayerFragment.newInstance(this);
                    mPlayerFragment.includeControls(true);
                }
                
                mPlayerFragment.includeVolumeControl(false);
                mPlayerFragment.play(mRequestUri);

                if (!TextUtils.isEmpty(mRequestUri.getQueryParameter("title"))) {
                    mTitle = mRequestUri.getQueryParameter("title");
                }

                // The logo is hidden only for the value false in any letter case, such as FALSE;
                // an absent or different value keeps it.
                if (!TextUtils.isEmpty(mRequestUri.getQueryParameter("displayAppSplashLogo"))
                        && TextUtils.equals(mRequestUri.getQueryParameter("displayAppSplashLogo").toLowerCase(), "false")) {
                    disableCompanyLogo();
                }

                // mTitle stays null when the URI has no title parameter, and the bar is shown with
                // that title anyway.
                addTitle(mTitle);
            }
        }
    }

    private void addTitle(String title) {
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(title);

        // The up arrow is shown only on devices that report a touchscreen.
        if (isDeviceTouchScreen()) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        actionBar.show();
    }

    private void closeAlertDialog() {
        if (mAlertDialog != null) {
            mAlertDialog.cancel();
            mAlertDialog = null;
        }

    }

    private void disableCompanyLogo() {
        // album_art is the view treated as the logo; a layout without it is left unchanged.
        ImageView logo = (ImageView) findViewById(R.id.album_art);
        if (logo != null) {
            logo.setVisibility(View.GONE);
        }
    }

    private boolean isDeviceTouchScreen() {
        // Any touchscreen value other than TOUCHSCREEN_NOTOUCH, including an undefined one, counts
        // as a touch device.
        return getResources().getConfiguration().touchscreen != Configuration.TOUCHSCREEN_NOTOUCH;
    }

    private void setStatusMessage(String statusMessage) {
        TextView statusMessageView = (TextView) findViewById(R.id.status_message);
        if (statusMessageView != null) {
            statusMessageView.setText(statusMessage);
        }
    }

    private void showAlert(String message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage(message);
        // Not cancelable, so the only way out is the OK button, which also finishes the activity.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // if this button is clicked, close the dialog box
                dialog.cancel();
                // Close activity
                finish();
            }
        });

        // create alert dialog
        mAlertDialog = alertDialogBuilder.create();
        // show it
        mAlertDialog.show();
    }

    @Override
    public void onClose() {
        ObletraLog.d("MovieActivity onClose");
        // Closing the player ends the activity.
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        ObletraLog.d("MovieActivity onCreateOptionsMenu");
        // Returns true without adding items, so the options menu contains nothing.
        return true;
    }

    @Override
    public void onDestroy() {
        ObletraLog.d("MovieActivity onDestroy");
        super.onDestroy();
    }

    @Override
    public void onError(String errorMessage, boolean retry, Boolean promptReturn) {
        // getIntent returns the intent this instance was started with, so the incremented count
        // written into it travels to the relaunched instance.
        Intent retryIntent = getIntent();
        int MAX_OBLETRA_PLAYER_FRAGMENT_RETRIES = 3;
        int retryCount = retryIntent.getIntExtra("retryCount", 0) + 1;
        // With the limit of 3, the first error gives retryCount 1 and a restart, the second gives
        // 2 and another restart, and the third gives 3 and the prompt; an error with retry false
        // prompts at once.
        if (retryCount >= MAX_OBLETRA_PLAYER_FRAGMENT_RETRIES || !retry) {
            promptToRestartActivity(errorMessage);
        } else {
            retryIntent.putExtra("retryCount", retryCount);
            ObletraLog.i("Retrying. Retry count " + retryCount);
            Toast.makeText(this, "retrying", Toast.LENGTH_LONG).show();
            // Finishing before starting the same intent replaces this instance with a fresh one
            // that replays the request URI.
            finish();
            startActivity(retryIntent);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        ObletraLog.d("MovieActivity onNewIntent");
        super.onNewIntent(intent);

        // A new intent is not applied to the running player; this instance ends and a fresh one
        // starts with that intent.
        finish();
        startActivity(intent);
    }

    @Override
    public void onOffsetFired(int offset) {
        ObletraLog.d("Offset: " + offset);
        // mOffset is what onSaveInstanceState stores; the player's start time is set 10 past the
        // reported offset, so an offset of 120 gives a start time of 130.
        mOffset = offset;
        mPlayerFragment.currentVideo.startTime = offset + 10;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean result = true;

        switch (menuItem.getItemId()) {
        // The up arrow enabled in addTitle behaves like the back button.
        case android.R.id.home:
            onBackPressed();
            break;
        default:
            result = super.onOptionsItemSelected(menuItem);
        }

        return result;
    }

    @Override
    protected void onPause() {
        // The player is never created when the activity was started without a request URI
        if (mPlayerFragment != null) {
            ObletraLog.d("MovieActivity onPause " + mPlayerFragment.pause());
        } else {
            ObletraLog.d("MovieActivity onPause");
        }

        // A non-null mAlertDialog means the missing-URI alert is up, so leaving the screen ends
        // the activity instead of returning to it.
        if (mAlertDialog != null) {
            finish();
        }

        super.onPause();
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(BUNDLE_OFFSET, mOffset);
    }

    public void promptToRestartActivity(String errorString) {
        // While this flag is set, later errors in the same instance show no prompt, even after the
        // dialog is dismissed.
        if (!promptForRestartOpened) {
            this.promptForRestartOpened = true;

            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle("Error");
            dialog.setMessage(errorString + "\n\nWould you like to retry?");
            dialog.setCancelable(true);
            dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.cancel();
                    finish();
                    // Yes relaunches with the original intent, which keeps any retryCount already
                    // stored in it, so after two automatic retries a further error in the new
                    // instance prompts again at once.
                    startActivity(getIntent());
                }
            });
            dialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.cancel();
                    finish();
                }
            });
            dialog.create().show();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
