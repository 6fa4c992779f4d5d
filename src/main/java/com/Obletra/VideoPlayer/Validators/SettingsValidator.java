/*
 * Each validator chains isPresent calls with &&, so the checks run in the listed order and stop at
 * the first missing value. Widevine classic needs the device id, portal, Obletra portal and
 * licence URL. Each CENC scheme needs the device id, the Obletra portal and its own licence URL.
 */
package com.Obletra.VideoPlayer.Validators;

import android.text.TextUtils;

import com.Obletra.VideoPlayer.ObletraLog;
import com.Obletra.VideoPlayer.VideoPlayer;

/**
 * Checks that the settings a DRM scheme needs are present before playback starts. The first
 * missing one is reported to the error listener (not retried, shown) and false is returned.
 */
public class SettingsValidator {

    public static boolean validateObletraSettingsForWidevineClassic(String deviceId, String portal, String obletraPortal, String licenseUrl, VideoPlayer.ErrorListener errorListener) {
        return isPresent("DeviceId", deviceId, errorListener)
                && isPresent("Portal", portal, errorListener)
                && isPresent("ObletraPortal", obletraPortal, errorListener)
                && isPresent("LicenseServerUrl", licenseUrl, errorListener);
    }

    public static boolean validateObletraSettingsForMarlinCenc(String deviceId, String obletraPortal, String marlinLicenseUrl, VideoPlayer.ErrorListener errorListener) {
        return isPresent("DeviceId", deviceId, errorListener)
                && isPresent("ObletraPortal", obletraPortal, errorListener)
                && isPresent("CencMarlinLicenseUrl", marlinLicenseUrl, errorListener);
    }

    public static boolean validateObletraSettingsForWidevineCenc(String deviceId, String obletraPortal, String licenseUrl, VideoPlayer.ErrorListener errorListener) {
        return isPresent("DeviceId", deviceId, errorListener)
                && isPresent("ObletraPortal", obletraPortal, errorListener)
                && isPresent("CencWidevineLicenseUrl", licenseUrl, errorListener);
    }

    /**
     * Null and "" both count as missing through TextUtils.isEmpty; a string of spaces counts as
     * present.
     */
    private static boolean isPresent(String name, String value, VideoPlayer.ErrorListener errorListener) {
        if (!TextUtils.isEmpty(value)) {
            return true;
        }
        // The setting's name ends the message, e.g. "(Missing setting Portal)", so the user and
        // the log can tell which one is absent.
        String errorMsg = "Application Error: Error Code 516 (Missing setting " + name + ")";
        ObletraLog.e("SettingsValidator", errorMsg);
        // A null listener only skips the callback; the failure is still logged and false is
        // returned.
        if (errorListener != null) {
            // false and true fill the retry and promptReturn parameters of ErrorListener.onError.
            errorListener.onError(errorMsg, false, true);
        }
        return false;
    }
}
