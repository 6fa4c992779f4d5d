/*
 * Gson model of one time entry holding product_id, display_name and an integer estimate; a missing
 * estimate reads as 0 because Gson leaves the field at its default.
 */
package com.evdafen.mobile.consumer.service.uber;

import com.google.gson.annotations.SerializedName;

public class Time {
    @SerializedName("product_id")
    private String productId;

    @SerializedName("display_name")
    private String displayName;

    @SerializedName("estimate")
    private int estimate;

    public String getProductId() {
        return productId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getTimeEstimate() {
        return estimate;
    }
}
