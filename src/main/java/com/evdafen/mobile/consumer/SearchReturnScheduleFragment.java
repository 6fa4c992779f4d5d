/*
 * Lists the return leg of a round trip and lets the user pick a return date and a sort order. The
 * search inputs come from shared preferences, with origin and destination swapped for the return.
 * A background search keeps only schedules that have not departed, writes them to the local
 * ORMLite database and reads back the rows marked as current, in the stored sort order. The result
 * is posted to the UI thread through the handler. Results from the sort and date screens either
 * re-sort the stored rows or run the search again, and the Continue action goes to the host
 * activity.
 */
package com.evdafen.mobile.consumer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MenuItem.OnMenuItemClickListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evdafen.mobile.consumer.UI.Utility;
import com.evdafen.mobile.consumer.dao.PurchaseItem;
import com.evdafen.mobile.consumer.dao.Schedule;
import com.evdafen.mobile.consumer.dao.Segment;
import com.evdafen.mobile.consumer.db.DatabaseHelper;
import com.evdafen.mobile.consumer.information.StationInformationActivity;
import com.evdafen.mobile.consumer.purchase.OnActionButtonPressedListener;
import com.evdafen.mobile.consumer.service.EvdaFenService;
import com.evdafen.mobile.consumer.tools.ObjectFormat;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringArrayRes;
import org.androidannotations.rest.spring.annotations.RestService;

@SuppressLint("SimpleDateFormat")
@EFragment(R.layout.fragment_search_return_schedule)
public class SearchReturnScheduleFragment extends Fragment {
	
	/**
	 * -1 means no schedule is selected; it is reset to -1 when a new return date is chosen.
	 */
	int selected = -1;
	DatabaseHelper databaseHelper;
	
	TextView returnDateText;
	@ViewById
	TextView sortIcon;
	int passengerNum = 1;
	
	@ViewById
	ListView schedualcontent;  
	Typeface roboto, roboto_bold; 
	List<Schedule> data;
	Handler handler;
	View headerView;
	ScheduleAdapter adapter;
	SharedPreferences sp;
	
	/**
	 * Search inputs, filled from preferences in setHeaderView; initData needs them and reads no
	 * preferences itself except the sort order.
	 */
	boolean special_needs_boolean;
	int nbr_passengers_in_wheelchair;
	int origin_id ;
	int destination_id;
	String returnStr;
	
	PurchaseItem purchaseItem;
	
	@StringArrayRes
	String[] monthInWords;
	@StringArrayRes
	String[] week;
	
	@RestService
	EvdaFenService bbs;
	private OnActionButtonPressedListener onActionButtonPressedCallback;
	
	/**
	 * Runs once the injected views exist, so sortIcon and schedualcontent are not null here. The
	 * order matters: the handler and database helper must exist before initData posts or queries,
	 * and setHeaderView loads the search inputs that initData sends.
	 */
	@AfterViews
	public void init(){
		
		setIcon();
		// Created on the main thread, so every Runnable posted from the background search runs on
		// the UI thread.
		handler=new Handler();
		
		databaseHelper = DatabaseHelper.getHelper(getActivity());
		
		data=new ArrayList<Schedule>();
		
		purchaseItem = new PurchaseItem();
		
		roboto=Typeface.createFromAsset(getActivity().getAssets(),"Roboto/Roboto-Light.ttf");
		roboto_bold=Typeface.createFromAsset(getActivity().getAssets(),"Roboto/Roboto-Bold.ttf");

		sp=getActivity().getSharedPreferences("com.evdafen.consumer.data",Context.MODE_PRIVATE);
		
		headerView=LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.search_location_header, null);
		setHeaderView();
		// The header is added before any adapter is set (runnableUi sets it later), and false
		// makes the header row not selectable.
		schedualcontent.addHeaderView(headerView,null,false);
		
		((SearchScheduleActivity)getActivity()).showLoadingProgressDialog("Finding Fares ...");
		
