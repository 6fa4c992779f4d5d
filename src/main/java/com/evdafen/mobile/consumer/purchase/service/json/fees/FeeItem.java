/*
 * JSON shape of one fee-request leg. It has setters only, so the caller fills it and only Gson
 * reads it, under the keys in @SerializedName.
 */
package com.evdafen.mobile.consumer.purchase.service.json.fees;

import com.google.gson.annotations.SerializedName;

import java.util.Collection;

/**
 * One leg of a fee request: its stations, its passengers' fares and the leg's total fare.
 */
public class FeeItem {
    @SerializedName("OriginId")
    private int originId;

    @SerializedName("DestinationId")
    private int destinationId;

    @SerializedName("Passengers")
    private Collection<FeePassenger> passengers;

    /**
     * A primitive double, so a total that is never set goes out as 0.0 rather than being left out.
     */
    @SerializedName("Total")
    private double total;

    public void setOriginId(int originId) {
        this.originId = originId;
    }

    public void setDestinationId(int destinationId) {
        this.destinationId = destinationId;
    }

    public void setPassengers(Collection<FeePassenger> passengers) {
        this.passengers = passengers;
    }

    public void setTotal(double total) {
        this.total = total;
    }
}
