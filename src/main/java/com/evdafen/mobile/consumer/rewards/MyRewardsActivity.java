package com.evdafen.mobile.consumer.rewards;

import android.app.Fragment;
import android.os.Bundle;

import com.evdafen.mobile.consumer.BaseActivity;
import com.evdafen.mobile.consumer.R;
import com.evdafen.mobile.consumer.purchase.OnActionButtonPressedListener;
import com.evdafen.mobile.consumer.usecase.GetCustomerUseCase;

/**
 * Bolt Rewards: a member sees the points earned; a guest sees the pitch, then the join form,
 * then the join step. The steps replace each other in R.id.pager, so back walks them back.
 */
public class MyRewardsActivity extends BaseActivity implements OnActionButtonPressedListener {

    private RewardCustomer rewardCustomer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_rewards);
        currentTag = "MyRewards";
        drawerAdapter.setSelectedGroup(6);
        drawerList.setSelectedGroup(6);

        if (savedInstanceState == null) {
            // A saved customer is a signed-in member.
            String tag = new GetCustomerUseCase().execute(this) != null ? "MyRewardsAsMember" : "MyRewardsAsGuest";
            // The first screen is not put on the back stack, so back from it leaves the activity.
            getFragmentManager().beginTransaction().replace(R.id.pager, createFragment(tag), tag).commit();
        }
    }

    @Override
    public void continuePressed() {
        String activeFragment = getFragmentManager().findFragmentById(R.id.pager).getTag();

        if ("MyRewardsAsGuest".equals(activeFragment)) {
            changeFragmentTransaction(createFragment("MyRewardsGuestLogin"), "MyRewardsGuestLogin");
        } else if ("MyRewardsGuestLogin".equals(activeFragment)) {
            // validateEntries shows what is wrong, or hands the customer to setRewardCustomer.
            Fragment form = getFragmentManager().findFragmentByTag("MyRewardsGuestLogin");
            if (((MyRewardsGuestLoginFragment) form).validateEntries()) {
                changeFragmentTransaction(createFragment("MyRewardsGuestJoin"), "MyRewardsGuestJoin");
            }
        }
    }

    public void setRewardCustomer(RewardCustomer rewardCustomer) {
        this.rewardCustomer = rewardCustomer;
    }

    public RewardCustomer getRewardCustomer() {
        return rewardCustomer;
    }

    @Override
    public void onBackPressed() {
        if (!closeIfDrawerIsOpen())
            super.onBackPressed();
    }
}
