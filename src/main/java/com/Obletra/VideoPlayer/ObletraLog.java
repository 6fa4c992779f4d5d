/*
 * Mirrors each log call to Android logcat and to an in-memory text buffer that starts with
 * Utility.getDeviceInfo(). The whole session log can later be read back as one string through
 * getLog. Every public method logs first and then appends. The overloads without a tag use the tag
 * ObletraMediaPlayer.
 */
package com.Obletra.VideoPlayer;

import android.util.Log;

public class ObletraLog {
    public static boolean debugOn = false;
    /**
     * Shared by all threads; every read and write goes through the static synchronized methods
     * below, which lock on the class.
     */
    private static StringBuilder _stringBuilder = new StringBuilder(Utility.getDeviceInfo());

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
        appendObletraLog(tag, msg, 'V');
    }

    public static void d(String msg) {
        Log.d("ObletraMediaPlayer", msg);
        appendObletraLog("ObletraMediaPlayer", msg, 'D');
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
        appendObletraLog(tag, msg, 'D');
    }

    public static void i(String msg) {
        Log.i("ObletraMediaPlayer", msg);
        appendObletraLog("ObletraMediaPlayer", msg, 'I');
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
        appendObletraLog(tag, msg, 'I');
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
        appendObletraLog(tag, msg, 'W');
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
        appendObletraLog(tag, msg, 'E');
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
        appendObletraLog(tag, msg, 'E');
        appendStackTrace(tr);
    }

    public static synchronized String getLog() {
        return _stringBuilder.toString();
    }

    private static synchronized void appendObletraLog(String tag, String msg, char logLevel) {
        // Builds one line such as "<timestamp> W/Player: msg", followed by the system line
        // separator.
        _stringBuilder.append(Utility.timestamp()).append(" ").append(logLevel).append("/").append(tag).append(": ").append(msg).append(System.getProperty("line.separator"));
    }

    private static synchronized void appendStackTrace(Throwable tr) {
        _stringBuilder.append(Log.getStackTraceString(tr)).append(System.getProperty("line.separator"));
    }
}
