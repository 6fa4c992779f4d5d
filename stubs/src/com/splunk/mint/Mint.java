package com.splunk.mint;

/** Stand-in for Splunk Mint's crash reporter: logs the exception locally, sends nothing. */
public class Mint {
    public static void logException(Exception exception) {
        android.util.Log.w("Mint", exception);
    }
}
