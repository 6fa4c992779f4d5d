/*
 * One typed amount from a fee breakdown: Gson fills itemType and value from ItemType and Value,
 * and Parcelable lets the object travel between Android components. The static codes 0 through 10
 * label the kinds of amount itemType can carry.
 */
package com.evdafen.mobile.consumer.purchase.service.json.fees;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ItemValue implements Parcelable {

    public static int FARE = 0;
    public static int DISCOUNT = 1;
    public static int TRANSACTION_FEE = 2;
    public static int BOOKING_FEE = 3;
    public static int REBOOKING_FEE = 4;
    public static int FACILITY_FEE_ORIGIN = 5;
    public static int FACILITY_FEE_DESTINATION = 6;
    public static int FACILITY_FEE = 7;
    public static int SUBTOTAL = 8;
    public static int TAX = 9;
    public static int TOTAL = 10;


    @SerializedName("ItemType")
    private int itemType;
    @SerializedName("Value")
    private double value;

    /**
     * Needed because defining the Parcel constructor removes the implicit no-argument one; fields
     * start at 0 and 0.0.
     */
    public ItemValue() {
    }

    public int getItemType() {
        return itemType;
    }

    public double getValue() {
        return value;
    }


    /**
     * Reads the int itemType and then the double value, the same order writeToParcel writes them;
     * changing one order without the other mixes up the bytes.
     */
    protected ItemValue(Parcel in) {
        itemType = in.readInt();
        value = in.readDouble();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no contents flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(itemType);
        dest.writeDouble(value);
    }

    /**
     * Android looks up this static CREATOR to rebuild instances; newArray only allocates an array
     * of nulls.
     */
    public static final Creator<ItemValue> CREATOR = new Creator<ItemValue>() {
        @Override
        public ItemValue createFromParcel(Parcel in) {
            return new ItemValue(in);
        }

        @Override
        public ItemValue[] newArray(int size) {
            return new ItemValue[size];
        }
    };
}
