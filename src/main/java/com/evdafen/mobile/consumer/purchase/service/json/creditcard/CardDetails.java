/*
 * Holds card number, security code and expiry month and year as strings, written by Gson under
 * each annotated key; the class has no getters, so values set here leave only through
 * serialization.
 */
package com.evdafen.mobile.consumer.purchase.service.json.creditcard;

import com.google.gson.annotations.SerializedName;

public class CardDetails {
    @SerializedName("cardNumber")
    private String cardNumber;
    @SerializedName("cardSecurityCode")
    private String cardSecurityCode;
    @SerializedName("cardExpireMonth")
    private String cardExpireMonth;
    @SerializedName("cardExpireYear")
    private String cardExpireYear;

    /**
     * The setter says Expiration, but the value lands in cardExpireMonth and is serialized as
     * cardExpireMonth.
     */
    public void setCardExpirationMonth(String cardExpirationMonth) {
        this.cardExpireMonth = cardExpirationMonth;
    }

    public void setCardExpirationYear(String cardExpirationYear) {
        this.cardExpireYear = cardExpirationYear;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setCardSecurityCode(String cardSecurityCode) {
        this.cardSecurityCode = cardSecurityCode;
    }
}
