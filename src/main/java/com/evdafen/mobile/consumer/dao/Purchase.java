/*
 * Maps one checkout to an ORMLite row. It holds the party size and wheelchair flag, the amount,
 * the billing name and address, the country and email choices, and the PurchaseItem rows that
 * point back to it. Each field has a plain getter and setter except the item list, which has no
 * setter and is filled only when ORMLite loads the Purchase through the purchase field of
 * PurchaseItem.
 */
package com.evdafen.mobile.consumer.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;

import java.io.Serializable;
import java.util.Collection;

/**
 * A checkout: the party, the billing details and the cart items it pays for.
 */
public class Purchase implements Serializable {
    private static final long serialVersionUID = 5317962264081340237L;

    /**
     * The database assigns this on create and it stays 0 before that. PurchaseItem stores this id
     * as its link, so the Purchase must be created before items pointing to it are saved.
     */
    @DatabaseField(generatedId = true)
    private int id;
    /**
     * Plain int, so an unset count reads as 0, not null.
     */
    @DatabaseField
    private int nbrPassengers;
    @DatabaseField
    private boolean needWheelchair;
    /**
     * A boxed Double that stays null until set, so callers must check it before unboxing.
     */
    @DatabaseField
    private Double amount;
    @DatabaseField
    private String firstName;
    @DatabaseField
    private String lastName;
    @DatabaseField
    private String address1;
    @DatabaseField
    private String emailAddress;
    @DatabaseField
    private String city;
    @DatabaseField
    private String state;
    @DatabaseField
    private String zipCode;
    @DatabaseField
    private String countryCode;
    /**
     * ORMLite takes the column name from the field name as written, EUCountry.
     */
    @DatabaseField
    private boolean EUCountry;
    @DatabaseField
    private boolean emailOptIn;

    /**
     * Eager, so the items come back in the same load as the Purchase. Nothing in this class
     * assigns the field; it is filled only when ORMLite builds the Purchase.
     */
    @ForeignCollectionField(eager = true)
    private Collection<PurchaseItem> purchaseItem;

    public int getNbrPassengers() {
        return nbrPassengers;
    }

    public void setNbrPassengers(int nbrPassengers) {
        this.nbrPassengers = nbrPassengers;
    }

    public boolean isNeedWheelchair() {
        return needWheelchair;
    }

    public void setNeedWheelchair(boolean needWheelchair) {
        this.needWheelchair = needWheelchair;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public boolean isEUCountry() {
        return EUCountry;
    }

    public void setEUCountry(boolean EUCountry) {
        this.EUCountry = EUCountry;
    }

    public boolean isEmailOptIn() {
        return emailOptIn;
    }

    public void setEmailOptIn(boolean emailOptIn) {
        this.emailOptIn = emailOptIn;
    }

    public Collection<PurchaseItem> getPurchaseItem() {
        return purchaseItem;
    }
}
