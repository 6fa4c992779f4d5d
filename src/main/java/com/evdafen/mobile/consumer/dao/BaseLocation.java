package com.evdafen.mobile.consumer.dao;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * What station lists show of a station: a Location, one of a Location's Destinations, or a city
 * header row (group) that holds only the city.
 */
public abstract class BaseLocation implements Serializable {
    private static final long serialVersionUID = -3203925874140211572L;

    @DatabaseField(columnName = "City")
    protected String city;
    @DatabaseField
    protected String state;
    @DatabaseField
    protected String name;

    /**
     * Header rows are built in memory, never stored.
     */
    private boolean group;

    public abstract int getId();

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public String getName() {
        return name;
    }

    /**
     * @return the station name, or the city for a header row
     */
    public String getDisplay() {
        return name != null ? name : city;
    }

    public boolean isGroup() {
        return group;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }
}
