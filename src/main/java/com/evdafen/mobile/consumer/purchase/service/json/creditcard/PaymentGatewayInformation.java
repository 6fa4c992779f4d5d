/*
 * Carries the single apiOperation string that Gson writes inside paymentGatewayInformation of the
 * credit card request.
 */
package com.evdafen.mobile.consumer.purchase.service.json.creditcard;

import com.google.gson.annotations.SerializedName;

public class PaymentGatewayInformation {
    @SerializedName("apiOperation")
    private String apiOperation;

    public void setApiOperation(String apiOperation) {
        this.apiOperation = apiOperation;
    }
}
