/*
 * Reuses the checkout host to show only the confirmation. start packs the purchase, the server
 * reply, the reward credits and the special-needs text into the intent, and showFirstStep unpacks
 * them into the confirmation fragment.
 */
package com.evdafen.mobile.consumer.purchase;

import android.app.Activity;
import android.content.Intent;

import com.evdafen.mobile.consumer.R;
import com.evdafen.mobile.consumer.dao.Purchase;
import com.evdafen.mobile.consumer.purchase.service.json.purchase.PurchaseResponse;

/**
 * The checkout's last screen: the confirmation of a purchase the server accepted. The cart is
 * cleared by then, so the purchase comes with the intent.
 */
public class CheckoutConfirmationActivity extends CheckoutActivity {

    public static void start(Activity activity, Purchase purchase, PurchaseResponse purchaseResponse, int rewardCredits, String specialNeeds) {
        Intent intent = new Intent(activity, CheckoutConfirmationActivity.class);
        intent.putExtra("purchase", purchase);
        intent.putExtra("purchaseResponse", purchaseResponse);
        intent.putExtra("rewardCredits", rewardCredits);
        intent.putExtra("specialNeeds", specialNeeds);
        activity.startActivity(intent);
        // The calling activity is finished, so back from the confirmation does not lead to it.
        activity.finish();
    }

    @Override
    protected void showFirstStep() {
        CheckoutConfirmationFragment confirmation = new CheckoutConfirmationFragment();
        confirmation.setPurchase((Purchase) getIntent().getSerializableExtra("purchase"));
        confirmation.setPurchaseResponse(getIntent().getParcelableExtra("purchaseResponse"));
        // A missing extra gives 0 credits.
        confirmation.setRewardCredits(getIntent().getIntExtra("rewardCredits", 0));
        confirmation.setSpecialNeeds(getIntent().getStringExtra("specialNeeds"));
        // Added with replace and without a back stack entry, so the confirmation is the only step
        // this host shows.
        getFragmentManager().beginTransaction().replace(R.id.pager, confirmation).commit();
    }
}
