package com.iovation.mobile.android;

import android.content.Context;
import android.os.Build;
import android.util.Base64;

/** Stand-in for iovation's device fingerprint: a blackbox made of this device's own build facts. */
public class DevicePrint {
    public static String ioBegin(Context context) {
        String print = Build.MANUFACTURER + ";" + Build.MODEL + ";" + Build.VERSION.RELEASE + ";" + context.getPackageName();
        return Base64.encodeToString(print.getBytes(), Base64.NO_WRAP);
    }
}
