/*
 * Holds the member as Gson reads it from the server, with each capitalised JSON key mapped by
 * @SerializedName to a camelCase field. Only getters are given, so after parsing the values are
 * read and never changed here. It carries the same fields as the stored dao.Customer, with the
 * future trip records in place of stored transactions.
 */
package com.evdafen.mobile.consumer.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The member as the server sends it, with the records of the member's future trips.
 */
public class Customer implements Serializable {
    private static final long serialVersionUID = -4577036617208340116L;

    @SerializedName("FirstName")
    private String firstName;

    @SerializedName("LastName")
    private String lastName;

    @SerializedName("Address1")
    private String address1;

    @SerializedName("Address2")
    private String address2;

    @SerializedName("City")
    private String city;

    @SerializedName("State")
    private String state;

    @SerializedName("Zipcode")
    private String zipcode;

    @SerializedName("EmailAddress")
    private String emailAddress;

    /**
     * Gson builds this class through its implicit no-argument constructor, so a missing key keeps
     * the 0, but an explicit JSON null replaces it with null.
     */
    @SerializedName("TripsEarned")
    private Integer tripsEarned = 0;

    @SerializedName("PointsNextReward")
    private Integer pointsNextReward = 0;

    @SerializedName("PointsEarned")
    private Integer pointsEarned = 0;

    /**
     * Null when the key is absent; nothing here replaces it with an empty list.
     */
    @SerializedName("FutureTripRecords")
    private List<FutureTripRecord> futureTripRecords;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getAddress1() {
        return address1;
    }

    public String getAddress2() {
        return address2;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getZipcode() {
        return zipcode;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public Integer getTripsEarned() {
        return tripsEarned;
    }

    public Integer getPointsNextReward() {
        return pointsNextReward;
    }

    public Integer getPointsEarned() {
        return pointsEarned;
    }

    public List<FutureTripRecord> getFutureTripRecords() {
        return futureTripRecords;
    }
}
