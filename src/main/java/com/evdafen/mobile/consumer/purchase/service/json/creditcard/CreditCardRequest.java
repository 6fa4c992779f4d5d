/*
 * Top-level credit card request body: Gson nests PaymentInformation, which carries CardDetails,
 * and PaymentGatewayInformation under their keys beside a timeStamp string. Callers fill it
 * through setters in any order; a field never set stays null, and Gson by default leaves null
 * fields out of the output.
 */
package com.evdafen.mobile.consumer.purchase.service.json.creditcard;

import com.google.gson.annotations.SerializedName;

public class CreditCardRequest {

    @SerializedName("paymentInformation")
    private PaymentInformation paymentInformation;
    @SerializedName("paymentGatewayInformation")
    private PaymentGatewayInformation paymentGatewayInformation;
    @SerializedName("timeStamp")
    private String timeStamp;

    public void setPaymentGatewayInformation(PaymentGatewayInformation paymentGatewayInformation) {
        this.paymentGatewayInformation = paymentGatewayInformation;
    }

    public void setPaymentInformation(PaymentInformation paymentInformation) {
        this.paymentInformation = paymentInformation;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }
}
