/*
 * Last step of joining rewards. When the view is created, it posts the customer held by
 * MyRewardsActivity to the join service on a background thread, then fills the details view with
 * what the service sends back. A failed call ends in an error dialog instead of details. The view
 * is returned right away, so the details text fills in later.
 */
package com.evdafen.mobile.consumer.rewards;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdafen.mobile.consumer.R;
import com.evdafen.mobile.consumer.UI.Utility;
import com.evdafen.mobile.consumer.rest.RestCall;
import com.evdafen.mobile.consumer.service.Servers;

import org.springframework.web.client.RestClientException;

/**
 * The join step: sends the customer the join form built to the rewards join service off the UI
 * thread, then shows the enrolment the server confirms (its rewards number and the recorded details).
 */
public class MyRewardsGuestJoinFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_rewards_guest_join_layout, container, false);

        // Loaded from the app's assets each time the view is made, and used for both the label and
        // the details.
        Typeface roboto = Typeface.createFromAsset(getActivity().getAssets(), "Roboto/Roboto-Light.ttf");

        TextView label = (TextView) view.findViewById(R.id.my_rewards_guest_join_label);
        label.setTypeface(roboto);

        // The host keeps the customer the join form built.
        final RewardCustomer customer = ((MyRewardsActivity) getActivity()).getRewardCustomer();
        // The service path is appended to the root URL string before Servers.url is applied.
        final String url = Servers.url(getString(R.string.root_url) + getString(R.string.rewards_join_service));

        final TextView details = (TextView) view.findViewById(R.id.my_rewards_guest_join_details);
        details.setTypeface(roboto);
        new AsyncTask<Void, Void, RewardCustomer>() {
            @Override
            protected RewardCustomer doInBackground(Void... params) {
                try {
                    RestCall restCall = new RestCall();
                    // Gson turns the customer into JSON, the JSON is posted, and the reply body is
                    // parsed back into a RewardCustomer that now carries the rewards number.
                    return restCall.makePostCall(url, restCall.wrapPostRequest(restCall.convertObjectToGsonString(customer)),
                            RewardCustomer.class).getBody();
                } catch (RestClientException e) {
                    // String.valueOf turns a null message into "null", since Log.e rejects a null
                    // message.
                    Log.e("MyRewardsGuestJoin", String.valueOf(e.getMessage()));
                    // Null tells onPostExecute that the call failed.
                    return null;
                }
            }

            // Runs on the UI thread; the view's context stays valid after the step is left.
            @Override
            protected void onPostExecute(RewardCustomer member) {
                // On failure the details view keeps its layout text, and only the dialog appears.
                if (member == null) {
                    Utility.createEvdaFenInformationalDialog(details.getContext(), details.getResources().getString(
                            R.string.customer_error_title), details.getResources().getString(R.string.general_failure)).show();
                    return;
                }
                String address = member.getAddress1();
                // The second address line is added on its own line only if it holds more than
                // spaces: "1 Main St" and "Apt 2" give "1 Main St\nApt 2", while " " adds nothing.
                if (member.getAddress2().trim().length() > 0)
                    address += "\n" + member.getAddress2();
                // The rewards number follows the confirmation label; then comes a new line and the
                // join details format, filled in order with first name, last name, address, city,
                // state, zip code, birth date and phone.
                details.setText(details.getResources().getString(R.string.confirmation_nbr) + " " + member.getRewardsNumber() + "\n"
                        + details.getResources().getString(R.string.rewards_join_details, member.getFirstName(), member.getLastName(),
                        address, member.getCity(), member.getState(), member.getZipCode(), member.getDateOfBirth(), member.getPhone()));
            }
        }.execute();

        return view;
    }
}
