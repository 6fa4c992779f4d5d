/*
 * Drives checkout as a chain of steps in R.id.pager. continuePressed looks at the step on screen,
 * asks it to validate, and on success builds the next step and hands it what earlier steps
 * collected. The passenger list stays on the activity between steps, because the payment step
 * needs it two steps after it was entered. clearCart and routeToMainActivity end a checkout, and
 * customerCallback saves a refreshed customer.
 */
package com.evdafen.mobile.consumer.purchase;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import com.evdafen.mobile.consumer.BaseActivity;
import com.evdafen.mobile.consumer.HomeActivity;
import com.evdafen.mobile.consumer.R;
import com.evdafen.mobile.consumer.dao.Customer;
import com.evdafen.mobile.consumer.dao.Passenger;
import com.evdafen.mobile.consumer.dao.Purchase;
import com.evdafen.mobile.consumer.dao.PurchaseItem;
import com.evdafen.mobile.consumer.db.DatabaseHelper;
import com.evdafen.mobile.consumer.usecase.SaveCustomerUseCase;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Hosts the checkout steps in R.id.pager: passengers, billing address, card, then payment. Each
 * continue validates the step on screen and hands what it collected to the later steps.
 */
public class CheckoutActivity extends BaseActivity implements OnActionButtonPressedListener {

    /**
     * Set when the passenger step passes validation and read again when the card step builds the
     * payment step; null until then.
     */
    private ArrayList<Passenger> passengers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout);
        currentTag = "CheckoutMain";

        // Only on a fresh start; after a recreation the fragment manager restores the step that
        // was showing, so the first step is not shown again over it.
        if (savedInstanceState == null) {
            showFirstStep();
        }
    }

    /**
     * Hook for the first screen; CheckoutConfirmationActivity overrides it to show the
     * confirmation instead of the passenger step.
     */
    protected void showFirstStep() {
        changeFragmentTransaction(createFragment("CheckoutPassenger"), "CheckoutPassenger");
    }

    @Override
    public void continuePressed() {
        // The step is found by its container, not by its tag, so the dispatch below goes by the
        // step's class.
        Fragment step = getFragmentManager().findFragmentById(R.id.pager);

        if (step instanceof CheckoutPassengerFragment) {
            CheckoutPassengerFragment passengerStep = (CheckoutPassengerFragment) step;
            if (passengerStep.validateEntries()) {
                passengers = passengerStep.getPassengers();
                // The cast relies on createFragment returning a billing step for this tag.
                CheckoutBillingFragment billingStep = (CheckoutBillingFragment) createFragment("CheckoutBilling");
                billingStep.setPassengers(passengers);
                changeFragmentTransaction(billingStep, "CheckoutBilling");
            }
        } else if (step instanceof CheckoutBillingFragment) {
            if (((CheckoutBillingFragment) step).validateEntries()) {
                changeFragmentTransaction(createFragment("CheckoutCard"), "CheckoutCard");
            }
        } else if (step instanceof CheckoutCardFragment) {
            CheckoutCardFragment cardStep = (CheckoutCardFragment) step;
            if (cardStep.validateEntries()) {
                CheckoutPaymentFragment paymentStep = (CheckoutPaymentFragment) createFragment("CheckoutPayment");
                // The payment step is built fresh on each continue and gets both the stored
                // passengers and the card just entered.
                paymentStep.setPassengers(passengers);
                paymentStep.setCreditCard(cardStep.getCreditCard());
                changeFragmentTransaction(paymentStep, "CheckoutPayment");
            }
        }
    }

    /**
     * Empties the cart: the items still in it (state 0) and the purchases made for checkout.
     */
    public void clearCart() {
        try {
            DatabaseHelper databaseHelper = DatabaseHelper.getHelper(this);
            Dao<PurchaseItem, Integer> purchaseItemDao = databaseHelper.getPurchaseItemDao();
            DeleteBuilder<PurchaseItem, Integer> deleteBuilder = purchaseItemDao.deleteBuilder();
            // SelectArg binds 0 as a query argument, so items in any other state stay in the
            // table.
            deleteBuilder.where().eq("state", new SelectArg(0));
            deleteBuilder.delete();

            Dao<Purchase, Integer> purchaseDao = databaseHelper.getPurchaseDao();
            // Every purchase row is removed, not only the newest one that retrieveCart loads.
            purchaseDao.delete(purchaseDao.queryForAll());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void routeToMainActivity() {
        Intent homeIntent = new Intent(this, HomeActivity.class);
        // NEW_TASK together with CLEAR_TASK drops every activity of the task, checkout included,
        // so home starts a new task and back cannot return to checkout.
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(homeIntent);
    }

    /**
     * The refreshed member from CustomerTask replaces the stored one. Null (the fetch failed)
     * keeps what is stored.
     */
    public void customerCallback(Customer customer) {
        if (customer != null) {
            new SaveCustomerUseCase().execute(this, customer);
        }
    }
}
