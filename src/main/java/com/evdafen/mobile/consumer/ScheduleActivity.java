/*
 * Hosts a ScheduleFragment inside the base drawer activity and keeps it informed about what is
 * already in the cart. On each resume, initData queries purchase items with state 0 on a
 * background task. It stores their departure and return schedule ids as a comma-separated string
 * in shared preferences, then sets the cart-empty flag on both the activity and the fragment. A
 * failure in that task posts an error dialog to the main thread. onCreate must run first, since it
 * creates the fragment, the service, the database helper and the handler that later callbacks use.
 */
package com.evdafen.mobile.consumer;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.evdafen.mobile.consumer.UI.Utility;
import com.evdafen.mobile.consumer.dao.PurchaseItem;
import com.evdafen.mobile.consumer.db.DatabaseHelper;
import com.evdafen.mobile.consumer.service.EvdaFenService;
import com.evdafen.mobile.consumer.service.EvdaFenService_;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;

@SuppressLint("SimpleDateFormat")
public class ScheduleActivity extends BaseActivity {
	private ScheduleFragment scheduleFragment; 
	EvdaFenService bbs;
	private DatabaseHelper databaseHelper;
	/**
	 * Written by initData's background task; true when the query returns no rows.
	 */
	public boolean cart_empty;
	private SharedPreferences sp;
	private Handler handler;
	/**
	 * Creates the helper on first use and caches it for later calls.
	 */
	public DatabaseHelper getHelper() {
		if(databaseHelper == null){
			databaseHelper =  DatabaseHelper.getHelper(this);
		}
		return databaseHelper;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schedule);
		this.currentTag = "Schedule";
		this.drawerAdapter.setSelectedGroup(2);
		this.sp =  this.getSharedPreferences("com.evdafen.consumer.data", MODE_PRIVATE);
		this.scheduleFragment = new ScheduleFragment();
		// Saved state is passed on as fragment arguments; onSaveInstanceState adds "origin" true
		// whenever the fragment exists.
		if(savedInstanceState!=null){
			scheduleFragment.setArguments(savedInstanceState);
		}
		bbs = new EvdaFenService_(this);
		databaseHelper = getHelper();
		handler = new Handler();
		changeFragmentTransaction(scheduleFragment, "ScheduleFragment");
		
		// Callers can pass a "cart_empty" extra to show an informational dialog on arrival.
		if(getIntent().getBooleanExtra("cart_empty", false)){
			Utility.createEvdaFenInformationalDialog(this,getResources().getString(R.string.cart_empty_title),
					getResources().getString(R.string.cart_empty)).show();
		}
	}
	
	
	
	@Override
	public void onResume(){
		super.onResume();
		// initData returns before the query finishes, so the fragment's cart flag is updated
		// later, from the background thread.
		initData();
		drawerAdapter.setSelectedGroup(2);
		scheduleFragment.setMessage();
	}

	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		if(scheduleFragment != null){
			outState.putBoolean("origin", true);
		}
		
		super.onSaveInstanceState(outState);
		
	}
	public void initData() {
		
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
			@Override
			public void execute() {
				try {
					Dao<PurchaseItem,Integer> purchaseItemDao = databaseHelper.getPurchaseItemDao();
					QueryBuilder<PurchaseItem,Integer> qb = purchaseItemDao.queryBuilder();
					// Only rows whose state column equals 0 are collected.
					qb.where().eq("state", 0);
					List<PurchaseItem> piList = qb.query();
					// Items with schedules 4 (return 9) and 7 (one-way) produce "4,9,7," with a
					// trailing comma.
					StringBuffer sb = new StringBuffer();
					for(PurchaseItem pi:piList){
						sb.append(pi.getDepartureSchedule().getId());
						sb.append(",");
						if(pi.getReturnSchedule()!=null){
							sb.append(pi.getReturnSchedule().getId());
							sb.append(",");
						}
					}
					sp.edit().putString("selected_schedules", sb.toString()).commit();
					// True exactly when the list is empty.
					cart_empty = !(piList.size()!=0);
					scheduleFragment.cart_empty = cart_empty;
				} catch (Throwable e) {
					// Any Throwable ends up here; the handler was created in onCreate on the main
					// thread, so the dialog is shown there.
					handler.post(networkErrorUi);
				}
			}
		});
	}
	
	Runnable networkErrorUi = new Runnable() {
		
		@Override
		public void run() {
			Utility.createEvdaFenInformationalDialog(ScheduleActivity.this,getResources().getString(R.string.network_error_title),
					getResources().getString(R.string.purchase_item_error)).show();
		}
	};
	
	Runnable runnableUi = new Runnable() {
		
		@Override
		public void run() {
			// The passenger count is refreshed only when the cart holds items.
			if(!cart_empty){
				scheduleFragment.setPassengerNum();
			}
		}
	};
	
	@Override
	 public void onBackPressed()
	 {
		// When the drawer is open, back only closes it; otherwise home is started.
		if(!closeIfDrawerIsOpen()){
		  Intent intent = new Intent(this, HomeActivity.class);
		  // These flags clear the task, so home becomes the only activity left.
		  intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		  startActivity(intent);
		}
	 }
	
	@Override
	//google analytics tracker record the screen name
    public void onStart() {
      super.onStart();
      EasyTracker easyTracker = EasyTracker.getInstance(this);
      // "&cd" sets the screen name on the tracker before the app-view hit is sent.
      easyTracker.set("&cd", "Search");
      easyTracker.send(MapBuilder
          .createAppView()
          .build()
      );
    }
    
    @Override
    public void onStop() {
        super.onStop();
      }
	
}
