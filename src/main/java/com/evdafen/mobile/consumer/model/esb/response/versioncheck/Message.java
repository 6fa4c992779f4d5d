/*
 * Inner part of a version check reply, holding the server's status string.
 */
package com.evdafen.mobile.consumer.model.esb.response.versioncheck;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Message implements Serializable {

    @SerializedName("status")
    private String status;

    public String getStatus() {
        return status;
    }
}
