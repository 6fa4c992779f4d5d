package com.evdafen.mobile.consumer.dao;

/**
 * The card entered at checkout. card_type is the position in the supported cards list; expiration
 * is "MMYY".
 */
public class CreditCard {
    private String card_number;
    private String cvv2;
    private int card_type;
    private String expiration;

    public String getCard_number() {
        return card_number;
    }

    public void setCard_number(String card_number) {
        this.card_number = card_number;
    }

    public String getCvv2() {
        return cvv2;
    }

    public void setCvv2(String cvv2) {
        this.cvv2 = cvv2;
    }

    public int getCard_type() {
        return card_type;
    }

    public void setCard_type(int card_type) {
        this.card_type = card_type;
    }

    public String getExpiration() {
        return expiration;
    }

    public void setExpiration(String expiration) {
        this.expiration = expiration;
    }
}
