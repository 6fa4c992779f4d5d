/*
 * Fetches fees for a purchase in the background and hands the result to the payment fragment.
 * onPreExecute shows the activity's loading dialog with the given title. doInBackground converts
 * the first request's fee request to a Gson string and POSTs it to that request's URL through
 * RestCall. A connect timeout is turned into a FeeResponse whose error code is "NetworkTimeout".
 * Any other failure is logged and yields null. onPostExecute passes the response, possibly null,
 * to feeSubmissionCallback on the main thread.
 */
package com.evdafen.mobile.consumer.purchase.service;

import android.os.AsyncTask;
import android.util.Log;

import com.evdafen.mobile.consumer.purchase.CheckoutActivity;
import com.evdafen.mobile.consumer.purchase.CheckoutPaymentFragment;
import com.evdafen.mobile.consumer.purchase.service.json.fees.FeeResponse;
import com.evdafen.mobile.consumer.purchase.service.json.fees.FeeServiceRequest;
import com.evdafen.mobile.consumer.rest.RestCall;

import org.apache.http.conn.ConnectTimeoutException;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestClientException;

/**
 * The task to receive fees for a purchase
 */
public class FeeTask extends AsyncTask<FeeServiceRequest, Void, FeeResponse> {

    /**
     * Used on the main thread to reach the CheckoutActivity before the call and to deliver the
     * result afterwards.
     */
    private CheckoutPaymentFragment parentFragment;
    private String dialogTitle;

    public FeeTask(CheckoutPaymentFragment parentFragment, String dialogTitle) {
        super();

        this.parentFragment = parentFragment;
        this.dialogTitle = dialogTitle;
    }

    @Override
    protected void onPreExecute() {
        ((CheckoutActivity)this.parentFragment.getActivity()).showLoadingProgressDialog(dialogTitle);
    }

    @Override
    protected FeeResponse doInBackground(FeeServiceRequest... params) {
        FeeResponse feeResponse = null;
        // Only the first request is used. Passing none throws ArrayIndexOutOfBoundsException,
        // which the general catch below logs before null is returned.
        FeeServiceRequest serviceRequest = params[0];

        try {
            RestCall restCall = new RestCall();
            String request = restCall.convertObjectToGsonString(serviceRequest.getFeeRequest());
            ResponseEntity<FeeResponse> responseEntity = restCall.makePostCall(serviceRequest.getUrl(),
                    restCall.wrapPostRequest(request), FeeResponse.class);
            feeResponse = responseEntity.getBody();
        }
        catch (ResourceAccessException resourceAccessException) {
            // String.valueOf turns a null message into the text "null" before it is logged.
            Log.e("FeeTask", String.valueOf(resourceAccessException.getMessage()));

            //Determine if a connection timeout occurred
            if (resourceAccessException.getRootCause() instanceof ConnectTimeoutException) {
                feeResponse = new FeeResponse();
                com.evdafen.mobile.consumer.purchase.service.json.fees.Error error =
                        new com.evdafen.mobile.consumer.purchase.service.json.fees.Error();
                error.setErrorCode("NetworkTimeout");
                feeResponse.setError(error);
            }
        }
        catch (RestClientException e) {
            Log.e("FeeTask", String.valueOf(e.getMessage()));
        }
        catch (Exception e) {
            Log.e("FeeTask", String.valueOf(e.getMessage()));
        }

        return feeResponse;
    }

    @Override
    protected void onPostExecute(FeeResponse feeResponse) {
        // Runs on the main thread and receives null for every failure other than a connect
        // timeout.
        parentFragment.feeSubmissionCallback(feeResponse);
    }
}
