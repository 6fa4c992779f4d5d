/*
 * Wraps CardDetails so the card fields appear under paymentInformation.cardDetails in the
 * serialized request.
 */
package com.evdafen.mobile.consumer.purchase.service.json.creditcard;

import com.google.gson.annotations.SerializedName;

public class PaymentInformation {
    @SerializedName("cardDetails")
    private CardDetails cardDetails;

    public void setCardDetails(CardDetails cardDetails) {
        this.cardDetails = cardDetails;
    }
}
