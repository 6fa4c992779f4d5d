package com.evdafen.mobile.consumer.purchase.service.json.purchase;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An error of a purchase reply. Serializable so the reply's parcel can carry it.
 */
public class Error implements Serializable {
    @SerializedName("ErrorCode")
    private String errorCode;

    @SerializedName("ErrorMessage")
    private String errorMessage;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
