/*
 * Checks that a video URL answers an HTTP GET with status 200 before playback. It runs the request
 * on an AsyncTask and blocks the caller for at most 20 seconds on its result. Any failure,
 * exception or timeout yields false, and when a listener is given it is told once with a fixed
 * not-found message. The request's HttpURLConnection is kept in a field so the waiting thread can
 * disconnect it after a timeout.
 */
package com.Obletra.VideoPlayer;

import android.os.AsyncTask;

import com.Obletra.VideoPlayer.Cenc.CencUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class VideoUriValidationWebService {
    /**
     * Written by the background thread and read by the caller after a timeout; it holds the most
     * recent connection, or null before the first one.
     */
    HttpURLConnection _urlConnection = null;

    public boolean validateVideoUri(String videoUrl, VideoPlayer.ErrorListener errorListener) {
        ObletraLog.i("VideoUriValidation", "validateVideoUri called with arg: " + videoUrl);
        boolean result = false;
        AsyncTask<String, Integer, Boolean> task = new WebRequestTask();
        try {
            // get blocks this thread until the task finishes or 20000 ms pass; interrupted or
            // failed runs leave result false.
            result = task.execute(videoUrl).get(20000, TimeUnit.MILLISECONDS).booleanValue();
        } catch (InterruptedException e) {
            ObletraLog.i("VideoUriValidation", "validateVideoUri InterruptedException for " + videoUrl);
        } catch (ExecutionException e) {
            ObletraLog.i("VideoUriValidation", "validateVideoUri ExecutionException for " + videoUrl);
        } catch (TimeoutException e) {
            ObletraLog.i("VideoUriValidation", "validateVideoUri TimeoutException for " + videoUrl);
            // cancel(false) does not interrupt a blocked read, so the connection is disconnected
            // next to end the request.
            task.cancel(false);
            ObletraLog.i("VideoUriValidation", "validateVideoUri TimeoutException for " + videoUrl + "(after cancel)");
            if (this._urlConnection != null) {
                this._urlConnection.disconnect();
                ObletraLog.i("VideoUriValidation", "validateVideoUri TimeoutException for " + videoUrl + "(after disconnect)");
            }
        }
        ObletraLog.i("VideoUriValidation", "validateVideoUri TimeoutException for " + videoUrl + "(returning false)");
        if (!result && errorListener != null) {
            // The message code is 617 for URLs that CencUtils.isDash accepts and 517 for all
            // others; retry is false and showError is true.
            String errorMsg = CencUtils.isDash(videoUrl) ? "Application Error: Error Code 617. Video not found." : "Application Error: Error Code 517. Video not found.";
            ObletraLog.e("VideoUriValidation", errorMsg);
            errorListener.onError(errorMsg, false, true);
        }
        return result;
    }

    private Boolean validateVideoUrlInBackGround(String uri) {
        ObletraLog.i("VideoUriValidation", "validateVideoUriInBackground called with arg: " + uri);
        try {
            URL url = new URL(uri);
            if (url != null) {
                this._urlConnection = (HttpURLConnection) url.openConnection();
                // getResponseCode connects and sends the request. Only exactly 200 counts as
                // valid, so other 2xx codes return false.
                if (this._urlConnection.getResponseCode() == 200) {
                    ObletraLog.i("VideoUriValidation", "validateVideoUriInBackground received 200 response, returning true");
                    this._urlConnection.disconnect();
                    return true;
                }
            }
        } catch (MalformedURLException e) {
            ObletraLog.w("VideoUriValidation", "validateVideoUriInBackground caught MalformedURLException");
            return false;
        } catch (IOException e) {
            ObletraLog.w("VideoUriValidation", "validateVideoUriInBackground caught IOException");
            if (this._urlConnection != null) {
                this._urlConnection.disconnect();
            }
            return false;
        }
        this._urlConnection.disconnect();
        ObletraLog.i("VideoUriValidation", "validateVideoUriInBackground did not received 200 response, returning false");
        return false;
    }

    private class WebRequestTask extends AsyncTask<String, Integer, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            return VideoUriValidationWebService.this.validateVideoUrlInBackGround(params[0]);
        }
    }
}
