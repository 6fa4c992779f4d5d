/*
 * One passenger of a purchase leg as sent in JSON: the name, a special-needs code and the fare. It
 * is Serializable because Item holds these. The fare is a boxed Double, so an unset fare is null,
 * while specialNeeds defaults to 0.
 */
package com.evdafen.mobile.consumer.purchase.service.json.purchase;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PassengerRequest implements Serializable {
    @SerializedName("FirstName")
    private String firstName;

    @SerializedName("LastName")
    private String lastName;

    @SerializedName("SpecialNeeds")
    private int specialNeeds;

    @SerializedName("Fare")
    private Double fare;

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setSpecialNeeds(int specialNeeds) {
        this.specialNeeds = specialNeeds;
    }

    public void setFare(Double fare) {
        this.fare = fare;
    }
}
