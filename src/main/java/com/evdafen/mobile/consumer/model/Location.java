package com.evdafen.mobile.consumer.model;

import java.io.Serializable;

/**
 * A trip's origin or destination station as the trip records it.
 */
public class Location implements Serializable {
    private static final long serialVersionUID = 2871040357902416031L;

    private int id;
    private String name;
    private String city;
    private String state;

    public Location(int id, String name, String city, String state) {
        this.id = id;
        this.name = name;
        this.city = city;
        this.state = state;
    }

    /**
     * @return the city and state abbreviation, for example "Chicago, IL"
     */
    public String getDisplayCityStateAbbr() {
        return city + ", " + state;
    }
}
