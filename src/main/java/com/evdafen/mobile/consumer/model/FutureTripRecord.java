/*
 * Gson target that pairs a transaction record id with its detail ids. Only the record id is
 * readable, and it stays 0 when absent.
 */
package com.evdafen.mobile.consumer.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FutureTripRecord implements Serializable {
    private static final long serialVersionUID = 4299288918677663027L;

    @SerializedName("TransactionRecordId")
    private int transactionRecordId;

    @SerializedName("TransactionDetailIds")
    private List<Integer> transactionDetailIds = new ArrayList<>();

    public int getTransactionRecordId() {
        return transactionRecordId;
    }
}
