/*
 * Body of a version check request. fromApp and osVersion carry fixed defaults, so callers set only
 * versionNumber before it is serialized.
 */
package com.evdafen.mobile.consumer.model.esb.request.versioncheck;

import com.google.gson.annotations.SerializedName;

public class VersionCheckMessage {

    @SerializedName("fromApp")
    private String fromApp = "BB_Con";

    @SerializedName("osVersion")
    private String osVersion = "AND";

    @SerializedName("versionNumber")
    private String versionNumber;

    public void setVersionNumber(String versionNumber) {
        this.versionNumber = versionNumber;
    }
}
