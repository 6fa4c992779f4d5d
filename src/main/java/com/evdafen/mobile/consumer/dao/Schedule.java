/*
 * Holds one bus schedule: times, seat counts, fares and segments, with field names matching the
 * JSON keys Gson reads (only the Expose fields) and the columns ORMLite stores. Dates arrive as
 * strings that contain a millisecond count, which getArrivalDateTime and getDepartureDateTime pull
 * out, and the duration arrives as text that getDurationHours and getDurationMinutes split at a
 * colon. The Fares array and FaresArrayString are converted into each other by
 * convertFaresToString and convertStringToFares, with getFares rebuilding the array on first use.
 * writeToParcel and the Parcel constructor must handle the same fields in the same order with the
 * same null markers.
 */
package com.evdafen.mobile.consumer.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Persisted by ORMLite, read through Gson and passed between components as a Parcelable (inside a
 * Purchase, serialized). Fares is stored as FaresArrayString. Id, Segments and Fares are not written to the parcel, so a parceled
 * copy has them null, and Fares can be rebuilt from FaresArrayString.
 */
public class Schedule implements Parcelable, Serializable {
    /**
     * Exposed but not a database column, so it survives JSON and parcels but is lost after a
     * database round trip.
     */
    @Expose
    private String __type;
    @Expose
    @DatabaseField
    private Integer ScheduleId;
    @Expose
    @DatabaseField
    private Integer ScheduleNBR;
    @Expose
    @DatabaseField
    private String ArrivalDate;
    @Expose
    @DatabaseField
    private Integer Available;
    @Expose
    @DatabaseField
    private Integer AvailableWheelchair;
    @Expose
    @DatabaseField
    private String DepartureDate;
    @Expose
    @DatabaseField
    private String BoardingGroup;
    @Expose
    @DatabaseField
    private Double Fare;
    @Expose
    @DatabaseField
    private Boolean Cancelled;
    @Expose
    @DatabaseField
    private String StartDate;
    @Expose
    @DatabaseField
    private Boolean IsWalkup;
    @Expose
    @DatabaseField
    private Double WalkupFare;
    @Expose
    private Double[] Fares;
    @Expose
    @DatabaseField
    private Boolean IsDeparted;
    @Expose
    @DatabaseField
    private String DurationString;
    /**
     * Neither exposed nor parcelled as JSON, so it is set only locally and kept in the database
     * and in parcels.
     */
    @DatabaseField
    private Integer state;
    @DatabaseField
    private String FaresArrayString;

    @DatabaseField (id=true)
    private String Id;

    /**
     * Eager loading fills the segments whenever ORMLite reads a schedule.
     */
    @Expose
    @ForeignCollectionField(eager = true)
    private Collection<Segment> Segments;

    //constructors
    public Schedule () {
    }

    //getters & setters
    /**
     * @return state of the schedule
     */
    public Integer getState() {
        return state;
    }

    /**
     * @param state state of the schedule
     */
    public void setState(Integer state) {
        this.state = state;
    }

    /**
     * @return scheduleId for the ticket
     */
    public Integer getScheduleId() {
        return ScheduleId;
    }
    public Integer getScheduleNBR() {
        return ScheduleNBR;
    }

    /**
     * @return arrival date String
     */
    public String getArrivalDate() {
        return ArrivalDate;
    }

    /**
     * @return arrival date Date into Date format
     */
    public Date getArrivalDateTime() {
        // Takes the first run of digits as milliseconds since the epoch; for "x1400000000000y"
        // that is 1400000000000. Anything after that run, and any minus sign before it, is
        // ignored. A null string throws from the matcher, and a string with no digit makes group()
        // throw because find() found nothing.
        String regex = "\\d+";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(this.ArrivalDate);
        matcher.find();
        Date date = new Date();
        date.setTime(Long.valueOf(matcher.group()));
        return date;
    }

