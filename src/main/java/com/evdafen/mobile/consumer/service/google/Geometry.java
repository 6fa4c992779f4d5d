/*
 * Gson model whose location field holds the JSON object under the key location.
 */
package com.evdafen.mobile.consumer.service.google;

import com.google.gson.annotations.SerializedName;

public class Geometry {
    @SerializedName("location")
    private LatLng location;

    public LatLng getLocation() {
        return location;
    }
}
