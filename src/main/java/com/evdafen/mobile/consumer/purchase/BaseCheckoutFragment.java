package com.evdafen.mobile.consumer.purchase;

import android.app.Fragment;
import android.os.Bundle;

import com.evdafen.mobile.consumer.dao.Customer;
import com.evdafen.mobile.consumer.dao.Purchase;
import com.evdafen.mobile.consumer.db.DatabaseHelper;
import com.evdafen.mobile.consumer.usecase.GetCustomerUseCase;
import com.google.analytics.tracking.android.EasyTracker;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

/**
 * Base of the checkout steps: the analytics tracker, the signed-in customer (null for a guest) and
 * the purchase being checked out.
 */
public class BaseCheckoutFragment extends Fragment {

    protected EasyTracker tracker;
    private Customer customer;
    private Purchase purchase;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tracker = EasyTracker.getInstance(getActivity());
        customer = new GetCustomerUseCase().execute(getActivity());
    }

    public Customer getCustomer() {
        return customer;
    }

    public boolean isCustomerLoggedIn() {
        return customer != null;
    }

    public Purchase getPurchase() {
        return purchase;
    }

    void setPurchase(Purchase purchase) {
        this.purchase = purchase;
    }

    /**
     * Loads the newest purchase, the one MyCartActivity stored on continue, unless this step
     * already holds one.
     */
    protected void retrieveCart() {
        if (purchase == null) {
            try {
                Dao<Purchase, Integer> purchaseDao = DatabaseHelper.getHelper(getActivity()).getPurchaseDao();
                purchase = purchaseDao.queryBuilder().orderBy("id", false).queryForFirst();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }
}
