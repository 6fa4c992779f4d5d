/*
 * Gson model of one price entry, pairing the JSON product_id with its estimate, which is kept as
 * text.
 */
package com.evdafen.mobile.consumer.service.uber;

import com.google.gson.annotations.SerializedName;

public class Price {
    @SerializedName("product_id")
    private String productId;

    @SerializedName("estimate")
    private String estimate;

    public String getProductId() {
        return productId;
    }

    public String getPriceEstimate() {
        return estimate;
    }

}
