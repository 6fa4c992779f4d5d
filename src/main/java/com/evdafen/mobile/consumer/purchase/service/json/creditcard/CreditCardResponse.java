/*
 * Receives the parsed credit card reply, whose only content is the responseData object returned by
 * getResponseData.
 */
package com.evdafen.mobile.consumer.purchase.service.json.creditcard;

import com.google.gson.annotations.SerializedName;

public class CreditCardResponse {
    @SerializedName("responseData")
    private ResponseData responseData;

    public ResponseData getResponseData() {
        return responseData;
    }
}
