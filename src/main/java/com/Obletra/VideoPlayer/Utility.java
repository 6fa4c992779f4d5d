/*
 * Stateless helpers for the player: log text, layout sizes, input detection and the drmType string
 * of a playback type.
 */
package com.Obletra.VideoPlayer;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utility {

    /**
     * The first line of the player log: maker, model and Android release of this device.
     */
    public static String getDeviceInfo() {
        // Ends with the platform line separator so the next log entry starts on its own line.
        return String.format(Locale.US, "Device: %s %s, Android %s (API %d)%s",
                Build.MANUFACTURER, Build.MODEL, Build.VERSION.RELEASE, Build.VERSION.SDK_INT,
                System.getProperty("line.separator"));
    }

    public static String timestamp() {
        // A new SimpleDateFormat per call, because that class is not thread-safe; the format has
        // month, day and milliseconds but no year.
        return new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
    }

    public static int dpToPx(int dp, Context context) {
        // Rounds to the nearest pixel; e.g. 5 dp at density 2.75 is 13.75, giving 14.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static boolean isDeviceTouchScreen(View view) {
        // Any value other than TOUCHSCREEN_NOTOUCH, including an undefined one, counts as a touch
        // screen.
        return view.getResources().getConfiguration().touchscreen != Configuration.TOUCHSCREEN_NOTOUCH;
    }

    /**
     * The drmType value of the playback properties; "Marlin" selects Marlin for DASH content.
     */
    public static String getDrmType(PlaybackType playbackType) {
        // A null type and UNENCRYPTED_MP4, which reaches default, both give "Unknown".
        if (playbackType == null) {
            return "Unknown";
        }
        switch (playbackType) {
            case WIDEVINE_CLASSIC:
                return "WidevineClassic";
            case WIDEVINE_MODULAR:
                return "Widevine";
            case MARLIN:
                return "Marlin";
            default:
                return "Unknown";
        }
    }
}
