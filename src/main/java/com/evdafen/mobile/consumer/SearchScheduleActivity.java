/*
 * Hosts the departure and return schedule fragments in one container and switches between them
 * with hide and show, not replace. activeFragment records which one is visible and decides what
 * Continue and Back do. Continue presses from either fragment arrive here. A one-way trip, or a
 * finished return choice, goes on to the cart; a round trip shows the return list.
 */
package com.evdafen.mobile.consumer;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.evdafen.mobile.consumer.UI.Utility;
import com.evdafen.mobile.consumer.purchase.OnActionButtonPressedListener;

/**
 * Shows list of schedules
 */
public class SearchScheduleActivity extends BaseActivity implements OnActionButtonPressedListener{	

	private SharedPreferences sp;
	SearchDepartureScheduleFragment_ sdsf;
	SearchReturnScheduleFragment_ srsf;

	/**
	 * Tag of the visible fragment, either "SearchDepartureSchedule" or "SearchReturnSchedule".
	 */
	String activeFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evdafen_schedule);
		
		sp = getSharedPreferences("com.evdafen.consumer.data", MODE_PRIVATE);

		FragmentManager fragmentManager = getFragmentManager();
		// A recreated activity (after a rotation, for example) gets its fragments back from the
		// saved state; the departure list is added only the first time.
		sdsf = (SearchDepartureScheduleFragment_) fragmentManager.findFragmentByTag("SearchDepartureSchedule");
		srsf = (SearchReturnScheduleFragment_) fragmentManager.findFragmentByTag("SearchReturnSchedule");
		if (sdsf == null) {
			sdsf = new SearchDepartureScheduleFragment_();
			FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.add(R.id.schedule_content, sdsf,"SearchDepartureSchedule");
			ft.commit();
		}
		activeFragment = srsf != null && !srsf.isHidden() ? "SearchReturnSchedule" : "SearchDepartureSchedule";
	}
	
	@Override
	public void continuePressed(){

		if("SearchDepartureSchedule".equals(activeFragment)){

			// The warning appears only when the list has an adapter and nothing is selected. While
			// the list is still loading, the adapter is null and the flow moves on.
			if(sdsf != null && sdsf.adapter != null && sdsf.adapter.getSelected() == -1){
				Utility.createEvdaFenInformationalDialog(this,getResources().getString(R.string.informationTitle), 
						getResources().getString(R.string.infoDialogMessageDepartureSchedule)).show();
			}else{
				// The trip type defaults to 1, which goes straight to the cart; 0 moves to the
				// return list.
				int oneWayRoundTripSelector = sp.getInt("OneWayRoundTripSelector", 1);
				if(oneWayRoundTripSelector == 1){
					startMyCartActivity();
				}else{
					FragmentManager fm = getFragmentManager();
					FragmentTransaction ft = fm.beginTransaction();
					if(oneWayRoundTripSelector == 0){
						if(srsf == null){
							// The first time, the return fragment is added and loads itself in its
							// init. Later, re_search reloads it only when the date changed, and
							// sortData re-sorts the stored rows.
							srsf = new SearchReturnScheduleFragment_();
							ft.add(R.id.schedule_content, srsf,"SearchReturnSchedule");
							ft.hide(sdsf);
						}else{
							srsf.re_search();
							ft.hide(sdsf);
							srsf.sortData(sp.getInt("sortvalue", -1));
							ft.show(srsf);
						}
					}
					ft.commit();
					activeFragment = "SearchReturnSchedule";
				}
			}
		
		}else if("SearchReturnSchedule".equals(activeFragment)){

			if(srsf != null && srsf.adapter != null && srsf.adapter.getSelected() == -1){
				Utility.createEvdaFenInformationalDialog(this,getResources().getString(R.string.informationTitle), 
						getResources().getString(R.string.infoDialogMessageReturnSchedule)).show();
			}else{
				startMyCartActivity();
			}
		}
	}
	
	private void startMyCartActivity(){
		Intent intent = new Intent(SearchScheduleActivity.this,MyCartActivity.class);	
		startActivity(intent);
		// This activity finishes when the cart opens, so Back from the cart does not come back
		// here.
		finish();
	}

	@Override
	public void onBackPressed() {

		// An open drawer is closed first. From the return list, Back re-sorts the departure rows
		// and shows that list again instead of leaving.
		if(!closeIfDrawerIsOpen()){
			if("SearchDepartureSchedule".equals(activeFragment)){
				super.onBackPressed();
			}else{
				FragmentManager fm = getFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				sdsf.sortData(sp.getInt("sortvalue", -1));
				ft.show(sdsf);
				ft.hide(srsf);
				ft.commit();
				activeFragment = "SearchDepartureSchedule";
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes any progress dialog that a fragment left open before the window goes away.
		dismissProgressDialog();
		
	}

}
