package com.apptentive.android.sdk;

/** Stand-in for the Apptentive SDK's logger: writes to the Android log. */
public class Log {
    public static void i(String message, Object... args) {
        android.util.Log.i("Apptentive", String.format(message, args));
    }

    public static void d(String message, Object... args) {
        android.util.Log.d("Apptentive", String.format(message, args));
    }
}
