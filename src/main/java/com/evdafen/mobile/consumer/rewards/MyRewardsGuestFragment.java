/*
 * Shows the rewards screen for a guest. It inflates the layout, fills two benefit lines from a
 * string array, applies Roboto fonts and passes the join button press to the host activity.
 * onAttach must run before the button can be clicked, because it stores the activity as the
 * listener that the click handler calls.
 */
package com.evdafen.mobile.consumer.rewards;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evdafen.mobile.consumer.R;
import com.evdafen.mobile.consumer.purchase.OnActionButtonPressedListener;

public class MyRewardsGuestFragment extends Fragment {
    private OnActionButtonPressedListener onActionButtonPressedCallback;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The cast throws ClassCastException if the host activity does not implement
        // OnActionButtonPressedListener, so any activity hosting this fragment must implement it.
        onActionButtonPressedCallback = (OnActionButtonPressedListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.myrewards_as_guest, container, false);

        // The array must hold at least two entries, because indices 0 and 1 are read below.
        String[] goodnessStr = getActivity().getResources().getStringArray(R.array.join_us_goodness);

        // Fonts are loaded from the app assets each time the view is created, and createFromAsset
        // fails if the files are missing under Roboto/.
        Typeface roboto = Typeface.createFromAsset(getActivity().getAssets(), "Roboto/Roboto-Light.ttf");
        Typeface roboto_italic = Typeface.createFromAsset(getActivity().getAssets(), "Roboto/Roboto-BoldItalic.ttf");

        TextView goodness1 = (TextView)view.findViewById(R.id.join_us_goodness1);
        goodness1.setText(goodnessStr[0]);
        TextView goodness2 = (TextView)view.findViewById(R.id.join_us_goodness2);
        goodness2.setText(goodnessStr[1]);

        TextView title = (TextView)view.findViewById(R.id.rewards_title);
        title.setText("My Bolt Rewards");
        title.setTypeface(roboto);

        TextView whyjoin = (TextView)view.findViewById(R.id.whyjoin);
        whyjoin.setTypeface(roboto);

        TextView joinus_warning = (TextView)view.findViewById(R.id.joinus_warning);
        joinus_warning.setTypeface(roboto_italic);

        goodness1.setTypeface(roboto);
        goodness2.setTypeface(roboto);

        Button joinus = (Button)view.findViewById(R.id.joinus);
        joinus.setTypeface(roboto);
        joinus.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              onActionButtonPressedCallback.continuePressed();
          }
        });


        return view;
    }

}
