package com.evdafen.mobile.consumer.rewards;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdafen.mobile.consumer.R;

/**
 * The join step: shows the details the guest entered on the join form.
 */
public class MyRewardsGuestJoinFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_rewards_guest_join_layout, container, false);

        Typeface roboto = Typeface.createFromAsset(getActivity().getAssets(), "Roboto/Roboto-Light.ttf");

        TextView label = (TextView) view.findViewById(R.id.my_rewards_guest_join_label);
        label.setTypeface(roboto);

        // The host keeps the customer the join form built.
        RewardCustomer customer = ((MyRewardsActivity) getActivity()).getRewardCustomer();
        String address = customer.getAddress1();
        if (customer.getAddress2().trim().length() > 0)
            address += "\n" + customer.getAddress2();

        TextView details = (TextView) view.findViewById(R.id.my_rewards_guest_join_details);
        details.setTypeface(roboto);
        details.setText(getResources().getString(R.string.rewards_join_details, customer.getFirstName(),
                customer.getLastName(), address, customer.getCity(), customer.getState(), customer.getZipCode(),
                customer.getDateOfBirth(), customer.getPhone()));

        return view;
    }
}
