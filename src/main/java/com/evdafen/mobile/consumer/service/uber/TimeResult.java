/*
 * Gson wrapper that maps the JSON times array to a list of Time entries.
 */
package com.evdafen.mobile.consumer.service.uber;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TimeResult {
    @SerializedName("times")
    private ArrayList<Time> times;

    public ArrayList<Time> getTimes() {
        return times;
    }
}
