/*
 * Holds one traveller's checkout entries in memory. It has no table annotations, so it is never
 * stored as a row.
 */
package com.evdafen.mobile.consumer.dao;

/**
 * A traveller as entered at checkout. specialNeeds is the sum of the weights of the needs ticked.
 */
public class Passenger {
    private String firstName;
    private String lastName;
    /**
     * With nothing ticked the sum stays 0, which is also its starting value.
     */
    private int specialNeeds;
    private boolean wheelchair;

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

    public int getSpecialNeeds() {
        return specialNeeds;
    }

    public void setSpecialNeeds(int specialNeeds) {
        this.specialNeeds = specialNeeds;
    }

    public boolean isWheelchair() {
        return wheelchair;
    }

    public void setWheelChair(boolean wheelchair) {
        this.wheelchair = wheelchair;
    }
}
