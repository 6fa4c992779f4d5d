package io.fabric.sdk.android;

import android.content.Context;

/** Stand-in for Fabric: takes the kits and reports nothing anywhere. */
public class Fabric {
    public static void with(Context context, Kit... kits) {
    }
}
