/*
 * Shows the cart's pending purchase items (rows whose state is 0) as a list of one-way or
 * round-trip itinerary cards, and lets the user mark rows and delete them. onCreate builds the
 * list header and adapter, then initData queries the database on a background thread and posts
 * runnableUi to the main thread, which swaps in the loaded rows and resets the marks. The int
 * array selected is shared by the adapter's tap handlers, markAll and delete, with one slot per
 * loaded row where 1 means marked. delete removes the marked rows; if it removed every row it
 * opens the schedule screen flagged as an empty cart, otherwise it finishes, with RESULT_OK if
 * anything was removed.
 */
package com.evdafen.mobile.consumer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evdafen.mobile.consumer.dao.Location;
import com.evdafen.mobile.consumer.dao.PurchaseItem;
import com.evdafen.mobile.consumer.db.DatabaseHelper;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.androidannotations.api.BackgroundExecutor;

/**
 * setup mark and delete menu response operation
 */
@SuppressLint("SimpleDateFormat")
public class EditCartActivity extends BaseActivity {
	ListView cartlist;
	/**
	 * Rows shown in the list. The background query replaces this with a new list object, so the
	 * adapter must be handed the new reference through setList.
	 */
	List<PurchaseItem> originData;

	/**
	 * Mark flags that run parallel to originData by index, 1 for marked and 0 otherwise. It stays
	 * null until the first load is applied, which markAll and delete use as their guard for
	 * nothing loaded.
	 */
	int[] selected;
	/**
	 * Runs on the main thread through handler. It must size selected to the new row count before
	 * notifyDataSetChanged, because getView indexes selected by row position; the fresh array also
	 * clears every earlier mark. setList is needed because initData assigns a new list to
	 * originData while the adapter still holds the old one.
	 */
	Runnable runnableUi = new Runnable() {
		public void run() {
			selected = new int[originData.size()];
			adapter.setList(originData);
			adapter.notifyDataSetChanged();
		}
	};

	/**
	 * Created in onCreate on the main thread, so runnables posted from the background query run on
	 * the UI thread.
	 */
	Handler handler;
	MyAdapter adapter;

	String[] week;
	String[] monthInWords;
	DatabaseHelper databaseHelper;
	SharedPreferences sp;

