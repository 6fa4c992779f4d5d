/*
 * Gson body for the card of a purchase. It has setters only, so Gson is its sole reader, and it is
 * Serializable because PurchaseRequest, which holds it, is.
 */
package com.evdafen.mobile.consumer.purchase.service.json.purchase;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The card of a purchase: its token from the tokenizer, or its number when there is no token.
 */
public class CreditCardInformation implements Serializable {
    /**
     * A default Gson leaves out a null field, so whichever of cardToken and number stays unset is
     * not sent.
     */
    @SerializedName("CardToken")
    private String cardToken;

    @SerializedName("Number")
    private String number;

    @SerializedName("Type")
    private String type;

    @SerializedName("ExpirationDate")
    private String expirationDate;

    @SerializedName("CVV2")
    private String cVV2;

    public void setCardToken(String cardToken) {
        this.cardToken = cardToken;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public void setCVV2(String cVV2) {
        this.cVV2 = cVV2;
    }
}
