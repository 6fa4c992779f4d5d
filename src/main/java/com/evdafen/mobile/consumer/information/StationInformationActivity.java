/*
 * Shows the details of one Location chosen by the "Location_id" intent extra: city and state,
 * description, name, full address and the names of its connected destinations. onCreate styles the
 * text views, then reads the row synchronously through the ORM DAO on the main thread and fills
 * the views. formatStationConnections builds the connections text.
 */
package com.evdafen.mobile.consumer.information;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

import com.evdafen.mobile.consumer.BaseActivity;
import com.evdafen.mobile.consumer.R;
import com.evdafen.mobile.consumer.dao.Destination;
import com.evdafen.mobile.consumer.dao.Location;
import com.evdafen.mobile.consumer.db.DatabaseHelper;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Iterator;

public class StationInformationActivity extends BaseActivity {
	SharedPreferences sp;

	/**
	 * Puts each destination name on its own line with a trailing newline, skipping any destination
	 * whose id equals this location's id. For location 3 with destinations 3, 5 and 7, only the
	 * names of 5 and 7 appear. Returns an empty string when there are no destinations.
	 */
	private String formatStationConnections(Location location) {
		StringBuilder sb = new StringBuilder();
		Collection<Destination> destinations = location.getDestinations();
		if (destinations != null && destinations.iterator() != null) {
			Iterator<Destination> iterator = destinations.iterator();
			while (iterator.hasNext()) {
				Destination destination = iterator.next();
				if (destination.getId() != location.getId()) {
					sb.append(destination.getName());
					sb.append("\n");
				}
			}
		}
		return sb.toString();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_station_information);

		sp = getSharedPreferences("com.evdafen.consumer.data", Context.MODE_PRIVATE);

		Typeface roboto = getRobotoLight();
		Typeface roboto_bold = Typeface.createFromAsset(getAssets(),
                "Roboto/Roboto-Bold.ttf");

		TextView title = (TextView) findViewById(R.id.title);
		TextView stationDescriptionTitle = (TextView) findViewById(R.id.station_description_title);
		TextView stationDescription = (TextView) findViewById(R.id.station_description);
		TextView stationFullName = (TextView) findViewById(R.id.station_full_name);
		TextView fullNameTitles = (TextView) findViewById(R.id.full_name_titles);
		TextView city = (TextView) findViewById(R.id.city);
		TextView stationConnectionTitle = (TextView) findViewById(R.id.station_connection_title);
		TextView stationConnection = (TextView) findViewById(R.id.station_connection);

		title.setTypeface(roboto);
		stationDescriptionTitle.setTypeface(roboto_bold);
		stationDescription.setTypeface(roboto);
		stationFullName.setTypeface(roboto);
		fullNameTitles.setTypeface(roboto_bold);
		city.setTypeface(roboto);
		stationConnectionTitle.setTypeface(roboto_bold);
		stationConnection.setTypeface(roboto);

		// 0 is the default when the extra is absent, so the screen closes before touching the
		// database.
		int origin_id = getIntent().getIntExtra("Location_id", 0);
		if(origin_id == 0){
			finish();
			return;
		}
		try {
			DatabaseHelper databaseHelper = DatabaseHelper.getHelper(this);
			Dao<Location, Integer> locationDao = databaseHelper.getLocationDao();
			Location location = locationDao.queryForId(origin_id);
			city.setText(location.getCity() + ", " + location.getState());
			stationDescription.setText(location.getLocationDesc());
			fullNameTitles.setText(location.getName());
			// The address line reads address1, city and state separated by commas, then a space
			// and the zipcode.
			stationFullName.setText(location.getAddress1() + ", "
					+ location.getCity() + ", "
					+ location.getState() + " "
					+ location.getZipcode());
			stationConnection.setText(formatStationConnections(location));

		} catch (SQLException e) {
			// On a query failure the stack trace is printed, and the views keep whatever text the
			// layout gave them.
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open drawer; only when none was open does it return to the previous
		// screen.
		if(!closeIfDrawerIsOpen())
			super.onBackPressed();
	}
}
