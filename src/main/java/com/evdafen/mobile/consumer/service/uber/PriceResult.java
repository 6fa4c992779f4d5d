/*
 * Gson wrapper that maps the JSON prices array to a list of Price entries.
 */
package com.evdafen.mobile.consumer.service.uber;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PriceResult {
    @SerializedName("prices")
    private ArrayList<Price> prices;

    public ArrayList<Price> getPrices() {
        return prices;
    }

}
