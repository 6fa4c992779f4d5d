/*
 * Retrieves the mobile settings array from the web service and copies the recognised entries into
 * an ObletraSettings object. GetObletraSettings resolves the endpoint, runs a WebRequestTask and
 * waits up to ten seconds. The task's background method performs the GET, requires a 200 status,
 * reads the body as a JSON array and passes it to parseSettings. _urlConnection holds the newest
 * connection so a timed-out call can disconnect it, and the task turns any background exception
 * into a null result.
 */
package com.Obletra.VideoPlayer.ServiceClients;

import android.os.AsyncTask;
import android.util.Base64;

import com.Obletra.VideoPlayer.ObletraLog;
import com.Obletra.VideoPlayer.ObletraSettings;
import com.Obletra.VideoPlayer.WebServiceHelper;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the mobile settings list and maps its keys onto ObletraSettings entries.
 */
public class ObletraSettingsService {

    private final String settingsServiceRelativePath = "/services/s3services/mobile/settings";

    /**
     * Every background request writes this field, and only the timeout branch reads it.
     */
    HttpURLConnection _urlConnection = null;
    private String _serviceUrl;

    /**
     * A null overrideUrl makes the first call derive the endpoint from its s3ServerUrl. That
     * endpoint is kept, and later calls ignore their argument.
     */
    public ObletraSettingsService(String overrideUrl) {
        _serviceUrl = overrideUrl;
    }


