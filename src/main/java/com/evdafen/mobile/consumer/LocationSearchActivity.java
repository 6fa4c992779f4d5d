/*
 * Lets the user choose a trip origin and then a destination from a searchable list of stations
 * grouped under city header rows, loaded from the local database. The requestcode extra selects
 * the mode. In mode 1, picking a location stores it in shared preferences and opens a second
 * instance of this screen in mode 2. That instance lists the origin's destinations, stores the
 * pick and returns RESULT_OK. Both loaders fill the shared data list on a background thread and
 * post runnableUi, which builds the adapter on the UI thread. The origin instance then reports the
 * outcome to its own caller through the destinationSelected extra.
 */
package com.evdafen.mobile.consumer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;

import com.evdafen.mobile.consumer.UI.Utility;
import com.evdafen.mobile.consumer.dao.BaseLocation;
import com.evdafen.mobile.consumer.dao.Destination;
import com.evdafen.mobile.consumer.dao.Location;
import com.evdafen.mobile.consumer.db.DatabaseHelper;
import com.evdafen.mobile.consumer.tools.LocationComparator;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@SuppressLint("DefaultLocale")
@EActivity(R.layout.activity_location_search)
public class LocationSearchActivity extends Activity {
	@ViewById
	ListView locationList;
	@ViewById
	EditText searchBox;
	DatabaseHelper databaseHelper;
	MyAdapter adapter;
	/**
	 * Read from the requestcode extra in init: 1 means origin selection and 2 means destination
	 * selection. getView also uses it to decide whether a station row is a Location or a
	 * Destination.
	 */
	int requestCode;
	TextWatcher filterTextWatcher;
	@ViewById
	TextView title;

	/**
	 * Filled by a background loader with station rows and city header rows and then sorted.
	 * runnableUi hands it to the adapter, and the adapter's filter keeps it as its unfiltered
	 * source.
	 */
	List<BaseLocation> data;
	List<Location> city;	

	/**
	 * Created in init on the UI thread, so the posts made by the background loaders run runnableUi
	 * on the UI thread.
	 */
	Handler handler;
	SharedPreferences sp;

