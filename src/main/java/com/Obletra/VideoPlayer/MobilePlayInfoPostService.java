package com.Obletra.VideoPlayer;

import android.os.AsyncTask;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts playback and tracking JSON. Each post blocks its caller for up to 20 s while waiting on a
 * background task.
 */
public class MobilePlayInfoPostService {
	HttpURLConnection _urlConnection = null;
	/**
	 * Cleared after a non-200 response or a failed connection to a play-info post. From then on,
	 * postMobilePlayInfo returns at once for the life of this object; postTrackingEvent neither
	 * checks nor clears it.
	 */
	private boolean _isPostPlayInfoUrlValid = true;
	private String _postPlaybackInfoUrl;
	private String _postTrackingEventUrl;

	//constructor
	public MobilePlayInfoPostService(String postPlaybackInfoUrl, String postTrackingEventUrl){
		_postPlaybackInfoUrl = postPlaybackInfoUrl;
		_postTrackingEventUrl = postTrackingEventUrl;
	}

	public void postMobilePlayInfo(String s3serverUrl, MobilePlayInfo playInfo)
	{	
		if(!_isPostPlayInfoUrlValid) return;
			
		ObletraLog.i("PlayInfoPostService", "MobilePlayInfoService - postMobilePlayInfo called with s3serverUrl: " + s3serverUrl);
		AsyncTask<String, Integer, Boolean> task = new WebPostRequestTask();

	
		try
		{
			JSONObject mobilePlayInfo = new JSONObject();	
			try {
				mobilePlayInfo.put("ContentUrl", playInfo.getContentUrl());
				mobilePlayInfo.put("DeviceId", playInfo.getDeviceId());
				mobilePlayInfo.put("PlaybackPosition", playInfo.getPlaybackPosition());
			} catch (JSONException e) {
				ObletraLog.e("PlayInfoPostService", "Error in postMobilePlayInfo - could not create json object ");
				e.printStackTrace();
				return;
			}
			//use _postPlaybackInfoUrl first
			
			String url = ((_postPlaybackInfoUrl == null) ? s3serverUrl : _postPlaybackInfoUrl);
			// get() blocks the calling thread for up to 20000 ms. On timeout the task is cancelled
			// without interrupting it.
			task.execute(url, mobilePlayInfo.toString(), "playInfo").get(20000, TimeUnit.MILLISECONDS);
		}
		catch (InterruptedException e) {
			ObletraLog.i("PlayInfoPostService", "postMobilePlayInfo InterruptedException for " + s3serverUrl);
		} catch (ExecutionException e) {
			ObletraLog.i("PlayInfoPostService", "postMobilePlayInfo ExecutionException for " + s3serverUrl);
		} catch (TimeoutException e) {
			ObletraLog.i("PlayInfoPostService", "postMobilePlayInfo TimeoutException for " + s3serverUrl);
			task.cancel(false);
			if(_urlConnection != null) _urlConnection.disconnect();
		}
	}
	
	public void postTrackingEvent(String s3serverUrl, TrackingEventInfo trackingEventInfo)
	{	
		ObletraLog.i("PlayInfoPostService", "MobilePlayInfoService - postTrackingEvent called with s3serverUrl: " + s3serverUrl);
		AsyncTask<String, Integer, Boolean> task = new WebPostRequestTask();
		String url = null;
		try
		{
			JSONObject trackingEvent = new JSONObject();	
			try {
				trackingEvent.put("action", trackingEventInfo.getAction());
				trackingEvent.put("category", trackingEventInfo.getCategory());
				trackingEvent.put("customValue1", trackingEventInfo.getCustomValue1());
				trackingEvent.put("label", trackingEventInfo.getLabel());
				trackingEvent.put("sessionId", trackingEventInfo.getSessionId());
				trackingEvent.put("uri", trackingEventInfo.getUri());
				trackingEvent.put("userAgent", trackingEventInfo.getUserAgent());
				trackingEvent.put("value", trackingEventInfo.getValue());
				trackingEvent.put("portalId", trackingEventInfo.getPortalId());
			} catch (JSONException e) {
				ObletraLog.e("PlayInfoPostService", "Error in postTrackingEvent - could not create json object ");
				e.printStackTrace();
				return;
			}

			// Same rule as play info: the configured tracking URL first, s3serverUrl only when it
			// is null.
			url = ((_postTrackingEventUrl == null) ? s3serverUrl : _postTrackingEventUrl);
			task.execute(url, trackingEvent.toString()).get(20000, TimeUnit.MILLISECONDS);
		}
		catch (InterruptedException e) {
			ObletraLog.i("PlayInfoPostService", "postTrackingEvent InterruptedException for " + url);
		} catch (ExecutionException e) {
			ObletraLog.i("PlayInfoPostService", "postTrackingEvent ExecutionException for " + url);
		} catch (TimeoutException e) {
			ObletraLog.i("PlayInfoPostService", "postTrackingEvent TimeoutException for " + url);
			task.cancel(false);
			if(_urlConnection != null) _urlConnection.disconnect();
		}
	}

