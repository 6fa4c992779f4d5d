/*
 * Keeps one leg of a Schedule both as a table row and as an object Gson reads. The fields marked
 * @Expose come from the JSON, while the id and the link to the schedule are set on this side.
 */
package com.evdafen.mobile.consumer.dao;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * One leg of a schedule, read from the schedule's "Segments" and stored with it.
 */
public class Segment implements Serializable {
    private static final long serialVersionUID = -1545378530233617845L;

    @DatabaseField(generatedId = true)
    private int id;
    /**
     * Not exposed, so Gson never fills it; setSchedule must be called before the leg is created,
     * or the row has no schedule link.
     */
    @DatabaseField(foreign = true)
    private Schedule schedule;
    @Expose
    @DatabaseField
    private Integer OriginId;
    @Expose
    @DatabaseField
    private Integer DestinationId;
    /**
     * Kept as the server's text, with no parsing here.
     */
    @Expose
    @DatabaseField
    private String DepartureDate;
    @Expose
    @DatabaseField
    private String ArrivalDate;

    public void setSchedule(Schedule schedule) {
        this.schedule = schedule;
    }
}
