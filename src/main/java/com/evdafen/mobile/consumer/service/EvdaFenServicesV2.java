package com.evdafen.mobile.consumer.service;

import com.evdafen.mobile.consumer.model.Customer;
import com.evdafen.mobile.consumer.purchase.service.json.creditcard.CreditCardRequest;
import com.evdafen.mobile.consumer.purchase.service.json.creditcard.CreditCardResponse;
import com.evdafen.mobile.consumer.purchase.service.json.purchase.PurchaseRequestWrapper;
import com.evdafen.mobile.consumer.purchase.service.json.purchase.PurchaseResponse;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;

/**
 * Retrofit interface of the coach services. A null auth token sends no "AuthToken" header (guest).
 */
public interface EvdaFenServicesV2 {

    @POST("/purchase")
    PurchaseResponse purchase(@Header("AuthToken") String authToken, @Body PurchaseRequestWrapper purchaseRequestWrapper);

    @GET("/customer")
    Customer customer(@Header("AuthToken") String authToken);

    /**
     * Sent to the card tokenizer's host, not to the coach services.
     */
    @POST("/tokenize")
    void tokenizeCreditCard(@Body CreditCardRequest creditCardRequest, Callback<CreditCardResponse> callback);
}
