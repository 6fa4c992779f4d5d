/*
 * Error part of a fee reply: Gson fills errorCode from the "ErrorCode" key, and it can also be set
 * by hand.
 */
package com.evdafen.mobile.consumer.purchase.service.json.fees;

import com.google.gson.annotations.SerializedName;

public class Error {
    @SerializedName("ErrorCode")
    private String errorCode;

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }
}
