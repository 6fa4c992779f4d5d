/*
 * Shows the trips saved on this device in one list and opens TripDetailActivity with the tapped
 * Trip. When a sign-in token is present, a background task joins the stored transaction ids into
 * one server query. Its result adds the server's trips to the same list after their dates are
 * converted. The list is shared by the adapter, the click handler and the task, and it changes
 * only on the main thread, in onCreate and onPostExecute.
 */
package com.evdafen.mobile.consumer.mytrips;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.evdafen.mobile.consumer.BaseActivity;
import com.evdafen.mobile.consumer.R;
import com.evdafen.mobile.consumer.UI.Utility;
import com.evdafen.mobile.consumer.dao.Transaction;
import com.evdafen.mobile.consumer.db.DatabaseHelper;
import com.evdafen.mobile.consumer.model.PurchasedTrip;
import com.evdafen.mobile.consumer.model.Trip;
import com.evdafen.mobile.consumer.rest.RestCall;
import com.evdafen.mobile.consumer.service.Servers;
import com.evdafen.mobile.consumer.usecase.GetAuthTokenUseCase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * Lists the trips bought on this device (the "MyTrips" list checkout writes) and, for a signed-in
 * member, the member's trips from the server for the trip records stored at sign-in and purchase,
 * one TripView a trip. A tap opens the trip's boarding details.
 */
public class MyTripsActivity extends BaseActivity {

    private List<Trip> trips;
    /**
     * Keeps the device's default time zone, since only timeFormat gets Chicago in onCreate.
     * SimpleDateFormat is not thread-safe, and both formatters are used only from getView on the
     * main thread.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd-MMM-yyyy");
    /**
     * A 12-hour clock with an AM/PM mark: 14:05 shows as "2:05 PM".
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm aa");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_trips);
        currentTag = "MyTrips";
        drawerAdapter.setSelectedGroup(4);
        drawerList.setSelectedGroup(4);

        // Times show in America/Chicago, as on the trip details.
        timeFormat.setTimeZone(TimeZone.getTimeZone("America/Chicago"));

        trips = Utility.retrieveMyTrips(this);
        // No saved trips gives an empty list, so the adapter and the later adds always have a list
        // to work on.
        if (trips == null)
            trips = new ArrayList<Trip>();

        ListView tripList = (ListView) findViewById(R.id.trip_list);
        // The empty view also stays up while the server trips are still loading.
        tripList.setEmptyView(findViewById(R.id.no_trips));
        final TripAdapter adapter = new TripAdapter();
        tripList.setAdapter(adapter);
        tripList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyTripsActivity.this, TripDetailActivity.class);
                // The position indexes trips directly, because the list has no header rows.
                intent.putExtra("TripDetail", trips.get(position));
                startActivity(intent);
            }
        });

        // With no token, only the saved trips show and no network call is made.
        final String authToken = new GetAuthTokenUseCase().execute(this);
        if (authToken != null) {
            new AsyncTask<Void, Void, PurchasedTrip>() {
                @Override
                protected PurchasedTrip doInBackground(Void... params) {
                    try {
                        // the member's trip records, as sign-in and purchases store them
                        StringBuilder records = new StringBuilder();
                        // Runs on the background thread. Ids 7 and 9 join to "7,9", and with no
                        // rows the query ends in an empty "transactionIds=".
                        for (Transaction transaction : DatabaseHelper.getHelper(MyTripsActivity.this).getTransactionsDao().queryForAll()) {
                            records.append(records.length() == 0 ? "" : ",").append(transaction.getTransactionId());
                        }
                        // Any failure here, whether database, network or the cast, becomes null
                        // and then the error dialog.
                        return (PurchasedTrip) new RestCall().makeAuthenticatedGetCall(Servers.url(getString(R.string.root_url)
                                + "/trips?transactionIds=" + records), authToken, PurchasedTrip.class).getBody();
                    } catch (Exception e) {
                        return null;
                    }
                }

                @Override
                protected void onPostExecute(PurchasedTrip purchasedTrip) {
                    // A missing body or a missing trip list shows the dialog and leaves the saved
                    // trips on screen.
                    if (purchasedTrip == null || purchasedTrip.getTrips() == null) {
                        Utility.createEvdaFenInformationalDialog(MyTripsActivity.this, getString(R.string.network_error_title),
                                getString(R.string.general_failure)).show();
                        return;
                    }
                    // The server's dates are "/Date(millis-0600)/" texts; the rows show the Dates.
                    for (Trip trip : purchasedTrip.getTrips()) {
                        trip.setDateTimeOfTravel(Utility.convertDate(trip.getDateOfTravel()));
                        trip.setDateTimeOfArrival(Utility.convertDate(trip.getDateOfArrival()));
                        // Server trips go after the saved ones in their given order, with no check
                        // for a trip already in the list.
                        trips.add(trip);
                    }
                    // Called after the list changes on the main thread, so the adapter redraws
                    // with the new count.
                    adapter.notifyDataSetChanged();
                }
            }.execute();
        }
    }

    private class TripAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return trips.size();
        }

        @Override
        public Object getItem(int position) {
            return trips.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only TripViews are made here, so a recycled convertView is always one and the cast
            // holds.
            TripView row = convertView != null ? (TripView) convertView : new TripView(MyTripsActivity.this);
            Trip trip = trips.get(position);
            row.originDate.setText(dateFormat.format(trip.getDateTimeOfTravel()));
            row.originLocation.setText(trip.getOrigin().getDisplayCityStateAbbr());
            row.originTime.setText(timeFormat.format(trip.getDateTimeOfTravel()));
            row.destinationLocation.setText(trip.getDestination().getDisplayCityStateAbbr());
            row.destinationTime.setText(timeFormat.format(trip.getDateTimeOfArrival()));
            return row;
        }
    }

    @Override
    public void onBackPressed() {
        // When closeIfDrawerIsOpen returns true the back press stops there; otherwise the activity
        // handles it as usual.
        if (!closeIfDrawerIsOpen())
            super.onBackPressed();
    }
}
