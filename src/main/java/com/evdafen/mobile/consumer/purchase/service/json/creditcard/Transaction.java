/*
 * Innermost part of the credit card reply, read-only to Java callers: a card token and an
 * operation result string, each left null by Gson when its key is absent.
 */
package com.evdafen.mobile.consumer.purchase.service.json.creditcard;

import com.google.gson.annotations.SerializedName;

public class Transaction {
    @SerializedName("cardToken")
    private String cardToken;
    @SerializedName("transactionOperationResult")
    private String transactionOperationResult;

    public String getCardToken() {
        return cardToken;
    }

    public String getTransactionOperationResult() {
        return transactionOperationResult;
    }
}
