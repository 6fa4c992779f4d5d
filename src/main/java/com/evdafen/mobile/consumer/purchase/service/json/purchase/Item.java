/*
 * JSON shape of one leg in a purchase request. It is held in PurchaseRequest's items and
 * serialized with it; its setters fill it and Gson reads it.
 */
package com.evdafen.mobile.consumer.purchase.service.json.purchase;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Collection;

/**
 * One leg of a purchase: the schedule, its date ("yyyy-MM-dd'T'HH:mm:ss", Chicago time), its
 * stations, the fare total and the passengers. countWheelchair stays 0 unless set.
 */
public class Item implements Serializable {
    @SerializedName("DateOfTravel")
    private String dateOfTravel;

    @SerializedName("OriginId")
    private int originId;

    @SerializedName("DestinationId")
    private int destinationId;

    @SerializedName("ScheduleId")
    private String scheduleId;

    /**
     * A boxed Double: if unset it is null and a default Gson leaves the key out, while the int
     * fields such as count go out as 0.
     */
    @SerializedName("Total")
    private Double total;

    @SerializedName("Count")
    private int count;

    @SerializedName("CountWheelchair")
    private int countWheelchair;

    /**
     * PassengerRequest is Serializable too, so the collection can be serialized with this leg.
     */
    @SerializedName("Passengers")
    private Collection<PassengerRequest> passengers;

    /**
     * The date is plain text; the caller must format it to the pattern in the class comment, and
     * nothing here checks it.
     */
    public void setDateOfTravel(String dateOfTravel) {
        this.dateOfTravel = dateOfTravel;
    }

    public void setOriginId(int originId) {
        this.originId = originId;
    }

    public void setDestinationId(int destinationId) {
        this.destinationId = destinationId;
    }

    public void setScheduleId(String scheduleId) {
        this.scheduleId = scheduleId;
    }

    public void setTotal(Double total) {
        this.total = total;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCountWheelchair(int countWheelchair) {
        this.countWheelchair = countWheelchair;
    }

    public void setPassengers(Collection<PassengerRequest> passengers) {
        this.passengers = passengers;
    }
}
