/*
 * Gson model of a response: the JSON results array fills addressComponents as Result objects, and
 * status keeps the response's status string.
 */
package com.evdafen.mobile.consumer.service.google;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PositionResult {
    @SerializedName("results")
    private ArrayList<Result> addressComponents;

    @SerializedName("status")
    private String status;

    public ArrayList<Result> getAddressComponents() {
        return addressComponents;
    }

    public String getStatus() {
        return status;
    }

}