    /**
     * @return Available seats
     */
    public Integer getAvailable() {
        return Available;
    }

    public void setAvailable(Integer available) {
        Available = available;
    }

    /**
     * @return departure date as String
     */
    public String getDepartureDate() {
        return DepartureDate;
    }

    /**
     * @return departure date in Date format
     */
    public Date getDepartureDateTime() {
        // Parses the departure string the same way as getArrivalDateTime, with the same failures
        // on null or digit-free input.
        String regex = "\\d+";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(this.DepartureDate);
        matcher.find();
        Date date = new Date();
        date.setTime(Long.valueOf(matcher.group()));
        return date;
    }

    /**
     * @return Fare for the schedule selected
     */
    public Double getFare() {
        return Fare;
    }

    /**
     * @return whether the schedule is a walkup
     */
    public Boolean getIsWalkup() {
        return IsWalkup;
    }

    /**
     * @return segments for the schedule
     */
    public Collection<Segment> getSegments() {
        return Segments;
    }

    /**
     * @return the fares for the schedule
     */
    public Double[] getFares() {
        // Rebuilds the array lazily, which is how a parcelled or database copy, which only carries
        // FaresArrayString, gets its fares back.
        if(this.FaresArrayString != null && this.Fares == null){
           convertStringToFares();
        }
        return Fares;

    }

    /**
     *  Does conversion of Fares to String format
     */
    public void convertFaresToString(){
        if(Fares != null){
            // Writes every value followed by a comma, so {12.5, 20.0} becomes "12.5,20.0,". A null
            // element becomes "null", which convertStringToFares later turns into 0.0.
            StringBuffer sb = new StringBuffer();
            for(Double d : Fares){
                sb.append(d);
                sb.append(",");
            }

            FaresArrayString = sb.toString();
        }
    }

    /**
     * Does conversion of String of Fares to Fares
     */
    public void convertStringToFares(){
        if(this.FaresArrayString != null){
            // Strips one trailing comma and stores the shortened string back in the field;
            // "12.5,20.0," then splits into two texts and gives {12.5, 20.0}.
            if (FaresArrayString.endsWith(",")) {
                this.FaresArrayString = FaresArrayString.substring(0 , FaresArrayString.length()-1);
            }
            String[] fareTexts = FaresArrayString.split(",");

            // One slot per comma-separated text; an empty string splits into a single empty text,
            // so "" yields {0.0}.
            Fares = new Double[fareTexts.length];
            for(int i=0; i< fareTexts.length; i++){
                try {
                    this.Fares[i] = Double.valueOf(fareTexts[i]);
                } catch(Exception e) {
                    this.Fares[i] = 0.0;
                }
            }
        }
    }


    /**
     * @return Id the id of the schedule
     */
    public String getId() {
        return this.Id;
    }

    /**
     * @param id the id of the schedule
     */
    public void setId(String id) {
        this.Id = id;
    }

    /**
     * @return if the schedule is departed.
     */
    public Boolean isIsDeparted() {
        return IsDeparted;
    }


    public int getDurationHours() {
        int hours = 0;

        // For "2:45" this gives 2 hours. With no colon the result is 0, and ":" alone splits into
        // an empty array, which the length check below turns into 0. A non-numeric part such as
        // ":30" makes parseInt throw.
        if(this.DurationString != null && this.DurationString.contains(":")) {
            String[] hoursTime = DurationString.split(":");
            if(hoursTime.length > 0) {
                hours = Integer.parseInt(hoursTime[0]);
            }
        }

        return hours;
    }

    public int getDurationMinutes() {
        int minutes = 0;

        if(this.DurationString != null && this.DurationString.contains(":")) {
            String[] hoursTime = DurationString.split(":");

            // Minutes need a second part: "2:45" gives 45 but "2:" splits to just ["2"] and gives
            // 0.
            if(hoursTime.length > 1) {
                minutes = Integer.parseInt(hoursTime[1]);
            }
        }

        return minutes;
    }

