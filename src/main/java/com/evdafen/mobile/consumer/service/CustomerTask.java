/*
 * Fetches the customer record from a REST endpoint on a background thread and converts it into the
 * stored Customer type. The result goes back to CheckoutActivity on the UI thread through
 * customerCallback. Any failure in the call or the mapping is logged and becomes a null result, so
 * the callback must handle null.
 */
package com.evdafen.mobile.consumer.service;

import android.os.AsyncTask;
import android.util.Log;

import com.evdafen.mobile.consumer.dao.Customer;
import com.evdafen.mobile.consumer.dao.mapper.CustomerDaoMapper;
import com.evdafen.mobile.consumer.purchase.CheckoutActivity;
import com.evdafen.mobile.consumer.rest.RestCall;
import com.splunk.mint.Mint;

import org.springframework.web.client.RestClientException;

public class CustomerTask extends AsyncTask<String,Void,Customer> {
    private static final String TAG = "CustomerTask";
    private CheckoutActivity parentActivity;


    public CustomerTask(CheckoutActivity parentActivity) {
        this.parentActivity = parentActivity;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Customer doInBackground(String... params) {
        Customer customer = null;
        // Callers must pass the URL and then the auth token. These reads sit outside the try, so
        // passing fewer than two params throws instead of returning null.
        String customerUrl = params[0];
        String authToken = params[1];
        try {
            RestCall restCall = new RestCall();
            // The reply's trip records come as "FutureTripRecords", which the mapper turns into the stored transactions.
            customer = CustomerDaoMapper.convertToCustomerDao((com.evdafen.mobile.consumer.model.Customer) restCall
                    .makeAuthenticatedGetCall(customerUrl, authToken, com.evdafen.mobile.consumer.model.Customer.class).getBody());
        } catch(RestClientException restClientException) {
            // This branch reports to Mint without writing a log line, unlike the two branches
            // below.
            Mint.logException(restClientException);
        } catch(ClassNotFoundException classNotFoundException) {
            Log.e(TAG,String.valueOf(classNotFoundException.getMessage()));
            Mint.logException(classNotFoundException);
        } catch(Exception exception) {
            Log.e(TAG,String.valueOf(exception.getMessage()));
            Mint.logException(exception);
        }

        return customer;
    }

    @Override
    protected void onPostExecute(Customer customerResponse) {
        parentActivity.customerCallback(customerResponse);
    }
}
