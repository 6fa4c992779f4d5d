/*
 * One leg of a purchase reply. Gson parses it from JSON, and it is Parcelable so the reply can
 * travel in an intent, as CheckoutConfirmationActivity does with the purchase response. The parcel
 * constructor and writeToParcel must keep the same field order.
 */
package com.evdafen.mobile.consumer.purchase.service.json.purchase;

import android.os.Parcel;
import android.os.Parcelable;

import com.evdafen.mobile.consumer.dao.Schedule;
import com.google.gson.annotations.SerializedName;

import java.util.Collection;

/**
 * One purchased leg: its schedule, the fare paid for it and the ticketed passengers.
 */
public class PurchaseResponseItem implements Parcelable {
    @SerializedName("Schedule")
    private Schedule schedule;

    @SerializedName("Fare")
    private Double fare;

    @SerializedName("Passengers")
    private Collection<PassengerResponse> passengers;

    /**
     * Gson uses this no-argument constructor when it builds the item, then sets the fields
     * directly.
     */
    public PurchaseResponseItem() {
    }

    public Schedule getSchedule() {
        return schedule;
    }

    public Double getFare() {
        return fare;
    }

    public Collection<PassengerResponse> getPassengers() {
        return passengers;
    }

    /**
     * Reads in the order writeToParcel writes: schedule, fare, passengers.
     */
    protected PurchaseResponseItem(Parcel in) {
        schedule = in.readParcelable(Schedule.class.getClassLoader());
        // readValue keeps a null fare as null, which readDouble could not do.
        fare = (Double) in.readValue(Double.class.getClassLoader());
        // Gson fills a Collection field with an ArrayList, which writeValue writes as a list and
        // readValue rebuilds; the class loader lets it load the PassengerResponse elements.
        passengers = (Collection<PassengerResponse>) in.readValue(PassengerResponse.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(schedule, flags);
        dest.writeValue(fare);
        dest.writeValue(passengers);
    }

    /**
     * Android finds the factory through this public static field named CREATOR when it reads the
     * item from a parcel.
     */
    public static final Creator<PurchaseResponseItem> CREATOR = new Creator<PurchaseResponseItem>() {
        @Override
        public PurchaseResponseItem createFromParcel(Parcel in) {
            return new PurchaseResponseItem(in);
        }

        @Override
        public PurchaseResponseItem[] newArray(int size) {
            return new PurchaseResponseItem[size];
        }
    };
}
