package com.apptentive.android.sdk;

import android.app.Activity;

/** Stand-in for the Apptentive SDK's base Activity: a plain Activity. */
public class ApptentiveActivity extends Activity {
}