		initData();
	}
	public void setHeaderView(){
		
		headerView.findViewById(R.id.date_select).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectReturnDate(v);
			}
		});
		
		TextView tv = (TextView)headerView.findViewById(R.id.select_return_text);
		tv.setTypeface(roboto);
		
		String selectDate = "Choose a Return";
		tv.setText("2.Select a Return");
		tv = (TextView)headerView.findViewById(R.id.select_return_date);
		tv.setTypeface(roboto);
		
		tv.setText(selectDate);
		
		headerView.findViewById(R.id.date_select).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectReturnDate(v) ;
			}
		});

		returnDateText = (TextView)headerView.findViewById(R.id.selected_date);
		returnDateText.setTypeface(roboto);
		
		origin_id=sp.getInt("origin_id",0);
		destination_id=sp.getInt("destination_id",0);
		returnStr=sp.getString("return_date", "");
		returnDateText.setText(ObjectFormat.formatDate(returnStr));
		// The passenger count is stored as a string; a non-numeric value makes Integer.valueOf
		// throw NumberFormatException.
		passengerNum = Integer.valueOf(sp.getString("nbr_passenger", "1"));	
		String special_needs=sp.getString("SpecialNeeds","00000");
		// The wheelchair count is everything from index 4 of the code string, for example "00002"
		// gives 2 and also sets special_needs_boolean, because it differs from "00000". A string
		// shorter than four characters throws StringIndexOutOfBoundsException.
		nbr_passengers_in_wheelchair=Integer.valueOf(special_needs.substring(4));
		special_needs_boolean=!("00000".equals(special_needs)) ;
		
		TextView originName = (TextView)headerView.findViewById(R.id.originName);
		// For the return leg, the header's origin slot shows the outbound destination, and its
		// info button below opens destination_id.
		originName.setText(sp.getString("destination_city", "")+", "+sp.getString("destination_state", ""));
		
		originName.setTypeface(roboto_bold);
		
		String stationName=sp.getString("destination_name", "");
		// The station code is taken between the first '(' and the first ')', so "Main St (MS)"
		// shows "MS". With no '(' indexOf gives -1, start becomes 0, and the text before ')' is
		// shown. With no ')' the whole name is shown, cut to 30 characters plus "..." when it is
		// 30 or longer.
		int start = stationName.indexOf('(');
		start=start+1;
		int end = stationName.indexOf(')');
		TextView originStation = (TextView)headerView.findViewById(R.id.originStation);
		originStation.setTypeface(roboto);
		if(end>0)
		{originStation.setText(stationName.substring(start,end));}
		else{
			if(stationName.length()<30)
			{originStation.setText(stationName);}
			else
			{originStation.setText(stationName.substring(0,30)+"...");}
		}
		LinearLayout originInfoLayout = (LinearLayout)headerView.findViewById(R.id.originInfoLayout);
		originInfoLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(getActivity(),StationInformationActivity.class);
				intent.putExtra("Location_id", destination_id);
				startActivity(intent);
				
			}
		});
				
		TextView destinationName = (TextView)headerView.findViewById(R.id.destinationName);
		destinationName.setTypeface(roboto_bold);
		// The destination slot shows the outbound origin, which is where the return trip ends.
		destinationName.setText(sp.getString("origin_city", "")+", "+sp.getString("origin_state", ""));
		
		stationName=sp.getString("origin_name", "");
		start = stationName.indexOf('(') ;
		start=start+1;
		end = stationName.indexOf(')');

		TextView destinationStation = (TextView)headerView.findViewById(R.id.destinationStation);
		destinationStation.setTypeface(roboto);
		
		if(end>0)
		{destinationStation.setText(stationName.substring(start,end));}
		else{
			if(stationName.length()<30)
			{destinationStation.setText(stationName);}
			else
			{destinationStation.setText(stationName.substring(0,30)+"...");}
		}
		LinearLayout destinationInfoLayout = (LinearLayout)headerView.findViewById(R.id.destinationInfoLayout);
		destinationInfoLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(getActivity(),StationInformationActivity.class);
				intent.putExtra("Location_id", origin_id);
				startActivity(intent);
				
			}
		});
		
		// headText is in the fragment's own layout, not in the header, so it is looked up through
		// getView().
		tv = (TextView)getView().findViewById(R.id.headText);
		tv.setTypeface(roboto);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Reports a screen view named "Select Return" each time the fragment starts.
		EasyTracker easyTracker = EasyTracker.getInstance(getActivity());
		easyTracker.set("&cd", "Select Return");
		easyTracker.send(MapBuilder.createAppView().build());

	}
 
	@Override
	public void onStop() {
		super.onStop();
	}
	
	/**
	 * Called by the host when the return list is shown again. It runs the network search only when
	 * the stored return date differs from the one last loaded.
	 */
	public void re_search(){
		String prevReturnStr = returnStr;
		returnStr = sp.getString("return_date", "");
		if(!returnStr.equals(prevReturnStr)){
			returnDateText.setText(ObjectFormat.formatDate(returnStr));
			((SearchScheduleActivity)getActivity()).showLoadingProgressDialog("Finding Fares ...");
			initData();
		}
	
	}
	
	/**
	 * AndroidAnnotations runs this on a background thread, so it touches no views and hands every
	 * outcome to the UI through handler.post.
	 */
	@Background
	public void initData(){
		bbs.setHeader("Content-Type", "application/json");
		
		try {
			// Destination is passed first and origin second, which searches the trip back.
			Collection<Schedule> schedules = bbs.searchSchedule( destination_id, origin_id, returnStr ,passengerNum,nbr_passengers_in_wheelchair,special_needs_boolean);
			/*
			 * keep only the schedules that have not departed yet
			 */
			schedules = filterSchedule(schedules);
			
			// An empty list, whether from the service or after filtering, shows the no-return
			// dialog instead of the list.
			if(schedules.size() ==0)
				handler.post(runnableNoDate);
			else{
				try {
					/*
					 * insert schedule and segment into database
					 */
					Dao<Schedule, String> scheduleDao = databaseHelper.getScheduleDao();
					Dao<Segment, Integer> segmentDao = databaseHelper.getSegmentDao();
					// Rows in state 1 from an earlier search are set to state 3. This is why the
					// query below, which keeps only state 1, returns just this search's schedules.
					List<Schedule> list = scheduleDao.queryForAll();

					/**
					 * Mark the previously listed schedules as stale
					 */
					for(Schedule s:list)
					{
						if(s.getState() == 1){
							s.setState(3);
							scheduleDao.update(s);
						}
						
					}
					/**
					 * add schedule and segment into db
					 */
					for(Schedule schedule:schedules){
						// The row key joins the schedule id, the two location ids and the
						// departure millis with no separators; ids 42, 7 and 3 with millis 1000
						// give "42731000".
						StringBuffer sb = new StringBuffer();
						sb.append(schedule.getScheduleId());
						sb.append(destination_id);
						sb.append(origin_id);
						sb.append(schedule.getDepartureDateTime().getTime());
						String scheduleId = sb.toString();
						schedule.setId(scheduleId);
						// Stored availability is the seats left after this party, for example 10
						// available with 2 passengers is stored as 8.
						schedule.setAvailable(schedule.getAvailable()-passengerNum);
						for(Segment segment:schedule.getSegments()){
							segment.setSchedule(schedule);
							// Checked before createOrUpdate below, so segments are updated when an
							// earlier search already stored this schedule and are created
							// otherwise.
							if(scheduleDao.idExists(scheduleId))
								segmentDao.update(segment);
							else
								segmentDao.create(segment);
						}
						schedule.convertFaresToString();
						schedule.setState(1);
						scheduleDao.createOrUpdate(schedule);
					}
					
					
					/*
					 * read schedule and sort from database
					 */
					QueryBuilder<Schedule, String> qb = scheduleDao.queryBuilder();
					Where<Schedule, String> w = qb.where();
					w.eq("state", 1);
					// The sort code in "sortvalue": 0 orders by departure ascending, 1 by arrival
					// ascending, 2 by fare ascending, and 3 by availability descending. Any other
					// value, including the default -1, adds no ordering.
					int sort = sp.getInt("sortvalue", -1);
					switch(sort){
						case 0:qb.orderBy("DepartureDate", true);break;
						case 1:qb.orderBy("ArrivalDate", true);break;
						case 2:qb.orderBy("Fare", true);break;
						case 3:qb.orderBy("Available", false);break;
					}
					qb.setWhere(w);
					data = qb.query();

					/*
					 * update listview
					 */
					handler.post(runnableUi);

				} catch (SQLException e) {
					e.printStackTrace();
					// A database failure ends like an empty result.
					handler.post(runnableNoDate);
				}
			}
		} catch (Exception e1) {
			// A failed search, such as a network error, ends like an empty one: the dialog closes
			// and the no-return message shows.
			handler.post(runnableNoDate);
		}
	}
	/**
	 * return a schedule List which is not departed
	 */
	private ArrayList<Schedule> filterSchedule(Collection<Schedule> scheduleList) {
		ArrayList<Schedule> filteredSchedule = new ArrayList<Schedule>();
		if (scheduleList != null) {
			Schedule schedule = null;
			for (Iterator<Schedule> scheduleIterator = scheduleList
					.iterator(); scheduleIterator.hasNext();) {
				schedule = scheduleIterator.next();
				if (!schedule.isIsDeparted()) {
					filteredSchedule.add(schedule);
				}
			}
		}
		return filteredSchedule;
	}
	/**
	 * The first run builds the adapter, which also takes the purchase item DAO. Later runs only
	 * swap the list. The progress dialog is dismissed even when getting the DAO throws.
	 */
	Runnable runnableUi = new Runnable() {
		@Override
		public void run() {
			try {
				if (adapter == null) {
					adapter = new ScheduleAdapter(data, getActivity(), sp,
							passengerNum, purchaseItem,
							databaseHelper.getPurchaseItemDao(), 1);
					schedualcontent.setAdapter(adapter);
				} else {
					adapter.setList(data);
					adapter.notifyDataSetChanged();
				}
			} catch (SQLException e) {

				e.printStackTrace();
			}
			((SearchScheduleActivity) getActivity()).dismissProgressDialog();
		}
	};
	/**
	 * Shown when no undeparted return exists or the search fails. OK finishes the activity with
	 * RESULT_OK.
	 */
	Runnable runnableNoDate = new Runnable() {
		@Override
		public void run() {
			((SearchScheduleActivity)getActivity()).dismissProgressDialog();
			
			// Untitled dialog built from the shared confirm layout.
			final Dialog dialog = new Dialog(getActivity());
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.confirm_dialog_layout);
			
			TextView title = (TextView) dialog.findViewById(R.id.dlgTitle);
			title.setText(getActivity().getResources().getString(R.string.no_return_title));
			
			TextView text = (TextView) dialog.findViewById(R.id.dlgMessage);
			text.setText(getActivity().getResources().getString(R.string.landing_dialog_message));

			Button btnOK = (Button) dialog.findViewById(R.id.btnOK);
			btnOK.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// RESULT_OK is set before finish so the caller receives it.
					getActivity().setResult(Activity.RESULT_OK);
					getActivity().finish();
					dialog.dismiss();
				}
			});
			dialog.show();
		}
	};
	
	public void setIcon(){
		Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "foundation-icons.ttf");
		sortIcon.setTypeface(font);
	}
	
	/**
	 * Opens the date picker with request code 6, starting from the stored departure date and the
	 * current return date. A date that fails to parse leaves that calendar at the current time.
	 */
	public void selectReturnDate(View view) {
		String departureStr = sp.getString("departure_date", "");
		departureCal = formatStrToCal(departureStr);
		returnCal = formatStrToCal(returnStr);
		
		long timeInMillisDepart = departureCal.getTimeInMillis();
		long timeInMillisReturn = returnCal.getTimeInMillis();
		long currentTimeInMillis = new Date().getTime();

		// a day or more past the departure date: start the picker from today
		if (!(currentTimeInMillis < timeInMillisDepart
				+ 24L * 60 * 60 * 1000)) {
			returnCal = Calendar.getInstance();
			timeInMillisReturn = returnCal.getTimeInMillis();
		}

		Intent intent = new Intent(getActivity(), DatePickerActivity.class);
		intent.putExtra("timeInMillisDepart", timeInMillisDepart);
		intent.putExtra("timeInMillisReturn", timeInMillisReturn);
		intent.putExtra("selectReturn", true);
		startActivityForResult(intent, 6);
	}
	
	/**
	 * Shared with onActivityResult, which moves returnCal to the date the picker returned.
	 */
	private Calendar departureCal = Calendar.getInstance();
	private Calendar returnCal = Calendar.getInstance();
	
	/**
	 * For parsing, SimpleDateFormat accepts a one-digit day for "dd", so the unpadded dates
	 * written by onActivityResult parse back.
	 */
	private Calendar formatStrToCal(String strDate){
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-dd");
		try {
			cal.setTime(sdf.parse(strDate));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return cal;
	}
	
	/**
	 * Opens the sort screen with request code 2; its result arrives in onActivityResult.
	 */
	@Click(R.id.sortIcon)
	public void sortSchedule(){
		Intent intent = new Intent(getActivity(), SortActivity_.class);
		startActivityForResult(intent,2);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if(resultCode == Activity.RESULT_OK && requestCode == 2){
			int sort = intent.getIntExtra("sortvalue", -1);
			sortData(sort);
		}else if(resultCode == Activity.RESULT_OK && requestCode == 6){
			long timeInMillisDepart = intent
					.getLongExtra("timeInMillisDepart", 0);
			long timeInMillisReturn = intent
					.getLongExtra("timeInMillisReturn", 0);

			if (timeInMillisReturn != 0) {
				returnCal.setTimeInMillis(timeInMillisReturn);
			} else {
				returnCal.setTimeInMillis(timeInMillisDepart);
			}

			int nReturnYear = returnCal.get(Calendar.YEAR);
			int nReturnMonthOfYear = returnCal.get(Calendar.MONTH);
			int nReturnDayOfMonth = returnCal.get(Calendar.DAY_OF_MONTH);

			// DAY_OF_WEEK runs from 1 for Sunday, so subtracting 1 indexes the week array. MONTH
			// is zero-based and indexes monthInWords directly.
			returnDateText.setText(week[returnCal.get(Calendar.DAY_OF_WEEK) - 1]
					+ ", " + monthInWords[nReturnMonthOfYear] + " "
					+ nReturnDayOfMonth + ", " + nReturnYear);
			// The stored form adds 1 to the month and does no padding, for example month index 2,
			// day 5 gives "yyyy-3-5".
			returnStr = nReturnYear + "-" + (nReturnMonthOfYear + 1) + "-"
					+ nReturnDayOfMonth;
			// Saved to preferences so that re_search and selectReturnDate later read the same
			// date.
			Utility.writeSharedValue(getActivity(), "return_date", returnStr);
			selected = -1;
			((SearchScheduleActivity) getActivity())
					.showLoadingProgressDialog("Finding Fares ...");
			initData();
		}
	}
	
	/**
	 * Re-sorts the current (state 1) rows from the database on the calling thread without a
	 * network call, using the same codes as initData.
	 */
	public void sortData(int sort) {
		try {
			Dao<Schedule, String> scheduleDao = databaseHelper.getScheduleDao();
			QueryBuilder<Schedule, String> qb = scheduleDao.queryBuilder();
			Where<Schedule, String> w = qb.where();
			w.eq("state", 1);
			switch(sort){
				case 0:qb.orderBy("DepartureDate", true);break;
				case 1:qb.orderBy("ArrivalDate", true);break;
				case 2:qb.orderBy("Fare", true);break;
				case 3:qb.orderBy("Available", false);break;
			}
			qb.setWhere(w);
			data = qb.query();
			handler.post(runnableUi);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		setHasOptionsMenu(true);
		// The host activity must implement OnActionButtonPressedListener; otherwise this cast
		// throws ClassCastException.
		onActionButtonPressedCallback = (OnActionButtonPressedListener)activity;
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		
		// Inflates the purchase menu only if action_continue is not already in it, so no second
		// copy is added.
		if (menu.findItem(R.id.action_continue) == null) {
			inflater.inflate(R.menu.purchase_action_bar_menu, menu);	
		}
		
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		
		MenuItem continueItem = menu.findItem(R.id.action_continue);
		MenuItem editCartItem = menu.findItem(R.id.action_edit_cart);
		
		// Only Continue is shown on this list, and it hands off to the host. Returning false
		// leaves the click unconsumed, so normal menu handling still follows.
		continueItem.setVisible(true);
		editCartItem.setVisible(false);
		
		continueItem.setOnMenuItemClickListener(new OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				onActionButtonPressedCallback.continuePressed();
				return false;
			}
		});
	
	}

}