	/**
	 * Assigned inside the background query before runnableUi is posted, so whenever selected is
	 * non-null this DAO is already set for delete.
	 */
	Dao<PurchaseItem, Integer> purchaseItemDao;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_cart);

		TextView markicon = (TextView) findViewById(R.id.markicon);
		TextView deleteicon = (TextView) findViewById(R.id.deleteicon);

		cartlist = (ListView) findViewById(R.id.cartlist);

		LinearLayout markButton = (LinearLayout) findViewById(R.id.markbutton);
		LinearLayout deleteButton = (LinearLayout) findViewById(R.id.deletebutton);
		markButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				markAll();
			}
		});

		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				delete();
			}
		});

		// Icon glyph font for the mark and delete button labels.
		Typeface font = Typeface.createFromAsset(getAssets(), "foundation-icons.ttf");
		markicon.setTypeface(font);
		deleteicon.setTypeface(font);

		week = getResources().getStringArray(R.array.day_of_week);
		monthInWords = getResources().getStringArray(R.array.month_in_words);

		// The field is still null at this point, so getHelper obtains the helper from
		// DatabaseHelper here.
		databaseHelper = getHelper();
		handler = new Handler();
		sp = getSharedPreferences("com.evdafen.consumer.data", MODE_PRIVATE);


		// Starts empty so the adapter can be attached before the query returns; getCount is then 0
		// and getView never reads the still-null selected.
		originData = new ArrayList<PurchaseItem>();

		adapter = new MyAdapter(this, originData);

		Typeface roboto = getRobotoLight();
		View headerView = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.view_cart_header, null);
		TextView headerTitle = (TextView) headerView.findViewById(R.id.agreement);
		headerTitle.setTypeface(roboto);
		// The header step number depends on the stored trip-type choice: 0 gives step 3, and any
		// other value, including the default 1 when nothing is stored, gives step 2.
		int selector = sp.getInt("OneWayRoundTripSelector", 1);
		if(selector == 0){
			headerTitle.setText("3. Confirm Itinerary");
		}else{
			headerTitle.setText("2. Confirm Itinerary");
		}
		TextView subtitleText = (TextView) headerView.findViewById(R.id.subtitle_text);
		subtitleText.setTypeface(roboto);

		headerTitle = (TextView) headerView.findViewById(R.id.agreementLabel);
		headerTitle.setTypeface(roboto);
		// The header is added before setAdapter and is not selectable. ListView passes positions
		// to getView relative to this adapter, so position 0 is the first cart row, not the
		// header.
		cartlist.addHeaderView(headerView, null, false);
		cartlist.setAdapter(adapter);

		// Loading runs last, after adapter and handler exist, because its result is posted to
		// handler and applied to adapter.
		initData();
	}

	/**
	 * Lazily obtains the helper from DatabaseHelper and caches it in the field for later calls.
	 */
	public DatabaseHelper getHelper() {
		if (databaseHelper == null) {
			databaseHelper = DatabaseHelper.getHelper(this);
		}
		return databaseHelper;
	}

	/**
	 * read data from database.
	 */
	public void initData() {


		// The query runs off the main thread, and its result reaches the UI only through
		// handler.post, so adapter and selected are changed on the UI thread. An SQLException is
		// only printed, which leaves the list empty and selected null.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

			@Override
			public void execute() {
				try {
					purchaseItemDao = databaseHelper.getPurchaseItemDao();
					QueryBuilder<PurchaseItem, Integer> queryBuilder =
							purchaseItemDao.queryBuilder();
					// Sorts by item id in descending order and keeps only rows whose state column
					// is 0.
					queryBuilder.orderBy("purchaseItemId", false);
					Where<PurchaseItem, Integer> where = queryBuilder.where();
					where.eq("state", 0);
					queryBuilder.setWhere(where);
					originData = queryBuilder.query();
					handler.post(runnableUi);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}

		});
	}

	/**
	 * automatically mark all.
	 */
	public void markAll() {
		// Marks every loaded row, then redraws so getView paints each mark. Before runnableUi has
		// run, nothing is loaded and there is nothing to mark.
		if (selected == null)
			return;
		for (int i = 0; i < selected.length; i++) {
			selected[i] = 1;
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * delete selected cart from database.
	 */
	public void delete() {
		// Before runnableUi has run, nothing is loaded or marked, and originData may already hold
		// rows that selected does not cover yet.
		if (selected == null)
			return;
		int count = 0;
		try {
			// Walks from the last row to the first, deleting each marked row by its id and
			// counting it. If deleteById throws, the loop stops and count holds only the rows
			// removed before the failure. Example: three rows with marks at 0 and 2 give a count
			// of 2.
			for (int i = originData.size() - 1; i > -1 ; i--) {
				if (selected[i] == 1) {
					purchaseItemDao.deleteById(originData.get(i).getPurchaseItemId());
					count++;
				}
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}

		// When every row is gone, including an empty list where 0 equals 0, the user goes to the
		// schedule screen with cart_empty set. In the example above, 2 is not 3, so the activity
		// reports RESULT_OK to its caller and closes; with nothing deleted it closes without
		// setting a result.
		if (count == originData.size()) {
			Intent intent = new Intent(this, ScheduleActivity.class);
			intent.putExtra("cart_empty", true);
			startActivity(intent);
		} else {
			if(count > 0){
				setResult(RESULT_OK);
			}
			finish();
		}
	}

    @Override
    public void onStart() {
        super.onStart();
        // Sends a screen view named My Cart to Google Analytics each time the activity becomes
        // visible.
        EasyTracker easyTracker = EasyTracker.getInstance(this);
        easyTracker.set(Fields.SCREEN_NAME, "My Cart");
        easyTracker.send(MapBuilder
                .createAppView()
                .build());
    }

    @Override
    public void onStop() {
        super.onStop();
    }

	/**
	 * Builds one itinerary card per cart row from list, and reads and toggles the activity's
	 * selected array by row position.
	 */
	private class MyAdapter extends BaseAdapter {

		private Context ctx;
		private List<PurchaseItem> list;
		private Typeface roboto;
		private Typeface roboto_bold;
		private Typeface roboto_italic;

		/**
		 * initial member objects
		 */
		public MyAdapter(Context ctx, List<PurchaseItem> list) {
			this.ctx = ctx;
			this.list = list;
			// The three text typefaces are loaded once here and reused by every getView call.
			roboto = Typeface.createFromAsset(this.ctx.getAssets(), "Roboto/Roboto-Light.ttf");
			roboto_bold = Typeface.createFromAsset(this.ctx.getAssets(), "Roboto/Roboto-Bold.ttf");
			roboto_italic =
					Typeface.createFromAsset(this.ctx.getAssets(), "Roboto/Roboto-MediumItalic.ttf");

		}

		/**
		 * Only swaps the reference; the caller must call notifyDataSetChanged for the list to
		 * redraw.
		 */
		public void setList(List<PurchaseItem> list) {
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

		/**
		 * Every row is disabled, so the list ignores row taps, and only the mark button inside a
		 * row changes the selection.
		 */
		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {

			// rows are always inflated anew, convertView is not reused
			View view = null;
			// Times are formatted and calendar fields are read in the America/Chicago zone, so the
			// clock text and the AM/PM label agree for the same instant.
			SimpleDateFormat sdfTime =
					new SimpleDateFormat(getResources().getString(R.string.time_format));
			sdfTime.setTimeZone(TimeZone.getTimeZone("America/Chicago"));

			PurchaseItem item = list.get(position);

			// A row with no return schedule uses the one-way layout; otherwise it uses the
			// round-trip layout, whose return fields are filled further down.
			if (item.getReturnSchedule() == null) {
				view =
						LayoutInflater.from(ctx).inflate(R.layout.view_one_way_itinerary,
								null);
			} else {
				view =
						LayoutInflater.from(ctx).inflate(R.layout.view_round_trip_itinerary,
								null);
			}

			TextView text = (TextView) view.findViewById(R.id.tripPriceLabel);
			text.setTypeface(roboto_bold);
			text = (TextView) view.findViewById(R.id.currency);
			text.setTypeface(roboto_bold);

			text = (TextView) view.findViewById(R.id.deleteText);

			Typeface font =
					Typeface.createFromAsset(EditCartActivity.this.getAssets(),
							"foundation-icons.ttf");

			text.setTypeface(font);
			// The mark image is applied only to marked rows. An unmarked row keeps the layout's
			// own background, which is enough because each row view is freshly inflated.
			if (selected[position] == 1)
				text.setBackgroundResource(R.drawable.mark);

			// A tap flips this row's flag and repaints only this view, without notifying the
			// adapter.
			text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (selected[position] == 1) {
						selected[position] = 0;
						view.setBackgroundResource(R.drawable.checkbox_solid);
					} else {
						selected[position] = 1;
						view.setBackgroundResource(R.drawable.mark);
					}
				}
			});

			text = (TextView) view.findViewById(R.id.trip_index);
			text.setTypeface(roboto);
			text.setText("Trip " + (position + 1));

			text = (TextView) view.findViewById(R.id.departDate);
			text.setTypeface(roboto);
			// monthInWords is indexed by Calendar.MONTH, which starts at 0 for January, so the
			// array needs twelve names in calendar order; month index 2 picks the third name.
			Date date = item.getDepartureSchedule().getDepartureDateTime();
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeZone(TimeZone.getTimeZone("America/Chicago"));
			calendar.setTime(date);
			text.setText("Depart - " + monthInWords[calendar.get(Calendar.MONTH)] + " "
					+ calendar.get(Calendar.DAY_OF_MONTH) + ", " + calendar.get(Calendar.YEAR));

			Location origin = item.getOrigin();
			text = (TextView) view.findViewById(R.id.departCityState);
			text.setTypeface(roboto_bold);
			text = (TextView) view.findViewById(R.id.transaction);
			text.setTypeface(roboto_bold);
			text.setText(origin.getCity() + ", " + origin.getState());
			text = (TextView) view.findViewById(R.id.fromBoltPickUpStopText);
			text.setTypeface(roboto);
			String stationName = origin.getName();
			// When a ')' appears after index 0, shows the text between the first '(' and the first
			// ')': "Main St (Stop 4)" shows "Stop 4", and with no '(' start is 0, so "Stop 4)"
			// also shows "Stop 4". Otherwise a name under 30 characters shows whole, and a longer
			// one is cut to 30 characters plus "...".
			int start = stationName.indexOf('(') + 1;
			int end = stationName.indexOf(')');
			if(end>0){
				text.setText(stationName.substring(start, end));
			}else{
				if (stationName.length() < 30) {
					text.setText(stationName);
				} else {
					text.setText(stationName.substring(0, 30) + "...");
				}
			}
			text = (TextView) view.findViewById(R.id.startTime);
			text.setTypeface(roboto);
			text.setText(sdfTime.format(date));
			text = (TextView) view.findViewById(R.id.start_am_pm);
			text.setTypeface(roboto);
			// Calendar.AM_PM is 0 before noon, so 0 maps to AM.
			text.setText(calendar.get(Calendar.AM_PM) == 0 ? "AM" : "PM");

			// The calendar is reused, so setting its time to the arrival keeps the Chicago zone
			// set above.
			date = item.getDepartureSchedule().getArrivalDateTime();
			calendar.setTime(date);
			text = (TextView) view.findViewById(R.id.arrivalCity);
			text.setTypeface(roboto_bold);
			Location destination = item.getDestination();
			text = (TextView) view.findViewById(R.id.arrivalInfo);
			text.setTypeface(roboto_bold);
			text.setText(destination.getCity() + ", " + destination.getState());
			text = (TextView) view.findViewById(R.id.toBoltPickUpStopText);
			text.setTypeface(roboto);
			stationName = destination.getName();
			start = stationName.indexOf('(') + 1;
			end = stationName.indexOf(')');
			if(end>0){
				text.setText(stationName.substring(start, end));
			}else{
				if (stationName.length() < 30) {
					text.setText(stationName);
				} else {
					text.setText(stationName.substring(0, 30) + "...");
				}
			}
			text = (TextView) view.findViewById(R.id.arrivalTime);
			text.setTypeface(roboto);
			text.setText(sdfTime.format(date));
			text = (TextView) view.findViewById(R.id.arrival_am_pm);
			text.setTypeface(roboto);
			text.setText(calendar.get(Calendar.AM_PM) == 0 ? "AM" : "PM");

			text = (TextView) view.findViewById(R.id.trip_total);
			text.setTypeface(roboto);
			text.setText("Trip " + (position + 1) + " Totals");

			Double depart_fare = item.getDepartureSchedule().getFare();

			// Dollars are the truncated integer part, and cents are the last two digits of the
			// rounded cent amount padded to three digits. For example, 12.5 gives "12" and
			// "1250", which becomes "50", and 0.05 gives "0" and "005", which becomes "05".
			String dollars = String.valueOf((depart_fare.intValue()));
			String centsAll = String.format("%03d", Math.round(depart_fare * 100));
			String cents = centsAll.substring(Math.max(centsAll.length() - 2, 0));

			text = (TextView) view.findViewById(R.id.subtotal);
			text.setTypeface(roboto_bold);
			text = (TextView) view.findViewById(R.id.currency_subtotal);
			text.setTypeface(roboto);
			text = (TextView) view.findViewById(R.id.subTotalPrice);
			text.setTypeface(roboto);

			text.setText(dollars);
			text = (TextView) view.findViewById(R.id.subTotalCents);
			text.setTypeface(roboto);
			text.setText(cents);

			// Stays 0.0 for a one-way row, so the total below equals the departure fare.
			Double return_fare = 0.0;
			if (item.getReturnSchedule() != null) {
				text = (TextView) view.findViewById(R.id.returnDate);
				text.setTypeface(roboto);
				date = item.getReturnSchedule().getDepartureDateTime();
				calendar.setTime(date);
				text.setText("Return - " + monthInWords[calendar.get(Calendar.MONTH)] + " "
						+ calendar.get(Calendar.DAY_OF_MONTH) + ", "
						+ calendar.get(Calendar.YEAR));

				// The return leg leaves from the item's destination and arrives at its origin, so
				// the two locations swap places compared with the outbound leg.
				text = (TextView) view.findViewById(R.id.return_departCity);
				text.setTypeface(roboto_bold);
				text = (TextView) view.findViewById(R.id.return_departInfo);
				text.setTypeface(roboto_bold);
				text.setText(destination.getCity() + ", " + destination.getState());
				text = (TextView) view.findViewById(R.id.return_fromBoltPickUpStopText);
				text.setTypeface(roboto);
				stationName = destination.getName();
				start = stationName.indexOf('(') + 1;
				end = stationName.indexOf(')');
				if(end > 0){
					text.setText(stationName.substring(start, end));
				}else{
					if (stationName.length() < 30) {
						text.setText(stationName);
					} else {
						text.setText(stationName.substring(0, 30) + "...");
					}
				}
				text = (TextView) view.findViewById(R.id.return_startTime);
				text.setTypeface(roboto);
				text.setText(sdfTime.format(date));
				text = (TextView) view.findViewById(R.id.return_start_am_pm);
				text.setTypeface(roboto);
				text.setText(calendar.get(Calendar.AM_PM) == 0 ? "AM" : "PM");

				date = item.getReturnSchedule().getArrivalDateTime();
				calendar.setTime(date);
				text = (TextView) view.findViewById(R.id.return_arrivalCity);
				text.setTypeface(roboto_bold);
				text = (TextView) view.findViewById(R.id.return_arrivalInfo);
				text.setTypeface(roboto_bold);
				text.setText(origin.getCity() + ", " + origin.getState());
				text = (TextView) view.findViewById(R.id.return_toBoltPickUpStopText);
				text.setTypeface(roboto);
				stationName = origin.getName();

				start = stationName.indexOf('(') + 1;
				end = stationName.indexOf(')');
				if(end>0){
					text.setText(stationName.substring(start, end));
				}else{
					if (stationName.length() < 30) {
						text.setText(stationName);
					} else {
						text.setText(stationName.substring(0, 30) + "...");
					}
				}
				text = (TextView) view.findViewById(R.id.return_arrivalTime);
				text.setTypeface(roboto);
				text.setText(sdfTime.format(date));
				text = (TextView) view.findViewById(R.id.return_arrival_am_pm);
				text.setTypeface(roboto);
				text.setText(calendar.get(Calendar.AM_PM) == 0 ? "AM" : "PM");

				// The return fare is split into dollars and cents the same way as the departure
				// fare; the dollars go into return_currency_subtotal and the cents into
				// return_subTotalPrice.
				return_fare = item.getReturnSchedule().getFare();
				dollars = String.valueOf((return_fare.intValue()));
				centsAll = String.format("%03d", Math.round(return_fare * 100));
				cents = centsAll.substring(Math.max(centsAll.length() - 2, 0));
				text = (TextView) view.findViewById(R.id.return_currency_subtotal);
				text.setTypeface(roboto);
				text.setText(dollars);
				text = (TextView) view.findViewById(R.id.return_subTotalPrice);
				text.setTypeface(roboto);
				text.setText(cents);

			}else{
				// The one-way card still fills the return amount fields, with 0 and 00.
				text = (TextView) view.findViewById(R.id.return_currency_subtotal);
				text.setTypeface(roboto);
				text.setText("0");
				text = (TextView) view.findViewById(R.id.return_subTotalPrice);
				text.setTypeface(roboto);
				text.setText("00");
			}

			text = (TextView) view.findViewById(R.id.total);
			text.setTypeface(roboto_bold);
			text = (TextView) view.findViewById(R.id.total_currency);
			text.setTypeface(roboto);
			text = (TextView) view.findViewById(R.id.dollar_price);
			text.setTypeface(roboto);
			text = (TextView) view.findViewById(R.id.tripPriceCurrency);
			text.setTypeface(roboto_bold);

			// The fares are summed before splitting, so cents carry into the dollars: 12.5 plus
			// 7.75 is 20.25, which gives "20" and "2025", cut to "25".
			Double total = depart_fare + return_fare;
			dollars = String.valueOf((total.intValue()));
			centsAll = String.format("%03d", Math.round(total * 100));
			cents = centsAll.substring(Math.max(centsAll.length() - 2, 0));
			text = (TextView) view.findViewById(R.id.tripPrice);
			text.setTypeface(roboto);
			text.setText(dollars);
			text = (TextView) view.findViewById(R.id.tripPriceDollar);
			text.setTypeface(roboto);
			text.setText(cents);

			text = (TextView) view.findViewById(R.id.dollar_price);
			text.setTypeface(roboto);

			text = (TextView) view.findViewById(R.id.boltRewardsInfoText);
			text.setTypeface(roboto_italic);

			return view;
		}

	}

	/**
	 * Back first goes to closeIfDrawerIsOpen; only when that returns false does the default back
	 * handling finish the activity.
	 */
	@Override
	public void onBackPressed() {
		if (!closeIfDrawerIsOpen())
			super.onBackPressed();
	}

}
