/*
 * One passenger from a purchase reply: Gson fills name, fare, special-needs code, reservation
 * code, barcode, boarding group and transaction detail id from capitalized keys, and Parcelable
 * lets the object cross Android component boundaries. Getters expose every field except fare,
 * which is kept only so it survives the parcel round trip.
 */
package com.evdafen.mobile.consumer.purchase.service.json.purchase;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PassengerResponse implements Parcelable {

    @SerializedName("LastName")
    private String lastName;
    @SerializedName("FirstName")
    private String firstName;
    @SerializedName("Fare")
    private double fare;
    @SerializedName("SpecialNeeds")
    private int specialNeeds;
    @SerializedName("ReservationCode")
    private String reservationCode;
    @SerializedName("Barcode")
    private String barcode;
    @SerializedName("BoardingGroup")
    private String boardingGroup;
    @SerializedName("TransactionDetailId")
    private int transactionDetailId;

    /**
     * Needed because the Parcel constructor removes the implicit no-argument one; strings start
     * null and numbers zero until populated.
     */
    public PassengerResponse() {
    }

    public String getLastName() {
        return lastName;
    }

    public String getFirstName() {
        return firstName;
    }

    public int getSpecialNeeds() {
        return specialNeeds;
    }

    public String getReservationCode() {
        return reservationCode;
    }

    /**
     * Named getBarCode although the field and JSON key use barcode.
     */
    public String getBarCode() {
        return barcode;
    }

    public String getBoardingGroup() {
        return boardingGroup;
    }

    public int getTransactionDetailId() {
        return transactionDetailId;
    }

    /**
     * Reads eight values in the exact order writeToParcel writes them: two strings, a double, an
     * int, three strings and an int. A new field needs its read and write at the same position in
     * both methods, otherwise every later field gets the wrong bytes.
     */
    protected PassengerResponse(Parcel in) {
        lastName = in.readString();
        firstName = in.readString();
        fare = in.readDouble();
        specialNeeds = in.readInt();
        reservationCode = in.readString();
        barcode = in.readString();
        boardingGroup = in.readString();
        transactionDetailId = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so a missing name, code or barcode comes back as null from
        // readString instead of failing.
        dest.writeString(lastName);
        dest.writeString(firstName);
        dest.writeDouble(fare);
        dest.writeInt(specialNeeds);
        dest.writeString(reservationCode);
        dest.writeString(barcode);
        dest.writeString(boardingGroup);
        dest.writeInt(transactionDetailId);
    }

    /**
     * Android looks up this static CREATOR to rebuild passengers; newArray only allocates an array
     * of nulls.
     */
    public static final Creator<PassengerResponse> CREATOR = new Creator<PassengerResponse>() {
        @Override
        public PassengerResponse createFromParcel(Parcel in) {
            return new PassengerResponse(in);
        }

        @Override
        public PassengerResponse[] newArray(int size) {
            return new PassengerResponse[size];
        }
    };
}
