/*
 * Bundles the purchase endpoint URL, the PurchaseRequest body and an optional auth token for one
 * service call.
 */
package com.evdafen.mobile.consumer.purchase.service.json.purchase;

public class PurchaseServiceRequest {

    private String url;
    private PurchaseRequest request;
    private String authToken;

    /**
     * Leaves authToken null, which is what getAuthToken then returns.
     */
    public PurchaseServiceRequest(String url, PurchaseRequest request) {
        this.url = url;
        this.request = request;
    }

    /**
     * Same as the two-argument form but also stores the token for callers to read with
     * getAuthToken.
     */
    public PurchaseServiceRequest(String url, PurchaseRequest request, String token){
        this.url = url;
        this.request = request;
        this.authToken = token;
    }

    public PurchaseRequest getRequest() {
        return request;
    }

    public String getAuthToken() {
        return authToken;
    }
}
