/*
 * Fee service request body: a collection of FeeItem entries, a reward credit count and a total,
 * each under a capitalized JSON key.
 */
package com.evdafen.mobile.consumer.purchase.service.json.fees;

import com.google.gson.annotations.SerializedName;

import java.util.Collection;

public class FeeRequest {
    @SerializedName("Items")
    private Collection<FeeItem> items;

    /**
     * rewardCredits and total are primitives, so if never set they serialize as 0 and 0.0 instead
     * of being omitted.
     */
    @SerializedName("RewardCredits")
    private int rewardCredits;

    @SerializedName("Total")
    private double total;


    public void setRewardCredits(int rewardCredits) {
        this.rewardCredits = rewardCredits;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public void setItems(Collection<FeeItem> items) {
        this.items = items;
    }
}
