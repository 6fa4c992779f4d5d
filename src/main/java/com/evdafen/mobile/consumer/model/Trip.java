package com.evdafen.mobile.consumer.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Contains information about a trip.
 */
public class Trip implements Serializable {
    private static final long serialVersionUID = 8153980503913707133L;

    @SerializedName("DateOfTravel")
    private String dateOfTravel;

    @SerializedName("DateOfArrival")
    private String dateOfArrival;

    @SerializedName("OriginId")
    private int originId;

    @SerializedName("DestinationId")
    private int destinationId;

    @SerializedName("OriginName")
    private String originName;

    @SerializedName("OriginCity")
    private String originCity;

    @SerializedName("OriginState")
    private String originState;

    /**
     * Gson matches the key "DesinationName" exactly as written, not the field name, so changing
     * either side without the other loses the value.
     */
    @SerializedName("DesinationName")
    private String destinationName;

    @SerializedName("DestinationCity")
    private String destinationCity;

    @SerializedName("DestinationState")
    private String destinationState;


    @SerializedName("Passengers")
    private List<Passenger> passengers;

    private Date departureDateTime;
    private Date arrivalDateTime;
    /**
     * -1 marks the ID as unset; getTransactionId treats any value of 0 or less as unset.
     */
    private int transactionId = -1;
    private Location origin;
    private Location destination;
    /**
     * Counts as a guest purchase until setGuestPurchased says otherwise.
     */
    private boolean guestPurchased = true;

    /**
     * The double is truncated toward zero, so 123.9 becomes 123. Values outside the int range
     * clamp to Integer.MAX_VALUE or MIN_VALUE, and NaN gives 0.
     */
    public Trip(double transactionRecordId) {
        this.transactionId = (int) transactionRecordId;
    }

    /**
     * Gets the origin location name of a trip.
     *
     * @return Name of the origin location
     */
    public String getOriginName() {
        return originName;
    }

    /**
     * Gets the transaction ID of the trip, falling back to the first passenger's transaction detail ID.
     */
    public int getTransactionId() {
        // A positive ID from the constructor or an earlier fallback is returned as is.
        if (transactionId > 0) {
            return transactionId;
        } else {
            if (passengers != null && passengers.size() > 0) {
                // Falls back to the first passenger's detail ID and caches it. Throws
                // NumberFormatException if that ID is null or not an integer.
                transactionId = Integer.parseInt(passengers.get(0).getTransactionDetailId());
                return transactionId;
            } else {
                // Nothing is cached here, so a later call can still pick up passengers set
                // afterwards.
                return 0;
            }
        }
    }

    /**
     * Sets the origin location name of a trip.
     *
     * @param originName Name of origin location
     */
    public void setOriginName(String originName) {
        this.originName = originName;
    }

    /**
     * Gets the destination location name of a trip.
     *
     * @return Name of the destination location
     */
    public String getDestinationName() {
        return destinationName;
    }

    /**
     * Sets the destination location name of a trip.
     *
     * @param destinationName Name of destination location
     */
    public void setDestinationName(String destinationName) {
        this.destinationName = destinationName;
    }

    /**
     * Gets the list of passengers on a trip.
     *
     * @return List of passengers
     */
    public List<Passenger> getPassengers() {
        return passengers;
    }

    /**
     * Sets the list of passengers on a trip.
     *
     * @param passengers List of passengers
     */
    public void setPassengers(List<Passenger> passengers) {
        this.passengers = passengers;
    }

    /**
     * Gets the departure date of a trip.
     *
     * @return Departure date of the trip
     */
    public String getDateOfTravel() {
        return dateOfTravel;
    }

    /**
     * Gets the arrival date of a trip.
     *
     * @return Arrival date of the trip
     */
    public String getDateOfArrival() {
        return dateOfArrival;
    }

    /**
     * Sets the origin location ID of a trip.
     *
     * @param originId Origin location ID
     */
    public void setOriginId(int originId) {
        this.originId = originId;
    }

    /**
     * Sets the destination location ID of a trip.
     *
     * @param destinationId Destination location ID
     */
    public void setDestinationId(int destinationId) {
        this.destinationId = destinationId;
    }

    /**
     * Sets the origin city name of a trip.
     *
     * @param originCity Origin city name
     */
    public void setOriginCity(String originCity) {
        this.originCity = originCity;
    }

    /**
     * Sets the origin state name of a trip.
     *
     * @param originState Origin state name
     */
    public void setOriginState(String originState) {
        this.originState = originState;
    }

    /**
     * Sets the destination city name of a trip.
     *
     * @param destinationCity Destination city name
     */
    public void setDestinationCity(String destinationCity) {
        this.destinationCity = destinationCity;
    }

    /**
     * Sets the destination state name of a trip.
     *
     * @param destinationState Destination state name
     */
    public void setDestinationState(String destinationState) {
        this.destinationState = destinationState;
    }

    /**
     * Gets the destination location, built from the trip's destination fields on first use.
     *
     * @return Trip destination
     */
    public Location getDestination() {
        // Built once from the destination fields; setters called afterwards do not change the
        // returned Location.
        if (destination == null) {
            destination = new Location(destinationId, destinationName, destinationCity, destinationState);
            return destination;
        } else {
            return destination;
        }

    }

    /**
     * Gets the origin location, built from the trip's origin fields on first use.
     *
     * @return Trip origin
     */
    public Location getOrigin() {
        // Same caching as getDestination, built from the origin fields.
        if (origin == null) {
            origin = new Location(originId, originName, originCity, originState);
            return origin;
        } else {
            return origin;
        }
    }

    /**
     * Sets whether or not the trip was purchased as a guest.
     *
     * @param guestPurchased If true, the trip was purchased by a guest
     */
    public void setGuestPurchased(boolean guestPurchased) {
        this.guestPurchased = guestPurchased;
    }

    /**
     * Gets the date/time the trip departs from its origin.
     *
     * @return Departure date/time
     */
    public Date getDateTimeOfTravel() {
        // Separate from dateOfTravel: this Date comes only from setDateTimeOfTravel, not from the
        // JSON string.
        return departureDateTime;
    }

    /**
     * Sets the date/time the trip departs from its origin.
     *
     * @param departureDateTime Departure date/time
     */
    public void setDateTimeOfTravel(Date departureDateTime) {
        this.departureDateTime = departureDateTime;
    }

    /**
     * Gets the date/time the trip arrives at its destination.
     *
     * @return Arrival date/time
     */
    public Date getDateTimeOfArrival() {
        return arrivalDateTime;
    }

    /**
     * Sets the date/time the trip arrives at its destination.
     *
     * @param arrivalDateTime Arrival date/time
     */
    public void setDateTimeOfArrival(Date arrivalDateTime) {
        this.arrivalDateTime = arrivalDateTime;
    }
}
