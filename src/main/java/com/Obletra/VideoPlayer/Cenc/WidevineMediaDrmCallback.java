/*
 * Supplies license bytes to ExoPlayer's DRM session manager by posting each key request to a
 * license server over HttpURLConnection. executeKeyRequest picks the URL and adds a portal header,
 * then calls executePost. executePost returns a CencLicenseResult holding a failure flag and the
 * raw response body. On failure, executeKeyRequest sends an error message to the event handler and
 * still returns the body. Provisioning requests are not served and always throw.
 */
package com.Obletra.VideoPlayer.Cenc;

import android.annotation.TargetApi;
import android.media.MediaDrm;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.Obletra.VideoPlayer.ObletraLog;
import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.drm.MediaDrmCallback;
import com.google.android.exoplayer.drm.StreamingDrmSessionManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * MediaDrm first appears in API 18, which is why the class targets that level.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class WidevineMediaDrmCallback implements MediaDrmCallback {

    private static final String TAG = "MediaDrmCallback";

    /**
     * Fallback license URL, used only when the request carries no default URL.
     */
    private String _licenseUrl;
    /**
     * Sent as the SWANKPORTAL header value on every key request.
     */
    private String _portalId;
    /**
     * Receives the error messages, so it must be non-null whenever a license call fails.
     */
    private Handler _eventHandler;

    public WidevineMediaDrmCallback(String licenseUrl, String portalId, Handler eventHandler) {
        this._licenseUrl = licenseUrl;
        this._portalId = portalId;
        this._eventHandler = eventHandler;
    }

    @Override
    public byte[] executeProvisionRequest(UUID uuid, MediaDrm.ProvisionRequest request) throws IOException {
        // Throws an IOException with no message, so a device that needs provisioning cannot get
        // keys through this callback.
        throw new IOException();
    }

    @Override
    public byte[] executeKeyRequest(UUID uuid, MediaDrm.KeyRequest request) throws IOException {
        String url = request.getDefaultUrl();

        // Other DRM schemes are only logged, and their request still goes to the same server.
        if (!uuid.equals(StreamingDrmSessionManager.WIDEVINE_UUID)) {
            ObletraLog.v(TAG, "Non Widevine request received.");
        }
        // The URL embedded in the request wins. The configured URL is used only when that one is
        // null or empty.
        if (TextUtils.isEmpty(url)) {
            url = _licenseUrl;
        }

        Map<String, String> requestProperties = new HashMap<>();
        requestProperties.put("SWANKPORTAL", _portalId);

        ObletraLog.v(TAG, String.format("Widevine License Url: %s", url));

        CencLicenseResult cencLicenseResult = executePost(url, request.getData(), requestProperties);

        // An error does not throw. The handler is told about it, and the error body is still
        // returned below as the response.
        if (cencLicenseResult.isError()) {

            int response = cencLicenseResult.getObletraResult();

            // A positive result is reported as it is, so 12 gives "Error Starting Video: Error
            // Code 12". Zero or a negative value is reported as 699.
            if (response > 0) {

                ObletraLog.d(TAG, String.format("ObletraStatusCode value is %d", response));

                // The message has what = 4 and the exception as obj, and is queued to run on the
                // handler's thread.
                _eventHandler.obtainMessage(4, new ExoPlaybackException(String.format("Error Starting Video: Error Code %d", response))).sendToTarget();
            } else {

                ObletraLog.d(TAG, "ObletraStatusCode value is unknown. 699.");

                _eventHandler.obtainMessage(4, new ExoPlaybackException(String.format("Error Starting Video: Error Code %d", 699))).sendToTarget();
            }
        }

        return cencLicenseResult.getResponse();
    }

    private static CencLicenseResult executePost(String url, byte[] data, Map<String, String> requestProperties)
            throws IOException {
        HttpURLConnection urlConnection = null;
        try {
            urlConnection = (HttpURLConnection) new URL(url).openConnection();
            urlConnection.setRequestMethod("POST");
            // Output is enabled only when there is a body, so a POST with null data sends none.
            urlConnection.setDoOutput(data != null);
            urlConnection.setDoInput(true);
            if (requestProperties != null) {
                for (Map.Entry<String, String> requestProperty : requestProperties.entrySet()) {
                    urlConnection.setRequestProperty(requestProperty.getKey(), requestProperty.getValue());
                }
            }
            // Write the request body, if there is one.
            if (data != null) {
                OutputStream out = urlConnection.getOutputStream();
                try {
                    out.write(data);
                } finally {
                    out.close();
                }
            }
            // Read and return the response body.
            boolean isFailure = urlConnection.getResponseCode() >= 400;
            // Any status of 400 or above counts as failure, and its body is read from the error
            // stream, so a 500 reply's text is still captured.
            InputStream inputStream =
                    isFailure ? urlConnection.getErrorStream() : urlConnection.getInputStream();
            // A failure without a body has no error stream: it is a failure with an empty body.
            if (inputStream == null) {
                // Returns an empty array rather than null, so the caller can still read a body.
                return new CencLicenseResult(isFailure, new byte[0]);
            }

            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // Reads 1 KB at a time until read returns -1, copying only bytesRead bytes each
                // pass so a short final read adds no stale bytes.
                byte[] buffer = new byte[1024];
                int bytesRead;
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    out.write(buffer, 0, bytesRead);
                }
                return new CencLicenseResult(isFailure, out.toByteArray());
            } finally {
                // Closes the stream even if reading throws.
                inputStream.close();
            }
        } finally {
            if (urlConnection != null) {
                // Disconnect runs on every exit once a connection has been opened, whether the
                // method returns or throws.
                urlConnection.disconnect();
            }
        }
    }
}