    public ObletraSettings GetObletraSettings(String s3ServerUrl) {

        ObletraLog.i("ObletraSettingsService", "ObletraSettingsService - GetObletraSettings called with s3serverUrl: " + s3ServerUrl);

        AsyncTask<String, Integer, ObletraSettings> webRequest = new WebRequestTask();
        ObletraSettings returnData = null;

        String webServiceRequestUrl;

        try {

            if (_serviceUrl == null) {
                _serviceUrl = s3ServerUrl + settingsServiceRelativePath;
            }

            webServiceRequestUrl = _serviceUrl;

            // No query string is added here; the endpoint URL is requested as it stands.
            returnData = webRequest.execute(webServiceRequestUrl).get(10000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException interruptedException) {
            ObletraLog.i("ObletraSettingsService", "GetObletraSettings InterruptedException for " + s3ServerUrl);
        } catch (ExecutionException exeException) {
            ObletraLog.i("ObletraSettingsService", "GetObletraSettings ExecutionException for " + s3ServerUrl);
        } catch (TimeoutException timeoutException) {
            ObletraLog.i("ObletraSettingsService", "GetObletraSettings TimeoutException for " + s3ServerUrl);
            // cancel(false) leaves the worker thread uninterrupted, so the last opened connection
            // is disconnected as well.
            webRequest.cancel(false);
            if (_urlConnection != null)
                _urlConnection.disconnect();
        }

        return returnData;
    }


    private class WebRequestTask extends AsyncTask<String, Integer, ObletraSettings> {

        @Override
        protected ObletraSettings doInBackground(String... input) {
            ObletraSettings returnValue = null;

            try {
                // Any exception from the background method is logged here and becomes a null
                // settings object. That includes runtime errors that escape parseSettings.
                returnValue = GetObletraSettingsInBackground(input[0]);
            } catch (Exception ex) {
                ObletraLog.e("ObletraSettingsService", "ObletraSettingsService - WebRequestTask caught exception: " + ex.getMessage());
            }
            return returnValue;
        }
    }

    private ObletraSettings GetObletraSettingsInBackground(String webServiceRequestUrl) throws Exception {

        ObletraLog.i("ObletraSettingsService", "ObletraSettingsService - GetObletraSettingsInBackground called");

        URL url;
        HttpURLConnection urlConnection = null;

        url = WebServiceHelper.createURL(webServiceRequestUrl);

        if (url == null) {
            ObletraLog.e("ObletraSettingsService", "ObletraSettingsService - GetObletraSettingInBackgroupd could not construct URL");

            throw new Exception("Unable to get Obletra settings!");
        }

        try {
            // The connection is stored in the field as well as the local so GetObletraSettings can
            // disconnect it on timeout.
            _urlConnection = urlConnection = (HttpURLConnection) url.openConnection();
        } catch (IOException ex) {

            ObletraLog.e("ObletraSettingsService", "openConnection exception: " + ex.getMessage());
        }
        try {
            if (urlConnection == null) {

                String logString = "ObletraSettingsService - unable to create urlConnection returning false;";
                ObletraLog.e("ObletraSettingsService", logString);

                // The exception message is only logged by WebRequestTask, so callers see a null
                // result whatever the message says.
                throw new Exception("Unable to authenticate");
            }

            // Any status other than 200, including 404, fails the whole fetch; no default settings
            // object is built.
            if (urlConnection.getResponseCode() != 200) {
                ObletraLog.e("ObletraSettingsService", "ObletraSettingsService - GetObletraSettingsInBackgroud did not receive 200 response");

                throw new Exception("Unable to get Obletra settings!");
            }

            String settingsStr;

            InputStream in = new BufferedInputStream(urlConnection.getInputStream());

            settingsStr = WebServiceHelper.StreamToString(in, 10000);

            ObletraLog.v("ObletraSettingsService", "GetObletraSettingsInBackground recevied response: " + settingsStr);

            // The body must be a top-level JSON array. An object or malformed text throws
            // JSONException, which skips the IOException catch and ends as null from the task.
            JSONArray siteContent = new JSONArray(settingsStr);

            return parseSettings(siteContent);


        } catch (IOException ex) {
            ObletraLog.e("ObletraSettingsService", "ObletraSettingsService - GetObletraSettingsInBackground getInputStream exception: " + ex.getMessage());
            ObletraLog.e("ObletraSettingsService", "Unable to authenticate");
            throw new Exception("Unable to authenticate");
        } finally {
            // Disconnects on success and failure alike, once a connection was opened.
            if (urlConnection != null)
                urlConnection.disconnect();
        }

    }


    /**
     * Walks every array item and maps the known keys, compared ignoring case, onto ObletraSettings
     * names; unknown keys are skipped. For example, {"Key":"wvproxy","Value":"..."} is stored as
     * LicenseServerUrl.
     */
    private static ObletraSettings parseSettings(JSONArray siteContent) {
        ObletraLog.i("ObletraSettingsService", "ParseSettings called");

        ObletraSettings returnValue = new ObletraSettings();


        for (int i = 0; i < siteContent.length(); i++) {
            JSONObject item;

            try {
                // A JSONException for one item, such as a missing Key or Value, skips only that
                // item. A non-object element throws ClassCastException, which, like a Base64
                // error, escapes this loop and loses the whole result.
                item = (JSONObject) siteContent.get(i);

                String key = item.get("Key").toString();

                // The two WV keys are stored under different names (Portal and LicenseServerUrl),
                // while ObletraPortal and the Cenc keys keep their own names.
                if (key.equalsIgnoreCase("WVPortal")) {
                    returnValue.addSettingFor("Portal", item.get("Value").toString());
                } else if (key.equalsIgnoreCase("WVProxy")) {
                    returnValue.addSettingFor("LicenseServerUrl", item.get("Value").toString());
                } else if (key.equalsIgnoreCase("ObletraPortal")) {

                    // The ObletraPortal value arrives Base64-encoded and is decoded as UTF-8 text.
                    // Malformed Base64 throws IllegalArgumentException, which is not caught here.
                    byte[] data = Base64.decode(item.get("Value").toString(), Base64.DEFAULT);
                    try {
                        String obletraPortal = new String(data, "UTF-8");

                        returnValue.addSettingFor("ObletraPortal", obletraPortal);
                    }
                    catch (UnsupportedEncodingException encodingEx) {
                        ObletraLog.e("ObletraSettingsService", "Error parsing ObletraPortalID in Settings.");
                    }
                } else if (key.equalsIgnoreCase("CencWidevineLicenseUrl"))
                {
                    returnValue.addSettingFor("CencWidevineLicenseUrl", item.get("Value").toString());
                }
                else if (key.equalsIgnoreCase("CencMarlinLicenseUrl"))
                {
                    returnValue.addSettingFor("CencMarlinLicenseUrl", item.get("Value").toString());
                }

            } catch (JSONException ex) {
                ObletraLog.e("ObletraSettingsService", "Error parsing JSON in parseSettings");
            }
        }

        // Logs the full set of parsed settings at info level, including the decoded portal value.
        ObletraLog.i("ObletraSettingsService", "Settings retrieved:"  );
        ObletraLog.i("ObletraSettingsService", returnValue.asPrintableString());


        return returnValue;

    }
}