    @Override
    public String toString(){
        // Calls getDepartureDateTime, so it throws under the same conditions as that method.
        return "Schedule:\nId: "+getId()+"\nSchedule Id: "+getScheduleId()+"\nDeparting DateTime: "+getDepartureDateTime()+"\n";
    }


    /**
     * Reads fields in exactly the order writeToParcel writes them; any change to one side must be
     * made to the other.
     */
    protected Schedule(Parcel in) {
        __type = in.readString();
        // A marker byte of 0 means the value was null; any other byte means the value follows.
        if (in.readByte() == 0) {
            ScheduleId = null;
        } else {
            ScheduleId = in.readInt();
        }
        if (in.readByte() == 0) {
            ScheduleNBR = null;
        } else {
            ScheduleNBR = in.readInt();
        }
        ArrivalDate = in.readString();
        if (in.readByte() == 0) {
            Available = null;
        } else {
            Available = in.readInt();
        }
        if (in.readByte() == 0) {
            AvailableWheelchair = null;
        } else {
            AvailableWheelchair = in.readInt();
        }
        DepartureDate = in.readString();
        BoardingGroup = in.readString();
        if (in.readByte() == 0) {
            Fare = null;
        } else {
            Fare = in.readDouble();
        }
        byte cancelledVal = in.readByte();
        // Booleans use three states in one byte: 2 is null, 1 is true and 0 is false.
        Cancelled = cancelledVal == 2 ? null : cancelledVal != 0;
        StartDate = in.readString();
        byte isWalkupVal = in.readByte();
        IsWalkup = isWalkupVal == 2 ? null : isWalkupVal != 0;
        if (in.readByte() == 0) {
            WalkupFare = null;
        } else {
            WalkupFare = in.readDouble();
        }
        byte isDepartedVal = in.readByte();
        IsDeparted = isDepartedVal == 2 ? null : isDepartedVal != 0;
        DurationString = in.readString();
        if (in.readByte() == 0) {
            state = null;
        } else {
            state = in.readInt();
        }
        FaresArrayString = in.readString();
    }

    /**
     * Android uses this creator to rebuild instances and arrays of them from a parcel.
     */
    public static final Creator<Schedule> CREATOR = new Creator<Schedule>() {
        @Override
        public Schedule createFromParcel(Parcel in) {
            return new Schedule(in);
        }

        @Override
        public Schedule[] newArray(int size) {
            return new Schedule[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each nullable number is preceded by a marker byte 1, or written as a lone 0 when null,
        // matching the reads in the Parcel constructor.
        dest.writeString(__type);
        if (ScheduleId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(ScheduleId);
        }
        if (ScheduleNBR == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(ScheduleNBR);
        }
        dest.writeString(ArrivalDate);
        if (Available == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(Available);
        }
        if (AvailableWheelchair == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(AvailableWheelchair);
        }
        dest.writeString(DepartureDate);
        dest.writeString(BoardingGroup);
        if (Fare == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(Fare);
        }
        if (Cancelled == null) {
            dest.writeByte((byte) 2);
        } else {
            dest.writeByte((byte) (Cancelled ? 1 : 0));
        }
        dest.writeString(StartDate);
        if (IsWalkup == null) {
            dest.writeByte((byte) 2);
        } else {
            dest.writeByte((byte) (IsWalkup ? 1 : 0));
        }
        if (WalkupFare == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(WalkupFare);
        }
        if (IsDeparted == null) {
            dest.writeByte((byte) 2);
        } else {
            dest.writeByte((byte) (IsDeparted ? 1 : 0));
        }
        dest.writeString(DurationString);
        if (state == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(state);
        }
        // Writes the stored string as it is, so call convertFaresToString after changing Fares or
        // the parcelled copy will carry the older fares.
        dest.writeString(FaresArrayString);
    }

}
