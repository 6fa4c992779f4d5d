/*
 * Nests a PurchaseRequest under a lowercase request key, so the serialized body is an object with
 * one request field.
 */
package com.evdafen.mobile.consumer.purchase.service.json.purchase;

import com.google.gson.annotations.SerializedName;

public class PurchaseRequestWrapper {
    @SerializedName("request")
    private PurchaseRequest request;

    public PurchaseRequestWrapper(PurchaseRequest request) {
        this.request = request;
    }
}
