/*
 * Immutable holder that pairs a target URL with a PurchaseRequest and an optional auth token. The
 * two-argument constructor leaves the token null, so code reading getAuthToken must allow for
 * that.
 */
package com.evdafen.mobile.consumer.purchase.service.json.purchase;

public class ServiceRequest {
    private String url;
    private PurchaseRequest request;
    private String authToken;

    public ServiceRequest(String url, PurchaseRequest request) {
        this.url = url;
        this.request = request;
    }

    public ServiceRequest(String url, PurchaseRequest request, String authToken) {
        this.url = url;
        this.request = request;
        this.authToken = authToken;
    }

    public String getUrl() { return url; }

    public PurchaseRequest getRequest() { return request; }

    public String getAuthToken() { return authToken; }
}
