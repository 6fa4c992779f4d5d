/*
 * Shows a rewards member's trips and point balance. After AndroidAnnotations binds the views, init
 * sets fonts and the analytics tracker, then initData reads the first stored Customer and fills
 * the texts and one icon per point. retrieveCustomer falls back to an empty Customer when the
 * table is empty or the query fails. onStart and onStop send a screen view through the tracker
 * that init assigned, so init must have run before either of them.
 */
package com.evdafen.mobile.consumer.rewards;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdafen.mobile.consumer.R;
import com.evdafen.mobile.consumer.ScheduleActivity;
import com.evdafen.mobile.consumer.dao.Customer;
import com.evdafen.mobile.consumer.db.DatabaseHelper;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.j256.ormlite.dao.Dao;
import com.splunk.mint.Mint;

import java.sql.SQLException;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.myrewards_as_member)
public class MyRewardsMemberFragment extends Fragment {

    DatabaseHelper databaseHelper;

    @ViewById(R.id.rewards_title)
    TextView title;

    @ViewById(R.id.reward_nbr)
    TextView reward_nbr;

    @ViewById(R.id.currentbal)
    TextView currentbal;

    @ViewById(R.id.book_trip_msg)
    TextView book_trip_msg;

    @ViewById(R.id.book_trip_msg2)
    TextView book_trip_msg2;

    @ViewById(R.id.joinus_warning)
    TextView joinus_warning;

    @ViewById(R.id.booktrip)
    Button book;

    @ViewById(R.id.rewards_icon)
    LinearLayout rewards_icon;

    protected EasyTracker tracker;

    @AfterViews
    public void init() {
        Typeface roboto = Typeface.createFromAsset(getActivity().getAssets(), "Roboto/Roboto-Light.ttf");
        Typeface roboto_italic = Typeface.createFromAsset(getActivity().getAssets(), "Roboto/Roboto-BoldItalic.ttf");
        Typeface roboto_bold = Typeface.createFromAsset(getActivity().getAssets(), "Roboto/Roboto-Bold.ttf");

        title.setText("My Bolt Rewards");
        title.setTypeface(roboto);

        currentbal.setTypeface(roboto);

        reward_nbr.setTypeface(roboto_bold);

        book_trip_msg.setTypeface(roboto);

        book_trip_msg2.setTypeface(roboto);

        joinus_warning.setTypeface(roboto_italic);

        book.setTypeface(roboto);

        // Kept in a field because onStart and onStop reuse it.
        tracker = EasyTracker.getInstance(getActivity());

        initData();
    }

    /**
     * The annotation makes the call run on the UI thread, which the view changes below require.
     */
    @UiThread
    public void initData() {
        Customer customer = retrieveCustomer();

        reward_nbr.setText(getActivity().getResources().getString(R.string.rewards_nbr, customer.getTripsEarned()));
        SpannableString earnFreeTripText = new SpannableString(getResources().getString(R.string.earn_free_trip, customer.getPointsNextReward()));
        // Bolds only the single character at index 5 of the formatted text. The offset depends on
        // the resource's wording and the width of the inserted number, and a text shorter than 6
        // characters makes setSpan throw.
        earnFreeTripText.setSpan(new StyleSpan(Typeface.BOLD), 5, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        book_trip_msg.setText(earnFreeTripText);

        SpannableString freeTripText = new SpannableString(getResources().getString(R.string.free_trip_msg));
        // Uses the same fixed offsets: characters 15 to 19 of free_trip_msg are bolded, so the
        // string must stay at least 20 characters long.
        freeTripText.setSpan(new StyleSpan(Typeface.BOLD), 15, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        book_trip_msg2.setText(freeTripText);

        LayoutInflater layoutInflater= LayoutInflater.from(getActivity());
        // The icon count is points earned plus points still needed. For example, 3 earned and 7 to
        // go gives 10 icons: the first 3 red and the other 7 gray.
        int pointsPerTrip = customer.getPointsEarned().intValue() + customer.getPointsNextReward().intValue();

        for (int idx=1; idx<=pointsPerTrip; idx++) {
            if (idx <= customer.getPointsEarned().intValue()) {
                // Icons are appended to the layout, so calling initData again would add a second
                // set of icons.
                rewards_icon.addView(layoutInflater.inflate(R.layout.bolt_rewards_red, null));
            } else {
                rewards_icon.addView(layoutInflater.inflate(R.layout.bolt_rewards_gray, null));
            }
        }

    }

    private Customer retrieveCustomer() {
        // Returned as-is when no row exists or the query throws.
        Customer customer = new Customer();

        try {
            DatabaseHelper databaseHelper = DatabaseHelper.getHelper(getActivity());
            Dao<Customer,Integer> customerDao = databaseHelper.getCustomerDao();

            List<Customer> customers = customerDao.queryForAll();
            // Only the first row is used, and any further customers are ignored.
            if (customers.size() > 0) {
                customer = customers.get(0);
            }
        } catch(SQLException sqlException) {
            sqlException.printStackTrace();
            Mint.logException(sqlException);
        }

        return customer;
    }

    @Click(R.id.booktrip)
    public void booktrip() {
        startActivity(new Intent(getActivity(), ScheduleActivity.class));
    }

    @Override
    public void onStart() {
        super.onStart();
        tracker.set("&cd", "My BoltRewards"); //this is the id of the view in analytics
        tracker.send(MapBuilder.createAppView().build());
    }

    @Override
    public void onStop() {
        super.onStop();
        tracker.set("&cd", "My BoltRewards"); //this is the id of the view in analytics
        tracker.send(MapBuilder.createAppView().build());
    }
}
