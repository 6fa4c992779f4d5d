/*
 * Charged total of a purchase reply with its amounts by type. Gson reads it from JSON, and it is
 * Parcelable so it can be passed in an intent; the parcel constructor reads the fields in the
 * order writeToParcel writes them.
 */
package com.evdafen.mobile.consumer.purchase.service.json.purchase;

import android.os.Parcel;
import android.os.Parcelable;

import com.evdafen.mobile.consumer.purchase.service.json.fees.ItemValue;
import com.google.gson.annotations.SerializedName;

import java.util.Collection;

/**
 * The charged total of a purchase and its amounts by item type (see ItemValue).
 */
public class PurchaseTotal implements Parcelable {
    @SerializedName("Total")
    private double total;

    @SerializedName("Items")
    private Collection<ItemValue> items;

    public PurchaseTotal() {
    }

    public double getTotal() {
        return total;
    }

    public Collection<ItemValue> getItems() {
        return items;
    }

    /**
     * Reads in the order writeToParcel writes: total, then items.
     */
    protected PurchaseTotal(Parcel in) {
        // total is a primitive, so readDouble matches writeDouble, and a total missing from the
        // JSON arrives as 0.0.
        total = in.readDouble();
        // The items collection goes through writeValue and readValue, which keep null; the class
        // loader is needed to load the ItemValue elements.
        items = (Collection<ItemValue>) in.readValue(ItemValue.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so this returns 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(total);
        dest.writeValue(items);
    }

    public static final Creator<PurchaseTotal> CREATOR = new Creator<PurchaseTotal>() {
        @Override
        public PurchaseTotal createFromParcel(Parcel in) {
            return new PurchaseTotal(in);
        }

        @Override
        public PurchaseTotal[] newArray(int size) {
            return new PurchaseTotal[size];
        }
    };
}
