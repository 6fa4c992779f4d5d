package com.evdafen.mobile.consumer.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Contains information about a passenger.
 */
public class Passenger implements Serializable {
    private static final long serialVersionUID = 6450791399069194586L;

    @SerializedName("FirstName")
    private String firstName;

    @SerializedName("LastName")
    private String lastName;

    @SerializedName("ConfirmationNumber")
    private String confirmationNumber;

    @SerializedName("BoardingGroup")
    private String boardingGroup;

    @SerializedName("TransactionDetailId")
    private String transactionDetailId;

    @SerializedName("BarCode")
    private String barCode;

    /**
     * Not mapped from JSON; 0 means not yet parsed, see getScheduleId.
     */
    private int scheduleId = 0;

    /**
     * Gets the first name of the passenger.
     *
     * @return First name of the passenger
     */
    public String getFirstName() {
        return firstName;
    }

    /**
     * Sets the first name of the passenger.
     *
     * @param firstName First name of the passenger
     */
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    /**
     * Gets the last name of the passenger.
     *
     * @return Last name of the passenger
     */
    public String getLastName() {
        return lastName;
    }

    /**
     * Sets the last name of the passenger.
     *
     * @param lastName Last name of the passenger
     */
    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /**
     * Gets the confirmation number of the passenger's ticket.
     *
     * @return Confirmation number
     */
    public String getConfirmationNumber() {
        return confirmationNumber;
    }

    /**
     * Sets the confirmation number of the passenger's ticket.
     *
     * @param confirmationNumber Confirmation number
     */
    public void setConfirmationNumber(String confirmationNumber) {
        this.confirmationNumber = confirmationNumber;
        this.scheduleId = 0;
    }

    /**
     * Gets the boarding group of the passenger.
     *
     * @return Boarding group
     */
    public String getBoardingGroup() {
        return boardingGroup;
    }

    /**
     * Sets the boarding group of the passenger.
     *
     * @param boardingGroup Boarding group
     */
    public void setBoardingGroup(String boardingGroup) {
        this.boardingGroup = boardingGroup;
    }

    /**
     * Gets the transaction detail ID of the passenger's ticket.
     *
     * @return Transaction detail ID
     */
    public String getTransactionDetailId() {
        return transactionDetailId;
    }

    /**
     * Sets the transaction detail ID of the passenger's ticket.
     *
     * @param transactionDetailId Transaction detail ID
     */
    public void setTransactionDetailId(String transactionDetailId) {
        this.transactionDetailId = transactionDetailId;
    }

    /**
     * Gets the barcode of the passenger's ticket.
     *
     * @return Barcode
     */
    public String getBarCode() {
        return barCode;
    }

    /**
     * Sets the barcode of the passenger's ticket.
     *
     * @param barCode Barcode
     */
    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }

    /**
     * Gets the schedule id from the ticket (the four characters after the first "-" in the confirmation number).
     *
     * @return Schedule Id from the ticket
     */
    public int getScheduleId() {

        // Parses again while the cache is 0 or less, so a parsed value of 0 is parsed on every
        // call. With a null confirmation number the result stays 0.
        if (scheduleId <= 0 && confirmationNumber != null) {
            // parsed once and cached
            int startPos = confirmationNumber.indexOf("-") + 1;
            // Example: "AB-1234-X" yields 1234. Throws StringIndexOutOfBoundsException if fewer
            // than four characters follow, and NumberFormatException if they are not an integer.
            scheduleId = Integer.parseInt(confirmationNumber.substring(startPos, startPos + 4));
        }

        return scheduleId;
    }
}
