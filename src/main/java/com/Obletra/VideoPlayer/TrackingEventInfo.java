/*
 * Holds the fields of one analytics event as plain properties. The constructor fixes three values:
 * a random session id, a user agent built from the app's version name and the Android release, and
 * the package name as custom value 1. The caller sets action, category, label, URI and portal id
 * afterwards through the setters.
 */
package com.Obletra.VideoPlayer;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.UUID;

/**
 * One analytics event of the player (for example PlayComplete). Session id and user agent are
 * filled from the app here; the player sets the rest.
 */
public class TrackingEventInfo {
    private String _action;
    private String _category;
    private String _label;
    private String _uri;
    private String _portalId;
    private String _customValue1;
    private String _value;
    private final String _sessionId;
    private final String _userAgent;

    public TrackingEventInfo(Context context) {
        // A fresh random UUID per instance, so every event object carries its own session id.
        _sessionId = UUID.randomUUID().toString();
        String versionName;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package info gives "?" so the user agent can still be built.
            versionName = "?";
        }
        // e.g. version name 2.1 on Android 9 gives "ObletraMediaPlayer/2.1 (Linux;Android 9)".
        _userAgent = "ObletraMediaPlayer/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE + ")";
        // Fixed here and exposed only through a getter.
        _customValue1 = context.getPackageName();
    }

    public String getAction() { return _action; }
    public void setAction(String action) { _action = action; }

    public String getCategory() { return _category; }
    public void setCategory(String category) { _category = category; }

    public String getLabel() { return _label; }
    public void setLabel(String label) { _label = label; }

    public String getUri() { return _uri; }
    public void setUri(String uri) { _uri = uri; }

    public String getPortalId() { return _portalId; }
    public void setPortalId(String portalId) { _portalId = portalId; }

    public String getCustomValue1() { return _customValue1; }

    public String getValue() { return _value; }

    public String getSessionId() { return _sessionId; }

    public String getUserAgent() { return _userAgent; }
}
