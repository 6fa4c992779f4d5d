package com.evdafen.mobile.consumer.purchase.service.json.fees;

import com.google.gson.annotations.SerializedName;

import java.util.Collection;

/**
 * Fee reply: the amounts by item type (see ItemValue), the total to charge, or an error.
 */
public class FeeResponse {
    @SerializedName("Items")
    private Collection<ItemValue> items;

    @SerializedName("Total")
    private double total;

    @SerializedName("Error")
    private Error error;

    public Collection<ItemValue> getItems() {
        return items;
    }

    public double getTotal() {
        return total;
    }

    public Error getError() {
        return error;
    }

    public void setError(Error error) {
        this.error = error;
    }
}
