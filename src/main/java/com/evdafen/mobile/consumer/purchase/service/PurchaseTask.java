package com.evdafen.mobile.consumer.purchase.service;

import android.content.Context;
import android.os.AsyncTask;

import com.evdafen.mobile.consumer.dao.mapper.CustomerDaoMapper;
import com.evdafen.mobile.consumer.model.Customer;
import com.evdafen.mobile.consumer.purchase.CheckoutActivity;
import com.evdafen.mobile.consumer.purchase.CheckoutPaymentFragment;
import com.evdafen.mobile.consumer.purchase.service.json.purchase.PurchaseRequestWrapper;
import com.evdafen.mobile.consumer.purchase.service.json.purchase.PurchaseResponse;
import com.evdafen.mobile.consumer.purchase.service.json.purchase.PurchaseServiceRequest;
import com.evdafen.mobile.consumer.service.EvdaFenServicesV2;
import com.evdafen.mobile.consumer.service.Servers;
import com.evdafen.mobile.consumer.usecase.SaveCustomerUseCase;
import com.squareup.okhttp.OkHttpClient;

import java.util.ArrayList;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;

/**
 * The task to perform a purchase
 */
public class PurchaseTask extends AsyncTask<PurchaseServiceRequest, Void, PurchaseResponse> {

    private CheckoutPaymentFragment parentFragment;
    private Context context;
    private EvdaFenServicesV2 evdaFenServicesV2;
    private SaveCustomerUseCase mSaveCustomerUseCase;

    public PurchaseTask(CheckoutPaymentFragment parentFragment) {
        super();

        this.parentFragment = parentFragment;
        this.context = parentFragment.getActivity().getApplicationContext();
        // Each task builds its own client and service proxy.
        initEvdaFenServicesV2();
        mSaveCustomerUseCase = new SaveCustomerUseCase();
    }

    private void initEvdaFenServicesV2() {
        final OkHttpClient okHttpClient = new OkHttpClient();

        final RestAdapter restAdapter = new RestAdapter
                .Builder()
                .setEndpoint(Servers.url("https://www.coachline.example/services"))
                .setClient(new OkClient(okHttpClient))
                .build();

        evdaFenServicesV2 = restAdapter.create(EvdaFenServicesV2.class);
    }

    /**
     * Nothing is shown here. onPostExecute dismisses the activity's progress dialog.
     */
    @Override
    protected void onPreExecute() {
    }

    @Override
    protected PurchaseResponse doInBackground(PurchaseServiceRequest... params) {
        PurchaseResponse purchaseResponse = null;
        PurchaseServiceRequest purchaseServiceRequest = params[0];

        try {
            final PurchaseRequestWrapper purchaseRequestWrapper = new PurchaseRequestWrapper(purchaseServiceRequest.getRequest());
            purchaseResponse = evdaFenServicesV2.purchase(purchaseServiceRequest.getAuthToken(), purchaseRequestWrapper);

            // Save the request in the response.
            purchaseResponse.setPurchaseRequest(purchaseServiceRequest.getRequest());
        }
        catch (RetrofitError e) {

            // Determine if a network timeout occurred first.
            if (e.isNetworkError()) {
                purchaseResponse = new PurchaseResponse();
                purchaseResponse.setErrors(generateErrorList("NetworkTimeout"));
            }

            // If the error isn't a network timeout, look for a special response code.
            else if (e.getResponse() != null) {

                // Determine if the response HTTP code is 403.
                if (e.getResponse().getStatus() == 403) {
                    purchaseResponse = new PurchaseResponse();
                    purchaseResponse.setErrors(generateErrorList("Forbidden"));
                }
            }
        }

        // The customer is fetched and saved only after a purchase with no errors. A RetrofitError
        // here is ignored and does not change the purchase result.
        if (purchaseResponse != null && (purchaseResponse.getErrors() == null || purchaseResponse.getErrors().isEmpty())) {

            Customer loggedInUser = null;

            // Attempt to fetch the logged in user's account information.
            // If the call succeeds, then save it as a Customer in the
            // database.  If either step fails, nothing happens.
            try {
                loggedInUser = evdaFenServicesV2.customer(purchaseServiceRequest.getAuthToken());

                if (loggedInUser != null) {
                  mSaveCustomerUseCase.execute(context, CustomerDaoMapper.convertToCustomerDao(loggedInUser));
                }
            }
            catch (RetrofitError re) {
            }
        }

        return purchaseResponse;
    }

    /**
     * Builds a one-element error list carrying the given code.
     */
    private ArrayList<com.evdafen.mobile.consumer.purchase.service.json.purchase.Error> generateErrorList(String errorCode) {
        ArrayList<com.evdafen.mobile.consumer.purchase.service.json.purchase.Error> errors =
                new ArrayList<com.evdafen.mobile.consumer.purchase.service.json.purchase.Error>();

        com.evdafen.mobile.consumer.purchase.service.json.purchase.Error error =
            new com.evdafen.mobile.consumer.purchase.service.json.purchase.Error();
        error.setErrorCode(errorCode);
        errors.add(error);

        return errors;
    }

    /**
     * The dialog is dismissed before the callback runs, on the main thread. This happens even when
     * the response is null, and neither happens once the fragment has left its activity.
     */
    @Override
    protected void onPostExecute(PurchaseResponse purchaseResponse) {
        if (this.parentFragment.getActivity() != null) {
            ((CheckoutActivity)this.parentFragment.getActivity()).dismissProgressDialog();
            parentFragment.purchaseSubmissionCallback(purchaseResponse);
        }
    }
}
