package com.Obletra.VideoPlayer;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Named player settings: the values the settings service returns (Portal, LicenseServerUrl,
 * ObletraPortal, CencWidevineLicenseUrl, CencMarlinLicenseUrl) and those the fragment adds for
 * playback. A later value for a key replaces the earlier one; a missing key reads as null.
 */
public class ObletraSettings {
    private final Map<String, String> _settings = new LinkedHashMap<>();

    public void addSettingFor(String key, String value) {
        _settings.put(key, value);
    }

    public String getSettingFor(String key) {
        return _settings.get(key);
    }

    public String asPrintableString() {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> setting : _settings.entrySet()) {
            builder.append(setting.getKey()).append(": ").append(setting.getValue()).append(System.getProperty("line.separator"));
        }
        return builder.toString();
    }
}
