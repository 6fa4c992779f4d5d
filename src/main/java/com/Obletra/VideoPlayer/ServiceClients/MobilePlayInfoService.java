/*
 * Looks up the saved playback position for one device and content URL from a web service.
 * GetMobilePlayInfo builds a query URL, hands it to a WebGetRequestTask and blocks for up to ten
 * seconds on the result. The task's background method performs the HTTP GET and either parses the
 * JSON body or builds a default record. _deviceId and _videoUrl are set on each call so that the
 * default can echo them, and _urlConnection keeps the latest connection so a timed-out call can
 * disconnect it.
 */
package com.Obletra.VideoPlayer.ServiceClients;

import android.net.Uri;
import android.os.AsyncTask;

import com.Obletra.VideoPlayer.MobilePlayInfo;
import com.Obletra.VideoPlayer.ObletraLog;
import com.Obletra.VideoPlayer.WebServiceHelper;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public class MobilePlayInfoService {


    private final String getMobilePlayInfoRelativeUrl = "/services/s3services/mobile/playinfo";

    private String _deviceId;
    private String _videoUrl;


    /**
     * Every background request overwrites this field, and only the timeout branch reads it, to
     * disconnect a request that is still in flight.
     */
    HttpURLConnection _urlConnection = null;
    private String _serviceUrl;

    /**
     * A null overrideUrl makes the first GetMobilePlayInfo call build the endpoint from its
     * s3ServerUrl. Later calls reuse that endpoint and ignore their own server URL.
     */
    public MobilePlayInfoService(String overrideUrl) {
        _serviceUrl = overrideUrl;
    }


    public MobilePlayInfo GetMobilePlayInfo(String s3ServerUrl, String deviceId, String contentUrl) {

        _deviceId = deviceId;
        _videoUrl = contentUrl;

        ObletraLog.i("MobilePlayInfoService", "MobilePlayInfoService - GetMobilePlayInfo called with s3serverUrl: " + s3ServerUrl);

        AsyncTask<String,Integer,MobilePlayInfo> webRequest = new WebGetRequestTask();
        MobilePlayInfo returnData = null;

        String webServiceRequestUrl;

        try {
            if (_serviceUrl == null) {
                _serviceUrl = s3ServerUrl + getMobilePlayInfoRelativeUrl;
            }


            webServiceRequestUrl = _serviceUrl;

           // Uri.encode percent-escapes the values, so a space becomes %20 and an '&' inside the
           // content URL becomes %26 instead of splitting the query.
           webServiceRequestUrl += "?DeviceId=" + Uri.encode(deviceId);
           webServiceRequestUrl += "&ContentUrl=" + Uri.encode(contentUrl);


            // execute starts the task, and get waits at most 10000 ms for the value from
            // doInBackground, which is null whenever the background step threw.
            returnData = webRequest.execute(webServiceRequestUrl).get(10000, TimeUnit.MILLISECONDS);

        }
        catch (InterruptedException interruptedException) {
            ObletraLog.i("MobilePlayInfoService", "GetMobilePlayInfo InterruptedException for " + s3ServerUrl);
        }
        catch	(	ExecutionException exeException)	 {
            ObletraLog.i("MobilePlayInfoService", "GetMobilePlayInfo ExecutionException for " + s3ServerUrl);
        }
        catch	(	TimeoutException timeoutException)	{
            ObletraLog.i("MobilePlayInfoService", "GetMobilePlayInfo TimeoutException for " + s3ServerUrl);
            // cancel(false) does not interrupt the worker thread, so the shared connection is also
            // disconnected.
            webRequest.cancel(false);
            if (_urlConnection != null)
                _urlConnection.disconnect();
        }

        return returnData;
    }


    /**
     * Runs the blocking HTTP work off the calling thread and turns any exception into a null
     * result, so the caller only has to check for null.
     */
    private class WebGetRequestTask extends AsyncTask<String, Integer, MobilePlayInfo> {

        @Override
        protected MobilePlayInfo doInBackground(String... input) {
            MobilePlayInfo returnValue = null;

            try {
                returnValue = GetMobilePlayInfoInBackground(input[0]);
            }
            catch (Exception ex) {
                ObletraLog.e("MobilePlayInfoService", "MobilePlayInfoService - WebGetRequestTask caught exception: " + ex.getMessage());
            }
            return returnValue;
        }
    }


    /**
     * Opens the connection and branches on the status: 404 yields a default MobilePlayInfo, 200 is
     * read and parsed, and any other code throws. The finally block disconnects the connection on
     * every path once it exists.
     */
    private MobilePlayInfo GetMobilePlayInfoInBackground(String webServiceRequestUrl) throws Exception {

        ObletraLog.i("MobilePlayInfoService", "MobilePlayInfoService - GetMobilePlayInfoInBackground called");

        URL url;
        HttpURLConnection urlConnection= null;

        url = WebServiceHelper.createURL(webServiceRequestUrl);

        if (url == null) {
            ObletraLog.e("MobilePlayInfoService", "MobilePlayInfoService - GetMobilePlayInfoInBackground could not construct URL");
            throw new Exception ("Unable to get MobilePlayInfo!");
        }

        try {
            // The connection is assigned to both the local and the field so the timeout branch in
            // GetMobilePlayInfo can reach it.
            _urlConnection = urlConnection= (HttpURLConnection) url.openConnection();
        }
        catch (IOException ex) {

            ObletraLog.e("MobilePlayInfoService", "openConnection exception: " + ex.getMessage());
        }

        try  {
            MobilePlayInfo returnData;
            if (urlConnection == null) {

                String logString = "MobilePlayInfoService - unable to create urlConnection returning false;" ;
                ObletraLog.e("MobilePlayInfoService", logString);

                throw new Exception ("Unable to get get MobilePlayInfo!");
            }

            int respCode = urlConnection.getResponseCode();



            // A missing record is treated as starting from the beginning: the default echoes this
            // call's device ID and content URL with position 0.
            if (respCode == HttpURLConnection.HTTP_NOT_FOUND)
            {
                returnData = new MobilePlayInfo ();
                returnData.setDeviceId ( _deviceId );
                returnData.setPlaybackPosition (0);
                returnData.setContentUrl ( _videoUrl );
            }
            else if(urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK)
            {

                ObletraLog.e("MobilePlayInfoService", "MobilePlayInfoService - GetMobilePlayInfoInBackground did not receive 200 response, respCode: " + respCode);

                throw new Exception ("Unable to get MobilePlayInfo!");

            }
            else
            {
                String mobilePlayInfoStr;
                InputStream in = new BufferedInputStream(urlConnection.getInputStream());

                mobilePlayInfoStr =  WebServiceHelper.StreamToString(in, 10000);

                ObletraLog.v("MobilePlayInfoService", "GetMobilePlayInfoInBackground received response: " + mobilePlayInfoStr);

                // A malformed body throws JSONException, which is not an IOException, so it passes
                // the catch below and the task returns null.
                JSONObject mobilePlayInfoObj = new JSONObject(mobilePlayInfoStr);

                returnData =  parseMobilePlayInfo(mobilePlayInfoObj);


            }
            return returnData;

        } catch (IOException ex) {
            ObletraLog.e("MobilePlayInfoService", "MobilePlayInfoService - GetMobilePlayInfoInBackground getInputStream exception: " + ex.getMessage());

            throw new Exception("Unable to get get MobilePlayInfo!");
        } finally {
            if (urlConnection != null)
                urlConnection.disconnect();
        }

    }

    /**
     * A missing key throws JSONException, which is logged here; the returned object keeps only the
     * fields set before that key.
     */
    private static MobilePlayInfo parseMobilePlayInfo(JSONObject item)
    {
        ObletraLog.i("MobilePlayInfoService", "parseMobilePlayInfo called");

        MobilePlayInfo returnValue = new MobilePlayInfo();

        try  {
            returnValue.setContentUrl ( item.get("ContentUrl").toString() );
            returnValue.setDeviceId(item.get("DeviceId").toString());
            // PlaybackPosition must be an integer in text form. A non-numeric value throws
            // NumberFormatException, which escapes this catch and makes the task return null.
            returnValue.setPlaybackPosition( Integer.parseInt(item.get("PlaybackPosition").toString()));

        }
        catch (JSONException ex)
        {
            ObletraLog.e("MobilePlayInfoService", "Error parsing JSON in parseMobilePlayInfo" );
        }

        return returnValue;

    }


}
