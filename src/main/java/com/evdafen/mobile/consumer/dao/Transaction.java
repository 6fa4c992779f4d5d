/*
 * Records a transaction id, read from JSON through Gson and stored by ORMLite with that id as
 * primary key, together with a link to its Customer.
 */
package com.evdafen.mobile.consumer.dao;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;

public class Transaction {

    /**
     * Not exposed, so Gson leaves it null and setCustomer is the way to link it. Auto-refresh
     * loads the full customer whenever a transaction is read, through the foreign column named
     * "id".
     */
    @DatabaseField(columnName = "id", foreign = true, foreignAutoRefresh = true)
    private Customer customer;
    @Expose
    @DatabaseField(id = true)
    private String TransactionId;


    // Getters and setters

    public String getTransactionId() {
        return TransactionId;
    }

    public void setTransactionId(String transactionId) {
        TransactionId = transactionId;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }
   


}
