package com.evdafen.mobile.consumer.dao;

import com.j256.ormlite.field.DatabaseField;

/**
 * A station reached from an origin station. Its id is that station's Location id, so the same
 * station appears once under each origin it is reached from.
 */
public class Destination extends BaseLocation {
    private static final long serialVersionUID = 3905671740592167613L;

    @DatabaseField(generatedId = true)
    private int destinationId;

    /**
     * The origin whose destinations these are.
     */
    @DatabaseField(foreign = true)
    private Location origin;

    /**
     * The destination station itself.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private Location location;

    public Destination() {
    }

    public Destination(Location origin, Location location) {
        this.origin = origin;
        this.location = location;
        this.city = location.getCity();
        this.state = location.getState();
        this.name = location.getName();
    }

    @Override
    public int getId() {
        return location.getId();
    }

    public Location getLocation() {
        return location;
    }
}
