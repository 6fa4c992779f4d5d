package com.evdafen.mobile.consumer.model.esb.response.versioncheck;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Wraps the server's reply to a version check request.
 */
public class VersionCheckResponse implements Serializable {


    @SerializedName("message")
    private Message message;

    /**
     * Returns null when the reply has no "message" object; check before calling getStatus.
     */
    public Message getMessage() {
        return message;
    }
}
