/*
 * Requests a Widevine license for one asset through Android's DrmManagerClient and reports the
 * outcome to a DrmStatus listener. WidevineInit replaces any earlier client and registers event,
 * info and error listeners. It then sends a rights-acquisition request built from the IDs and URLs
 * given to the constructor, and the answer arrives later on those listeners. A processed request
 * becomes onDrmStatus(0, ""); a failure becomes onDrmError with a code read from the asset's play
 * constraints.
 */
package com.Obletra.VideoPlayer;

import android.content.ContentValues;
import android.content.Context;
import android.drm.DrmErrorEvent;
import android.drm.DrmEvent;
import android.drm.DrmInfoEvent;
import android.drm.DrmInfoRequest;
import android.drm.DrmManagerClient;
import android.drm.DrmStore;

import java.util.Iterator;
import java.util.Set;

class WvDrmManager implements IWvDrmManager {
    /**
     * Static, so all instances share one client; a new WidevineInit on any instance releases the
     * client that an earlier call set up.
     */
    private static DrmManagerClient _drmManager;
    private String _assetUri;
    private IWvDrmManager.DrmStatus _drmStatusListener;
    private String _deviceId;
    private String _obletraPortal;
    private String _wvLicenseUrl;
    private String _wvPortal;

    public WvDrmManager(String deviceId, String wvPortal, String obletraPortal, String wvLicenseUrl) {
        this._deviceId = deviceId;
        this._wvPortal = wvPortal;
        this._obletraPortal = obletraPortal;
        this._wvLicenseUrl = wvLicenseUrl;
    }

    @Override
    public boolean WidevineInit(Context context, String assetUri) {
        ObletraLog.i("WvDrmManager", "Starting WidevineInit for " + assetUri);
        this._assetUri = assetUri;
        if (_drmManager != null) {
            _drmManager.release();
        }
        _drmManager = new DrmManagerClient(context);
        _drmManager.setOnEventListener(new DrmManagerClient.OnEventListener() {
            @Override
            public void onEvent(DrmManagerClient drmManagerClient, DrmEvent drmEvent) {
                switch (drmEvent.getType()) {
                    // the license request was processed successfully
                    case DrmEvent.TYPE_DRM_INFO_PROCESSED:
                        ObletraLog.i("WvDrmManager", "WidevineInit received successful response from license server.");
                        // _drmStatusListener has no null check here or in onError, so
                        // setDrmStatusListener must run before acquireRights answers.
                        WvDrmManager.this._drmStatusListener.onDrmStatus(0, "");
                        return;
                    default:
                        return;
                }
            }
        });
        _drmManager.setOnInfoListener(new DrmManagerClient.OnInfoListener() {
            @Override
            public void onInfo(DrmManagerClient drmManagerClient, DrmInfoEvent drmInfoEvent) {
                switch (drmInfoEvent.getType()) {
                    // rights installed and removed are only logged
                    case DrmInfoEvent.TYPE_RIGHTS_INSTALLED:
                        ObletraLog.i("WvDrmManager", "WidevineInit received rights installed event.");
                        return;
                    case DrmInfoEvent.TYPE_RIGHTS_REMOVED:
                        ObletraLog.i("WvDrmManager", "WidevineInit received rights removed event.");
                        return;
                    default:
                        // Any other info type is logged by its numeric type only.
                        ObletraLog.i("WvDrmManager", "WidevineInit received info event: " + drmInfoEvent.getType());
                        return;
                }
            }
        });
        _drmManager.setOnErrorListener(new DrmManagerClient.OnErrorListener() {
            @Override
            public void onError(DrmManagerClient drmManagerClient, DrmErrorEvent drmErrorEvent) {
                ObletraLog.e("WvDrmManager", "Error license request failed: message: " + drmErrorEvent.getMessage() + " , type: " + drmErrorEvent.getType() + " ,uniqueId: " + drmErrorEvent.getUniqueId());
                // The play constraints are searched for the last error text.
                ContentValues values = WvDrmManager._drmManager.getConstraints(WvDrmManager.this._assetUri, DrmStore.Action.PLAY);
                if (values != null) {
                    Set<String> keys = values.keySet();
                    // Stays empty when no key matches WVLastErrorKey (case ignored), which leaves
                    // code at -1.
                    String errorStr = "";
                    Iterator<String> keyIterator = keys.iterator();
                    while (true) {
                        if (keyIterator.hasNext()) {
                            String key = keyIterator.next();
                            if (key.equalsIgnoreCase("WVLastErrorKey")) {
                                // The first matching key wins, and the loop stops there.
                                errorStr = (String) values.get(key);
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                    int code = -1;
                    if (!errorStr.equals("")) {
                        ObletraLog.i("WvDrmManager", "WvDrmManager Error: " + errorStr);
                        // numeric code follows the last '='
                        int pos = errorStr.lastIndexOf('=');
                        // pos > 0 skips text with no '=' (pos -1) or with one only at the start.
                        // The two-character offset skips the '=' and one following character, so
                        // "Status = 42" yields 42.
                        if (pos > 0) {
                            code = Integer.parseInt(errorStr.substring(pos + 2));
                        }
                    }
                    // A parsed code of zero or more is passed on; otherwise the event-only
                    // constructor marks the error with the unknown code 599.
                    if (code >= 0) {
                        WvDrmManager.this._drmStatusListener.onDrmError(new WidevineError(code, drmErrorEvent));
                    } else {
                        WvDrmManager.this._drmStatusListener.onDrmError(new WidevineError(drmErrorEvent));
                    }
                } else {
                    // A missing constraints result also reports the unknown code.
                    WvDrmManager.this._drmStatusListener.onDrmError(new WidevineError(drmErrorEvent));
                }
                // The listeners are cleared after the first error, so this client delivers nothing
                // further for this request, success included.
                WvDrmManager._drmManager.setOnErrorListener(null);
                WvDrmManager._drmManager.setOnEventListener(null);
                WvDrmManager._drmManager.setOnInfoListener(null);
            }
        });
        // "video/wvm" selects the Widevine plugin.
        DrmInfoRequest drmRequest = new DrmInfoRequest(DrmInfoRequest.TYPE_RIGHTS_ACQUISITION_INFO, "video/wvm");
        // Each value from the constructor goes under its own fixed key; the asset URI is the
        // argument to this call.
        drmRequest.put("WVDRMServerKey", this._wvLicenseUrl);
        drmRequest.put("WVAssetURIKey", assetUri);
        drmRequest.put("WVDeviceIDKey", this._deviceId);
        drmRequest.put("WVPortalKey", this._wvPortal);
        drmRequest.put("WVCAUserDataKey", this._obletraPortal);
        ObletraLog.i("WvDrmManager", "Attempting to acquire rights");
        // The return value of acquireRights is ignored, and WidevineInit returns true whatever
        // happens. Success or failure is known only from the listener callbacks.
        _drmManager.acquireRights(drmRequest);
        return true;
    }

    @Override
    public void setDrmStatusListener(IWvDrmManager.DrmStatus drmStatusListener) {
        this._drmStatusListener = drmStatusListener;
    }
}
