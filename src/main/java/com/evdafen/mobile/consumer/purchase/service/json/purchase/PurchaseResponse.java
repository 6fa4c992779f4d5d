/*
 * Purchase reply parsed by Gson from __type, TransactionID, Total, Items and Errors, plus a
 * PurchaseRequest that callers attach through setPurchaseRequest instead of reading it from the
 * reply. The whole object, attached request included, is Parcelable, so writeToParcel and the
 * Parcel constructor must keep the same field order.
 */
package com.evdafen.mobile.consumer.purchase.service.json.purchase;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Collection;

public class PurchaseResponse implements Parcelable {

    @SerializedName("__type")
    public String type;
    /**
     * The transaction id is held as a double, so it is read from a JSON number.
     */
    @SerializedName("TransactionID")
    public double transactionID;
    @SerializedName("Total")
    public PurchaseTotal total;
    @SerializedName("Items")
    private Collection<PurchaseResponseItem> items;
    @SerializedName("Errors")
    private Collection<Error> errors;


    //-----------Fields that do not come from JSON

    private PurchaseRequest purchaseRequest;


    public PurchaseResponse() {
    }

    public double getTransactionID() {
        return transactionID;
    }

    public PurchaseTotal getTotal() {
        return total;
    }

    public Collection<PurchaseResponseItem> getItems() {
        return items;
    }

    public Collection<Error> getErrors() {
        return errors;
    }

    /**
     * Lets callers replace the parsed error collection, for example to record errors of their own.
     */
    public void setErrors(Collection<Error> errors) {
        this.errors = errors;
    }

    public void setPurchaseRequest(PurchaseRequest purchaseRequest) {
        this.purchaseRequest = purchaseRequest;
    }

    /**
     * Reads in writeToParcel order: the type string and the transactionID double directly, then
     * total, items, errors and purchaseRequest through readValue, which rebuilds each value from
     * the type tag writeValue stored in front of it.
     */
    public PurchaseResponse(Parcel in) {
        type = in.readString();
        transactionID = in.readDouble();
        // The class loader passed here is used to find the classes of parcelled objects; items and
        // errors use this class's loader instead.
        total = (PurchaseTotal) in.readValue(PurchaseTotal.class.getClassLoader());
        // The cast is unchecked; the element types are whatever writeValue recorded for each
        // element.
        items = (Collection<PurchaseResponseItem>) in.readValue(getClass().getClassLoader());
        errors = (Collection<Error>) in.readValue(getClass().getClassLoader());

        purchaseRequest = (PurchaseRequest) in.readValue(PurchaseRequest.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeDouble(transactionID);
        // writeValue writes a null marker for null, so an absent total, items, errors or
        // purchaseRequest survives the round trip as null.
        dest.writeValue(total);
        dest.writeValue(items);
        dest.writeValue(errors);

        dest.writeValue(purchaseRequest);
    }

    public static final Creator<PurchaseResponse> CREATOR = new Creator<PurchaseResponse>() {
        @Override
        public PurchaseResponse createFromParcel(Parcel in) {
            return new PurchaseResponse(in);
        }

        @Override
        public PurchaseResponse[] newArray(int size) {
            return new PurchaseResponse[size];
        }
    };
}
