/*
 * Maps each station to an ORMLite row whose key is the station's own id, taken from the stations
 * file. It adds address, zip code and description to the city, state and name in BaseLocation.
 * Reading a station also loads the Destination rows that name it as their origin.
 */
package com.evdafen.mobile.consumer.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;

import java.util.Collection;

/**
 * A station, keyed by its station id, with the stations a coach takes you to from it.
 */
public class Location extends BaseLocation {
    private static final long serialVersionUID = 6207418357413927754L;

    /**
     * The key comes from the data, not the database, so a second station with the same id makes
     * its create fail.
     */
    @DatabaseField(id = true)
    private int id;
    @DatabaseField
    private String address1;
    @DatabaseField
    private String zipcode;
    @DatabaseField
    private String locationDesc;

    /**
     * Destination has two Location fields, and foreignFieldName picks origin, so this holds the
     * stations reached from here, not the ones that lead here.
     */
    @ForeignCollectionField(eager = true, foreignFieldName = "origin")
    private Collection<Destination> destinations;

    public Location() {
    }

    @Override
    public int getId() {
        return id;
    }

    public String getAddress1() {
        return address1;
    }

    public String getZipcode() {
        return zipcode;
    }

    public String getLocationDesc() {
        return locationDesc;
    }

    public Collection<Destination> getDestinations() {
        return destinations;
    }
}
