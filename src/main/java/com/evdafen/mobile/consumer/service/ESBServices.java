/*
 * Declares the bus's version check for Retrofit, which builds the implementation from these
 * annotations.
 */
package com.evdafen.mobile.consumer.service;

import com.evdafen.mobile.consumer.model.esb.request.versioncheck.VersionCheckRequest;
import com.evdafen.mobile.consumer.model.esb.response.versioncheck.VersionCheckResponse;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

/**
 * Retrofit interface of the enterprise service bus.
 */
public interface ESBServices {

    /**
     * The void return with a Callback parameter makes Retrofit run the call asynchronously and
     * deliver the reply or the error to that callback.
     */
    @POST("/versioncheck")
    void checkVersion(@Body VersionCheckRequest versionCheckRequest, Callback<VersionCheckResponse> callback);
}
