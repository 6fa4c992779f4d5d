/*
 * Maps each cart trip to an ORMLite row. The two schedules and the two stations are foreign rows
 * with auto-refresh, so reading one item also reads each of them. The link to its Purchase is
 * stored without refresh and has only a setter. The state column has a setter but no getter here.
 */
package com.evdafen.mobile.consumer.dao;

import com.j256.ormlite.field.DatabaseField;

import org.joda.time.DateTime;

import java.io.Serializable;

/**
 * One trip in the cart: a departure, an optional return, and the stations between.
 * State 0 is in the cart, 1 a departure waiting for its return, 3 deselected.
 */
public class PurchaseItem implements Serializable {
    private static final long serialVersionUID = -2236880573326458514L;

    /**
     * Generated on create and 0 until then; the column name is given explicitly as purchaseItemId.
     */
    @DatabaseField(generatedId = true, columnName = "purchaseItemId")
    private int purchaseItemId;
    @DatabaseField(columnName = "state")
    private int state;
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private Schedule departureSchedule;
    /**
     * Left null for a one-way item, so anything reading the return must check for null first.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private Schedule returnSchedule;
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private Location origin;
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private Location destination;
    /**
     * Nothing here sets it; the caller records when the item was made.
     */
    @DatabaseField
    private DateTime createdDate;
    /**
     * Without auto-refresh, an item read back carries a Purchase with only its id filled in.
     */
    @DatabaseField(foreign = true)
    private Purchase purchase;

    public int getPurchaseItemId() {
        return purchaseItemId;
    }

    public void setState(int state) {
        this.state = state;
    }

    public Schedule getDepartureSchedule() {
        return departureSchedule;
    }

    public void setDepartureSchedule(Schedule departureSchedule) {
        this.departureSchedule = departureSchedule;
    }

    public Schedule getReturnSchedule() {
        return returnSchedule;
    }

    public void setReturnSchedule(Schedule returnSchedule) {
        this.returnSchedule = returnSchedule;
    }

    public Location getOrigin() {
        return origin;
    }

    public void setOrigin(Location origin) {
        this.origin = origin;
    }

    public Location getDestination() {
        return destination;
    }

    public void setDestination(Location destination) {
        this.destination = destination;
    }

    public DateTime getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(DateTime createdDate) {
        this.createdDate = createdDate;
    }

    public void setPurchase(Purchase purchase) {
        this.purchase = purchase;
    }
}
