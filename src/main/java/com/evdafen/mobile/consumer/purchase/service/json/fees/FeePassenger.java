/*
 * Holds one fare as a string, serialized under the capitalized Fare key.
 */
package com.evdafen.mobile.consumer.purchase.service.json.fees;

import com.google.gson.annotations.SerializedName;

public class FeePassenger {
    @SerializedName("Fare")
    public String fare;

    public void setFare(String fare) {
        this.fare = fare;
    }
}
