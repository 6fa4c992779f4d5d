package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

/** Stand-in for Google Analytics v3's EasyTracker: accepts the fields and hits it is given and sends nothing. */
public class EasyTracker implements Tracker {
    private static EasyTracker instance;

    public static synchronized EasyTracker getInstance(Context context) {
        if (instance == null) {
            instance = new EasyTracker();
        }
        return instance;
    }

    @Override
    public void set(String key, String value) {
    }

    @Override
    public void send(Map<String, String> params) {
    }

    public void activityStart(Activity activity) {
    }

    public void activityStop(Activity activity) {
    }
}
