/*
 * Loads every stored Location on a background thread, sorted by city, and flattens the result into
 * a list of city header rows and station rows for a ListView. initData queries through the ORM DAO
 * and fills the shared fields data, list and adapter. It then posts runnableUi or runnableError to
 * the Handler made in onCreate, so all view work happens on the main thread. MyAdapter and the
 * click listener read the same list, so a row's position is its index in that list. Tapping a
 * station row opens StationInformationActivity with that station's id, while header rows ignore
 * taps.
 */
package com.evdafen.mobile.consumer.information;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evdafen.mobile.consumer.BaseActivity;
import com.evdafen.mobile.consumer.HomeActivity;
import com.evdafen.mobile.consumer.R;
import com.evdafen.mobile.consumer.UI.Utility;
import com.evdafen.mobile.consumer.dao.Location;
import com.evdafen.mobile.consumer.db.DatabaseHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.BackgroundExecutor;

public class LocationListActivity extends BaseActivity {

	DatabaseHelper databaseHelper;

	ListView listView;

	MyAdapter adapter;

	List<LocationEntry> list;

	List<Location> data;

	Typeface roboto;
	
	/**
	 * Created in onCreate on the main thread, so runnables posted to it from the background task
	 * run on the main thread.
	 */
	Handler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_locations);
		currentTag = "LocationInformation";
		drawerAdapter.setSelectedGroup(7);
		drawerList.setSelectedGroup(7);
		handler = new Handler();
		listView = (ListView) findViewById(R.id.exListView);
		setFont();
		// Must run after listView is found and handler is created, since the runnables it posts
		// use both.
		initData();
	}
	
	private void setFont() {
		roboto = getRobotoLight();
		TextView title = (TextView) findViewById(R.id.title);
		title.setTypeface(roboto);
	}

	public void initData() {
		// The task body runs off the main thread, so it must not touch views directly; results go
		// back through handler instead.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
			@Override
			public void execute() {
				databaseHelper = DatabaseHelper.getHelper(LocationListActivity.this);
				Dao<Location, Integer> dao;
				try {
					dao = databaseHelper.getLocationDao();

					QueryBuilder<Location, Integer> qb = dao.queryBuilder();
					// Sorting by City makes each city's stations consecutive, so the
					// change-of-city check below adds one header per city.
					qb.orderBy("City", true);
					data = qb.query();
					list = new ArrayList<LocationEntry>();
					String currentCity = "";
					if(data!=null && data.size()>0) {
						for (Location l : data) {
							// Insert a city header before the first station of each city
							if (!(currentCity.equals(l.getCity()))) {
								currentCity = l.getCity();
								// Counts every location in the whole result with this city to
								// choose the header wording. For example, two Boston stations in
								// MA give "Boston, MA - All Stations", while a single one gives
								// "Boston, MA". The state shown comes from the city's first
								// station.
								int nCityCount = 0;
								for(Location other : data) {
									String strCityCur = other.getCity();
									if(strCityCur.equals(currentCity)) {
										nCityCount++;
									}
								}
								if(nCityCount == 0){
									list.add(new LocationEntry("group",l.getCity() + ", - ERROR", 0));
								}
								if(nCityCount == 1){
									list.add(new LocationEntry("group",l.getCity() + ", " + l.getState(), 0));
								}
								if(nCityCount >= 2) {
									list.add(new LocationEntry("group", l.getCity() + ", " + l.getState() + " - All Stations", 0));
								}
							}
							// Station rows carry the database id that is used when the row is
							// tapped; header rows carry 0.
							list.add(new LocationEntry("child", l.getCity() + ", " + l.getAddress1(), l.getId()));
						}

						adapter = new MyAdapter(getApplicationContext(), list);
						handler.post(runnableUi);
					} else {
						// A null or empty query result shows the same error dialog as a failed
						// query.
						handler.post(runnableError);
					}
				} catch (SQLException e) {
					e.printStackTrace();
					handler.post(runnableError);
				}
			}
		});
	}
	
	/** Shows the error dialog in place of the list. */
	Runnable runnableError = new Runnable() {
		@Override
		public void run() {
			Dialog dialog = Utility.createEvdaFenInformationalDialog(LocationListActivity.this, getResources().getString(R.string.sorry_error), getResources().getString(R.string.error_loading_locations));
			dialog.show();
		}
	};

	Runnable runnableUi = new Runnable() {
		@Override
		public void run() {
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
							// position indexes list directly because MyAdapter was built on this
							// same list.
							LocationEntry le = list.get(position);
							if(le.getType().equals("child")){
								Intent intent = new Intent(LocationListActivity.this,
										StationInformationActivity.class);
								intent.putExtra("Location_id", le.getId());
								startActivity(intent);
							}
				}
			});
		}
	};

	/**
	 * One row of the list: type is "group" for a city header or "child" for a station, value is
	 * the displayed text, and id is the Location id (0 for headers).
	 */
	private class LocationEntry {
		private String type;
		private String value;
		private int id;

		public LocationEntry(String type, String value, int id) {
			this.type = type;
			this.value = value;
			this.id = id;
		}

		public int getId() {
			return id;
		}

		public String getType() {
			return type;
		}

		public String getValue() {
			return value;
		}

	}

	private class MyAdapter extends BaseAdapter {
		private final Context context;
		private List<LocationEntry> list;

		public MyAdapter(Context context, List<LocationEntry> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Positions double as ids; the click handler uses position, not this id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LocationEntry entry = list.get(position);
			View view;
			// Any type other than "group" is drawn with the station layout, and a fresh view is
			// inflated on every call.
			if ("group".equals(entry.getType())) {
				view = LayoutInflater.from(context).inflate(
						R.layout.list_item_group, null);
				TextView cityNameTextView = (TextView) view.findViewById(R.id.city_name);
				cityNameTextView.setText(entry.getValue());
				cityNameTextView.setTypeface(roboto);
			} else {
				view = LayoutInflater.from(context).inflate(
						R.layout.list_item_location_action, null);
				TextView cityLocationTextView = (TextView) view.findViewById(R.id.locations);
				cityLocationTextView.setText(entry.getValue());
				cityLocationTextView.setTypeface(roboto);
			}
			return view;
		}

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		// When no drawer was open, back goes to HomeActivity with the task cleared instead of the
		// default behaviour, so this screen is not left beneath it.
		if(!closeIfDrawerIsOpen()){
			Intent intent = new Intent(LocationListActivity.this, HomeActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
		}
	}
}
