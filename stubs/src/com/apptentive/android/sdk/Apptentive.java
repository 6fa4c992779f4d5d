package com.apptentive.android.sdk;

import android.app.Activity;
import android.content.Context;

/** Stand-in for the Apptentive feedback SDK: accepts events and shows no interaction. */
public class Apptentive {
    public static boolean engage(Activity activity, String event) {
        return false;
    }

    public static void onStart(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }
}
