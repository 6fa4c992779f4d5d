/*
 * Gson wrapper for the JSON Trips array; getTrips returns the held list itself, or null when the
 * array is absent.
 */
package com.evdafen.mobile.consumer.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PurchasedTrip implements Serializable {
    private static final long serialVersionUID = -6991634321541044666L;

    @SerializedName("Trips")
    private List<Trip> trips;

    public List<Trip> getTrips() {
        return trips;
    }
}
