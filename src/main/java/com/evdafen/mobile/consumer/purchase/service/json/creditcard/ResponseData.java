/*
 * Middle layer of the credit card reply, holding the object Gson parses from
 * responseData.transaction.
 */
package com.evdafen.mobile.consumer.purchase.service.json.creditcard;

import com.google.gson.annotations.SerializedName;

public class ResponseData {
    @SerializedName("transaction")
    private Transaction transaction;

    public Transaction getTransaction() {
        return transaction;
    }
}