	/**
	 * Throws when the URL cannot be built or the status is not 200. I/O errors are only logged.
	 * Only a play-info post (isPlayInfo) clears _isPostPlayInfoUrlValid.
	 */
	private void PostMobilePlayInfoInBackground(String s3serverUrl, String mobilePlayInfoJSONString, boolean isPlayInfo) throws Exception
	{
		ObletraLog.i("PlayInfoPostService", "MobilePlayInfoPostService - PostMobilePlayInfoInBackground called: " +s3serverUrl + " data: " + mobilePlayInfoJSONString);
		URL url = WebServiceHelper.createURL(s3serverUrl);
		HttpURLConnection urlConnection = null;
		
		if(url == null)
		{
			ObletraLog.e("PlayInfoPostService", "MobilePlayInfoPostService - PostMobilePlayInfoInBackground could not construct URL");
			throw new Exception("Unable to post MobilePlayInfo!");
		}
		try
		{
			_urlConnection = urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setRequestMethod("POST");
			urlConnection.setDoOutput(true);
			urlConnection.setRequestProperty("Content-Type", "application/json");				
	        
			DataOutputStream out = new DataOutputStream(urlConnection.getOutputStream ());
			out.write(mobilePlayInfoJSONString.getBytes("UTF-8"));
	        out.flush();
	        out.close();
		} catch (IOException e) {
			ObletraLog.e("PlayInfoPostService", "openConnection exception: " + e.getMessage());
		}
		try
		{
			if(urlConnection != null)
			{
				int responseCode = urlConnection.getResponseCode();
				// Any status but 200 to a play-info post, including other 2xx codes, disables later
				// play-info posts.
				if(responseCode != 200) 
				{
					if(isPlayInfo) _isPostPlayInfoUrlValid = false;
					ObletraLog.e("PlayInfoPostService", "MobilePlayInfoPostService - PostMobilePlayInfoInBackground did not receive 200 response, respCode: " + responseCode);
					throw new Exception("Unable to post MobilePlayInfo!");
				}
			}
			else 
			{
				String msg = "MobilePlayInfoPostService - unable to create urlConnection returning false;";
				if(isPlayInfo) _isPostPlayInfoUrlValid = false;
				ObletraLog.e("PlayInfoPostService", msg);
			}
		} catch (IOException e) {
			ObletraLog.e("PlayInfoPostService", "MobilePlayInfoPostService - PostMobilePlayInfoInBackground getInputStream exception: " + e.getMessage());
		}
		finally
		{
			// Runs even when the non-200 exception escapes.
			if(urlConnection != null) urlConnection.disconnect();
		}
	}

	
	/**
	 * Always returns true, because failures are only logged. The task result says nothing about
	 * whether the post succeeded.
	 */
	private class WebPostRequestTask extends AsyncTask<String, Integer, Boolean>{

		@Override
		protected Boolean doInBackground(String... params) {

			try {
				PostMobilePlayInfoInBackground(params[0], params[1], params.length > 2);
			} catch (Exception e) {
				ObletraLog.e("PlayInfoPostService", "MobilePlayInfoPostService - WebPostRequestTask caught exception: " + e.getMessage());
			}
			
			return true;
		}
		
	}	
}
