package com.Obletra.VideoPlayer.Cenc;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The licence server's answer to a key request: the body, and whether the status was a failure.
 * A failure body is a JSON object whose ObletraStatusCode tells why.
 */
public class CencLicenseResult {
    private final boolean _isFailure;
    private final byte[] _response;

    public CencLicenseResult(boolean isFailure, byte[] response) {
        _isFailure = isFailure;
        _response = response;
    }

    public boolean isError() {
        return _isFailure;
    }

    /**
     * The ObletraStatusCode of a failure body, or 0 when the body carries none.
     */
    public int getObletraResult() {
        try {
            return new JSONObject(new String(_response, "UTF-8")).optInt("ObletraStatusCode", 0);
        } catch (JSONException | UnsupportedEncodingException e) {
            return 0;
        }
    }

    public byte[] getResponse() {
        return _response;
    }
}
