/*
 * Outer request that nests a VersionCheckMessage under the JSON key message; until the setter is
 * called, message stays null.
 */
package com.evdafen.mobile.consumer.model.esb.request.versioncheck;

import com.google.gson.annotations.SerializedName;

public class VersionCheckRequest {

    @SerializedName("message")
    private VersionCheckMessage versionCheckMessage;

    public void setVersionCheckMessage(VersionCheckMessage versionCheckMessage) {
        this.versionCheckMessage = versionCheckMessage;
    }
}
