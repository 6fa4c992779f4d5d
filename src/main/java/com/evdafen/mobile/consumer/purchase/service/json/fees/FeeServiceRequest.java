/*
 * Pairs the target URL with the FeeRequest body; both are fixed by the constructor and only read
 * afterwards.
 */
package com.evdafen.mobile.consumer.purchase.service.json.fees;

public class FeeServiceRequest {

    private String url;
    private FeeRequest feeRequest;

    public FeeServiceRequest(String url, FeeRequest feeRequest) {
        this.url = url;
        this.feeRequest = feeRequest;
    }

    public String getUrl() {
        return url;
    }

    public FeeRequest getFeeRequest() {
        return feeRequest;
    }
}
