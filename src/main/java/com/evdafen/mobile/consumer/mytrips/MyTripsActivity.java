package com.evdafen.mobile.consumer.mytrips;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.evdafen.mobile.consumer.BaseActivity;
import com.evdafen.mobile.consumer.R;
import com.evdafen.mobile.consumer.UI.Utility;
import com.evdafen.mobile.consumer.model.Trip;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * Lists the trips bought on this device (the "MyTrips" list checkout writes), one TripView a
 * trip. A tap opens the trip's boarding details.
 */
public class MyTripsActivity extends BaseActivity {

    private List<Trip> trips;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd-MMM-yyyy");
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
        if (trips == null)
            trips = new ArrayList<Trip>();

        ListView tripList = (ListView) findViewById(R.id.trip_list);
        tripList.setEmptyView(findViewById(R.id.no_trips));
        tripList.setAdapter(new TripAdapter());
        tripList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyTripsActivity.this, TripDetailActivity.class);
                intent.putExtra("TripDetail", trips.get(position));
                startActivity(intent);
            }
        });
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
        if (!closeIfDrawerIsOpen())
            super.onBackPressed();
    }
}
