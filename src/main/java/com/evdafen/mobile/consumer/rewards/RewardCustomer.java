/*
 * Plain holder for a rewards join. The form fills it through the constructor, Gson sends it as
 * JSON, and Gson builds a new one from the service's reply. With no @SerializedName, the field
 * names are the JSON keys, so renaming a field changes what is sent and what is read back.
 */
package com.evdafen.mobile.consumer.rewards;

/**
 * The details a guest enters on the rewards join form; the join service answers them with the new
 * member's rewards number.
 */
public class RewardCustomer {
    private String firstName;
    private String lastName;
    private String address1;
    private String address2;
    private String city;
    private String state;
    private String zipCode;
    private String dateOfBirth;
    private String phone;
    /**
     * Neither the constructor nor a setter fills this field; only Gson, setting fields from the
     * reply, gives it a value, so a customer built from the form has null here.
     */
    private String rewardsNumber;

    /**
     * There is no no-argument constructor, so Gson makes reply objects without running this one.
     */
    public RewardCustomer(String firstName, String lastName, String address1, String address2, String city,
                          String state, String zipCode, String dateOfBirth, String phone) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.address1 = address1;
        this.address2 = address2;
        this.city = city;
        this.state = state;
        this.zipCode = zipCode;
        this.dateOfBirth = dateOfBirth;
        this.phone = phone;
    }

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

    public String getZipCode() {
        return zipCode;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public String getPhone() {
        return phone;
    }

    public String getRewardsNumber() {
        return rewardsNumber;
    }
}
