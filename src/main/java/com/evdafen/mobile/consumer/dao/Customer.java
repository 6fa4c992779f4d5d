/*
 * Maps the signed-in member to one ORMLite table: name, address, email and three reward counters,
 * plus the member's Transaction rows loaded with it. Every column but id is marked @Expose, so a
 * Gson built to skip unmarked fields reads and writes only those and leaves out the id and the
 * transactions. The getters and setters pass values straight through, and getDisplayName is the
 * only value worked out here.
 */
package com.evdafen.mobile.consumer.dao;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;

import java.util.Collection;

/**
 * The signed-in member, stored as the single row with id 1 (its text fields encrypted by
 * CustomerEncryptor), with the member's trip transactions.
 */
public class Customer {
    /**
     * Not generated: the caller sets the key with setId before the row is written, and a Customer
     * built with new keeps 0 until then.
     */
    @DatabaseField(id = true, columnName = "id")
    private int id;
    @Expose
    @DatabaseField
    private String FirstName;
    @Expose
    @DatabaseField
    private String LastName;
    @Expose
    @DatabaseField
    private String Address1;
    @Expose
    @DatabaseField
    private String Address2;
    @Expose
    @DatabaseField
    private String City;
    @Expose
    @DatabaseField
    private String State;
    @Expose
    @DatabaseField
    private String Zipcode;
    @Expose
    @DatabaseField
    private String EmailAddress;
    /**
     * The 0 defaults hold only for a Customer built with new; a row read from the database or a
     * Gson read replaces them, and an Integer column can come back null.
     */
    @Expose
    @DatabaseField
    private Integer TripsEarned = 0;
    @Expose
    @DatabaseField
    private Integer PointsNextReward = 0;
    @Expose
    @DatabaseField
    private Integer PointsEarned = 0;

    /**
     * Eager, so the transactions are read in the same load as the Customer rather than on first
     * use of getTransactions.
     */
    @ForeignCollectionField(eager = true)
    private Collection<Transaction> Transactions;

    /**
     * ORMLite builds rows through this no-argument constructor, so it has to stay.
     */
    public Customer() {
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * @return first and last name, or null when neither is known
     */
    public String getDisplayName() {
        // Only when both parts are null does this give null. A name with both parts empty still
        // gives an empty string, not null.
        if (FirstName == null && LastName == null) {
            return null;
        }
        // Each missing part becomes "" and trim drops the spare space: FirstName "Al" with
        // LastName null builds "Al " and returns "Al".
        return ((FirstName == null ? "" : FirstName) + " " + (LastName == null ? "" : LastName)).trim();
    }

    public String getFirstName() {
        return FirstName;
    }

    public void setFirstName(String firstName) {
        FirstName = firstName;
    }

    public String getLastName() {
        return LastName;
    }

    public void setLastName(String lastName) {
        LastName = lastName;
    }

    public String getAddress1() {
        return Address1;
    }

    public void setAddress1(String address1) {
        Address1 = address1;
    }

    public String getAddress2() {
        return Address2;
    }

    public void setAddress2(String address2) {
        Address2 = address2;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }

    public String getZipcode() {
        return Zipcode;
    }

    public void setZipcode(String zipcode) {
        Zipcode = zipcode;
    }

    public String getEmailAddress() {
        return EmailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        EmailAddress = emailAddress;
    }

    public Integer getTripsEarned() {
        return TripsEarned;
    }

    public void setTripsEarned(Integer tripsEarned) {
        TripsEarned = tripsEarned;
    }

    public Integer getPointsNextReward() {
        return PointsNextReward;
    }

    public void setPointsNextReward(Integer pointsNextReward) {
        PointsNextReward = pointsNextReward;
    }

    public Integer getPointsEarned() {
        return PointsEarned;
    }

    public void setPointsEarned(Integer pointsEarned) {
        PointsEarned = pointsEarned;
    }

    public Collection<Transaction> getTransactions() {
        return Transactions;
    }

    public void setTransactions(Collection<Transaction> transactions) {
        Transactions = transactions;
    }
}
