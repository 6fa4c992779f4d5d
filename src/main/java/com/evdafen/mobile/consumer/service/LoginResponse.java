package com.evdafen.mobile.consumer.service;

import com.evdafen.mobile.consumer.dao.mapper.CustomerDaoMapper;
import com.evdafen.mobile.consumer.model.Customer;
import com.google.gson.annotations.SerializedName;

import org.springframework.http.HttpStatus;

/**
 * Reply of the login call: the customer with its future trips, the user token and its expiry
 * ("EEE, dd-MMM-yyyy kk:mm:ss"), or the HTTP status of a failed call.
 */
public class LoginResponse {

    @SerializedName("Customer")
    private Customer futureTripsCustomer;
    @SerializedName("UserToken")
    private String userToken;
    @SerializedName("UserTokenExpiration")
    private String userTokenExpiration;

    private HttpStatus error;

    public LoginResponse() {
    }

    public LoginResponse(HttpStatus error) {
        this.error = error;
    }

    public boolean hasError() {
        return error != null;
    }

    public HttpStatus getError() {
        return error;
    }

    public com.evdafen.mobile.consumer.dao.Customer getCustomer() {
        return CustomerDaoMapper.convertToCustomerDao(futureTripsCustomer);
    }

    public Customer getFutureTripsCustomer() {
        return futureTripsCustomer;
    }

    public String getUserToken() {
        return userToken;
    }

    public String getUserTokenExpiration() {
        return userTokenExpiration;
    }
}
