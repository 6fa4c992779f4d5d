/*
 * Flat JSON body of a purchase, filled through setters and read only by Gson under the
 * @SerializedName keys. Renaming a field leaves the wire format unchanged, but editing an
 * annotation changes it. The buyer's name and address are plain fields, while the card and the
 * legs are nested types.
 */
package com.evdafen.mobile.consumer.purchase.service.json.purchase;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Collection;

/**
 * Purchase body: the buyer, the card, the legs, the amount to charge and the reward credits used.
 * Serializable so the purchase reply's parcel can carry it.
 */
public class PurchaseRequest implements Serializable {
    /**
     * Primitive, so when no credits are set it sends 0.
     */
    @SerializedName("RewardCredits")
    private int rewardCredits;

    /**
     * Text rather than a number, so the caller decides its formatting, such as how many digits
     * follow the point.
     */
    @SerializedName("Amount")
    private String amount;

    /**
     * Also sent as text rather than a boolean, in whatever form the caller gives.
     */
    @SerializedName("ApplyTransactionFee")
    private String applyTransactionFee;

    @SerializedName("Address")
    private String address;

    @SerializedName("City")
    private String city;

    @SerializedName("EmailAddress")
    private String emailAddress;

    @SerializedName("FirstName")
    private String firstName;

    @SerializedName("LastName")
    private String lastName;

    @SerializedName("State")
    private String state;

    @SerializedName("Zip")
    private String zip;

    @SerializedName("CountryCode")
    private String countryCode;

    /**
     * Both flags are primitive booleans, so they go out as false unless set.
     */
    @SerializedName("EUUK")
    private boolean eUUK;

    @SerializedName("EOPTIN")
    private boolean eOPTIN;

    /**
     * Nested object; it is null when unset, and a default Gson then omits the key.
     */
    @SerializedName("CreditCardInformation")
    private CreditCardInformation creditCardInformation;

    /**
     * Each Item is one leg with its own passengers and fare total.
     */
    @SerializedName("Items")
    private Collection<Item> items;

    /**
     * Only a setter exists; the value is sent as given and never read in this class.
     */
    @SerializedName("IovationBlackBox")
    private String iovationBlackBox;

    public void setRewardCredits(int rewardCredits) {
        this.rewardCredits = rewardCredits;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setApplyTransactionFee(String applyTransactionFee) {
        this.applyTransactionFee = applyTransactionFee;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setEUUK(boolean eUUK) {
        this.eUUK = eUUK;
    }

    public void setEOPTIN(boolean eOPTIN) {
        this.eOPTIN = eOPTIN;
    }

    public void setCreditCardInformation(CreditCardInformation creditCardInformation) {
        this.creditCardInformation = creditCardInformation;
    }

    public void setItems(Collection<Item> items) {
        this.items = items;
    }

    public void setIovationBlackBox(String iovationBlackBox) {
        this.iovationBlackBox = iovationBlackBox;
    }
}