	/**
	 * Runs once loading has finished. The search box is cleared before the text watcher is
	 * attached, so this reset does not trigger a filter pass.
	 */
	Runnable runnableUi = new Runnable() {
		@Override
		public void run() {

			searchBox.setText("");
			adapter = new MyAdapter(data);
			locationList.setAdapter(adapter);

			locationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Reads from adapter.list rather than data, so after filtering the position
					// maps to the visible filtered row. Header rows never reach this handler
					// because isEnabled returns false for them.
					SharedPreferences.Editor editor = sp.edit();

					if (requestCode == 1) {
						Location selected = (Location) adapter.list.get(position);
						editor.putInt("origin_id", selected.getId());
						final Intent intent = new Intent(LocationSearchActivity.this,
								LocationSearchActivity_.class);

						editor.putString("origin_city", selected.getCity());
						editor.putString("origin_state", selected.getState());
						editor.putString("origin_name", selected.getName());
						editor.putString("origin_display", selected.getDisplay());

						// Opens a second instance of this screen in destination mode. Its result
						// arrives in onActivityResult, which then closes this origin screen.
						intent.putExtra("requestcode", 2);
						// The commit happens before the destination screen starts because that
						// screen's init reads origin_id from the same preferences.
						editor.commit();
						startActivityForResult(intent, 2);
					} else if (requestCode == 2) {
						Destination selected = (Destination) adapter.list.get(position);
						editor.putInt("destination_id", selected.getId());

						editor.putString("destination_city", selected.getCity());
						editor.putString("destination_state", selected.getState());
						editor.putString("destination_name", selected.getName());
						editor.putString("destination_display",
								selected.getDisplay());
						editor.commit();
						// Returning RESULT_OK lets the origin instance report destinationSelected
						// as true.
						setResult(RESULT_OK);
						finish();
					}
				}
			});

			filterTextWatcher = new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					// Each change to the search text refilters the full list from scratch rather
					// than narrowing the previous result.
					adapter.getFilter().filter(s);				
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {					
				}

				@Override
				public void afterTextChanged(Editable s) {		
				}
			};
			searchBox.addTextChangedListener(filterTextWatcher);
		}
	};

	@AfterViews
	public void init() {
		databaseHelper = getHelper();
		data = new ArrayList<BaseLocation>();
		city = new ArrayList<Location>();
		handler = new Handler();
		sp = getSharedPreferences("com.evdafen.consumer.data", MODE_PRIVATE);

		setFont();

		// A missing extra gives 0, which falls into the default branch and closes the screen.
		requestCode = getIntent().getIntExtra("requestcode", 0);
		// Defaults to 0 when no origin has been stored yet.
		final int origin_id = sp.getInt("origin_id", 0);

		switch (requestCode) {
		case 1://initialize location search
			initDataForOrigin();
			break;
		case 2://initialize destination search
			final String strDest = getResources().getString(R.string.location_popup_title_to);
			title.setText(strDest);
			initDataForDestination(origin_id);
			break;
		default:
			finish();
			break;
		}
	}

	public void setFont() {
		Typeface roboto = Typeface.createFromAsset(
				getAssets(), "Roboto/Roboto-Light.ttf");
		title.setTypeface(roboto);
		searchBox.setTypeface(roboto);
	}

	/**
	 * Fetches the helper on first use and returns the cached one afterwards.
	 */
	public DatabaseHelper getHelper() {
		if (databaseHelper == null){
			databaseHelper =
					DatabaseHelper.getHelper(this);
		}

		return databaseHelper;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Runs in the origin screen when the destination screen returns. Any result other than
		// RESULT_OK, such as the user backing out, still ends this screen with RESULT_OK but with
		// destinationSelected set to false. Callers must therefore check the extra, not the result
		// code.
		if(data==null)
		{
			data=new Intent();
		}
		if(resultCode==RESULT_OK)
		{
			data.putExtra("destinationSelected", true);
		}
		else
		{
			data.putExtra("destinationSelected", false);	
		}

		setResult(RESULT_OK, data);
		finish();

	}

	@Background
	public void initDataForOrigin() {
		try {
			Dao<Location, Integer> locationDao = databaseHelper
					.getLocationDao();

			QueryBuilder<Location, Integer> qb = locationDao.queryBuilder();
			// The first query returns every location sorted by City, and these become the
			// selectable station rows.
			qb.orderBy("City", true);
			data.addAll(qb.query());

			// The same builder is then narrowed to one row per distinct City. Those rows become
			// the header entries once they are marked as groups.
			qb.selectColumns("City");
			qb.groupBy("City");
			city = qb.query();

			// An empty city result means no locations exist, so an error dialog is shown and no
			// adapter is ever set.
			if (city != null && city.size() > 0) {
				for (BaseLocation location : city) {
					location.setGroup(true);
				}

				data.addAll(city);
				// Sorting merges headers and stations into one list. LocationComparator decides
				// where each header lands relative to its stations.
				Collections.sort(data, new LocationComparator());
				handler.post(runnableUi);
			} else
			{
				showErrorDialogOnUiThread();
			}
		} catch (SQLException e) {
			e.printStackTrace();
			showErrorDialogOnUiThread();
		}
	}

	@UiThread
	public void showErrorDialogOnUiThread()
	{
		final String strTitle = getResources().getString(R.string.evdafen_mobile);
		final String strText = getResources().getString(R.string.error_street);		
		final Dialog dialog = Utility.createEvdaFenInformationalDialog(this, strTitle, strText);
		dialog.show();
	}

	@Background
	public void initDataForDestination(int origin_id) {
		try {
			Dao<Location, Integer> locationDao = databaseHelper
					.getLocationDao();
			// Loads the origin stored by the origin screen. Its destinations provide the station
			// rows for this mode.
			Location origin = locationDao.queryForId(origin_id);
			Collection<Destination> destinations = origin.getDestinations();

			Iterator<Destination> iterator = destinations.iterator();
			// add destinations and collect their distinct cities
			List<String> cityNames = new ArrayList<String>();
			while (iterator.hasNext()) {
				BaseLocation bl = iterator.next();
				data.add(bl);

				String cityName = bl.getCity();
				// The linear lookup keeps cityNames distinct, in the order the cities are first
				// seen.
				if (cityNames.indexOf(cityName)==-1)
					cityNames.add(cityName);
			}

			// add city group
			for (String cityName : cityNames) {
				// Each header row is a new, unsaved Location that holds only the city name and the
				// group flag.
				BaseLocation group = new Location();
				group.setCity(cityName);
				group.setGroup(true);
				data.add(group);
			}

			Collections.sort(data, new LocationComparator());
			handler.post(runnableUi);
		} catch (SQLException e) {
			e.printStackTrace();
			showErrorDialogOnUiThread();
		}
	}

    @Override
    public void onStart()
    {
        super.onStart();
        EasyTracker easyTracker = EasyTracker.getInstance(this);
        easyTracker.set("&cd", "Search Station"); // screen name
        easyTracker.send(MapBuilder
                .createAppView()
                .build()
        );
    }

    @Override
    public void onStop()
    {
        super.onStop();

    }
	@SuppressLint("DefaultLocale")
	private class MyAdapter extends BaseAdapter implements Filterable {
		private List<BaseLocation> list;
		private LocationFilter filter;

		public MyAdapter(List<BaseLocation> list) {
			super();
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
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			// Disabling header rows makes the list ignore taps on them.
			if (list.get(position).isGroup())
				return false;
			else
				return super.isEnabled(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Typeface roboto = Typeface.createFromAsset(
					getAssets(), "Roboto/Roboto-Light.ttf");
			Typeface roboto_bold = Typeface.createFromAsset(
					getAssets(), "Roboto/Roboto-Bold.ttf");
			View view;
			if (list.get(position).isGroup()) {
				view = LayoutInflater
						.from(getApplicationContext())
						.inflate(
								R.layout.listlayout_header,
								null);
				TextView text = (TextView) view
						.findViewById(R.id.header);

                // Counts the consecutive rows after this header that share its city, stopping at
                // the first different city, and takes the state from the last match. A header
                // followed by two of its stations gives nCityCount 2 and the label "City, ST - All
                // Stations". One station gives "City, ST", and none gives the ERROR label.
                int nCityCount = 0;
                String strState = "xx";
                String strCityCurr = list.get(position).getCity();
                int nListCount = list.size();
                for( int i = position + 1; i < nListCount; i++ )
                {
                    String strCityNext = list.get(i).getCity();
                    if( strCityNext.equals( strCityCurr ) )
                    {
                        nCityCount++;
                        strState = list.get(i).getState();
                    }
                    else
                    {
                        break;
                    }
                }

                if( nCityCount == 0 )
                {
                    text.setText( strCityCurr + " - ERROR" );
                }
                if( nCityCount == 1 )
                {
                    text.setText( strCityCurr + ", " + strState );
                }
                if( nCityCount >= 2 )
                {
                    text.setText( strCityCurr + ", " + strState + " - All Stations" );
                }

				text.setTypeface(roboto_bold);
			} else {
				view = LayoutInflater
						.from(getApplicationContext())
						.inflate(
								R.layout.listlayout_item,
								null);
				TextView text = (TextView) view
						.findViewById(R.id.item);

				text.setText(((BaseLocation) getItem(position)).getDisplay());

				text.setTypeface(roboto);
				text = (TextView) view.findViewById(R.id.to);

				StringBuffer sb = new StringBuffer();
				sb.append("(To ");

				Collection<Destination> destinations;
				
				// In origin mode each row is a Location with its own destinations. In destination
				// mode each row is a Destination, so the destinations of its parent location are
				// listed instead.
				if (requestCode == 1)
				{				
					destinations = ((Location) list
							.get(position)).getDestinations();
				} else {
					
					destinations = ((Destination) list
							.get(position)).getLocation().getDestinations();
				}

				Iterator<Destination> iterator = destinations.iterator();

				List<String> cityNames = new ArrayList<String>();
				String city;
				int i;
				while (iterator.hasNext()) {
					city = iterator.next().getCity();

					if (cityNames.indexOf(city)==-1)
						cityNames.add(city);
				}

				// join the cities into one line
				i=0;
				// Joins the city names with commas and puts " Or " before the last one. For [A, B,
				// C] the loop appends "A, ", then B, then " Or C", giving "(To A, B Or C)". [A, B]
				// gives "(To A Or B)", [A] gives "(To A)", and an empty list gives "(To )".
				if(cityNames.size()!=0)
				{
					for (i = 0;i<cityNames.size()-2;i++)
					{
						sb.append(cityNames.get(i)).append(", ");
					}

					sb.append(cityNames.get(i));
					i++;

					if(i<cityNames.size())
					{
						sb.append(" Or ");
						sb.append(cityNames.get(i));
					}					
				}
				sb.append(")");
				text.setText(sb.toString());
				text.setTypeface(roboto);
			}
			return view;
		}

		/**
		 * The filter is created once and keeps the list the adapter held on that first call, which
		 * is the full data list, as its source.
		 */
		public Filter getFilter() {
			if (filter == null)
				filter = new LocationFilter(this.list);
			return filter;
		}

		@SuppressLint("DefaultLocale")
		private class LocationFilter extends Filter {
			private List<BaseLocation> original;

			public LocationFilter(List<BaseLocation> list) {
				original = list;
			}

			@SuppressLint("DefaultLocale")
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				List<BaseLocation> mList = new ArrayList<BaseLocation>();

				// An empty or null constraint restores the complete unfiltered list.
				if (constraint == null || constraint.length() == 0) {
					results.values = original;
					results.count = original.size();
				} else {

					for (BaseLocation loc : original) {
						// Case-insensitive prefix match on the display text, so typing "sa" keeps
						// a station whose display starts with "San".
						if (loc.getDisplay().toUpperCase().startsWith(constraint.toString().toUpperCase())) {
							mList.add(loc);
						}
					}
					results.values = mList;
					results.count = mList.size();
				}

				return results;
			}

			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				// Swapping the adapter's list changes what both getView and the click handler read
				// for each position.
				MyAdapter.this.list = (List<BaseLocation>) results.values;
				adapter.notifyDataSetChanged();

			}
		}
	}
}
