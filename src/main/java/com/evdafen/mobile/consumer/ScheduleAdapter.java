package com.evdafen.mobile.consumer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.evdafen.mobile.consumer.dao.PurchaseItem;
import com.evdafen.mobile.consumer.dao.Schedule;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.joda.time.DateTime;

/**
 *
 * A custom list adapter for departure and return schedules
 */
@SuppressLint("SimpleDateFormat")
public class ScheduleAdapter extends BaseAdapter {
	
	private List<Schedule> list;
	private Context context;
	private int selected;
	
	private SharedPreferences sp;
	private int passengerNum;
	private Typeface roboto;
	private Typeface roboto_bold;
	private Typeface roboto_italic;
	private PurchaseItem purchaseItem;
	private Dao<PurchaseItem, Integer> purchaseItemDao;
	private int schedule;
	private List<String> selected_schedule;
	private int oneWayRoundTripSelector;
	public static int DEPART =0;
	public static int RETURN =1 ;
	
    public ScheduleAdapter(List<Schedule> list,Context baseContext, SharedPreferences sp, int passengerNum, PurchaseItem purchaseItem, Dao<PurchaseItem, Integer> purchaseItemDao, int schedule ) {
		this.list = list;
		this.context = baseContext;
		// -1 means no row is selected. Otherwise this holds a list position, not a schedule id, so
		// it only stays meaningful while the list keeps its order.
		selected = -1;
		this.sp = sp;
		this.passengerNum = passengerNum;
		this.purchaseItem = purchaseItem;
		this.purchaseItemDao = purchaseItemDao;
		this.schedule = schedule;
		
		// The stored ids are comma-joined. A row whose id is in this list shows "Already In Cart"
		// and gets no click listener.
		String[] storedIds = sp.getString("selected_schedules", "").split(",");
		selected_schedule = new ArrayList<String>();
		for(String s:storedIds){
			selected_schedule.add(s);
		}
		
		oneWayRoundTripSelector = sp.getInt("OneWayRoundTripSelector", 0);
		
		/* load the fonts from assets */
		roboto = Typeface.createFromAsset(context.getAssets(), "Roboto/Roboto-Light.ttf");
		roboto_bold = Typeface.createFromAsset(context.getAssets(), "Roboto/Roboto-Bold.ttf");
		roboto_italic = Typeface.createFromAsset(context.getAssets(), "Roboto/Roboto-Italic.ttf");
	}
    
    /**
     * This does not reset selected or call notifyDataSetChanged. The caller must refresh the view
     * and accept that the old selected position now points into the new list.
     */
    public void setList(List<Schedule> list) {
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
		// The position is used as the id, so ids are not stable across setList.
		return position;
	}

	@Override
	/**
	 * Inner Item is clickable (the button)
	 */
	public boolean isEnabled(int position) {
	    // Rows themselves never respond to taps. Only the button inside each row handles clicks.
	    return false;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		SimpleDateFormat sdfDate = new SimpleDateFormat(context.getResources().getString(R.string.format_date));
		// Dates and times are always shown in the America/Chicago zone, whatever the device's zone
		// is.
		sdfDate.setTimeZone(TimeZone.getTimeZone("America/Chicago"));
		
		SimpleDateFormat sdfTime = new SimpleDateFormat(context.getResources().getString(R.string.format_time));
		sdfTime.setTimeZone(TimeZone.getTimeZone("America/Chicago"));
	    
		View view;
		
		// A negative availability picks the sold-out layout. That layout has no select button,
		// only a link out.
		if(list.get(position).getAvailable() < 0) {
			/*
			 * when seat is "Sold Out", inflate a view with a clickable button "view similar trips"
			 */
			//construct view_soldOut layout
			view = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.view_schedule_soldout, null);
		
			Button view_similar = (Button) view.findViewById(R.id.button_view);
			view_similar.setTypeface(roboto);
			
			//add the object's ClickListener
			view_similar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					//open a link of "greyhound.com" while click on the button
					Intent openUrlIntent = Intent.createChooser(
							new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.greyhound.com")), "Choose browser ...");
					// The chooser is started as a new task.
					openUrlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
					context.startActivity(openUrlIntent);
				}
			});
		}
		
		/*
		 * when selected = -1 : default layout , which the button = "Select This Ticket" 
		 */
		else {
			// Only the row at selected gets the green layout. Walk-up rows are never given a
			// select listener.
			if(position == selected) {
				//construct view_scheduleItem_green layout
				view = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.view_schedule_green, null);
			}
			
			else if(list.get(position).getIsWalkup()) {
				//construct view_schedule_walkup layout
				view = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.view_schedule_walkup, null);
			}
			else {
				//construct view_scheduleItem layout
				view = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.view_schedule, null);
			}
			
			//Add button for select VS deselect the item
			Button selectSchedule = (Button) view.findViewById(R.id.select_ticket);
			selectSchedule.setTypeface(roboto);
			
			if(selected_schedule.contains(list.get(position).getId())){
				selectSchedule.setText("Already In Cart");
				selectSchedule.setBackgroundResource(R.drawable.blue_bolt);
			}
			else if (schedule==DEPART && list.get(position).getIsWalkup()==false){
				//add the object's ClickListener
				selectSchedule.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						/*
						 * when click on the "Deselect Ticket" button: 
						 * (1) change the view back to red (2) button text change back to "Select Ticket" 
						 */
						if(selected == position) {
							selected = -1;
							
							//clear departure schedule and reset the state
							try {
								purchaseItem.setDepartureSchedule(null);
								// Deselecting a departure clears it and puts the item back to
								// state 3.
								purchaseItem.setState(3);
								purchaseItemDao.update(purchaseItem);
							} catch (SQLException e) {
								e.printStackTrace();
							}
							
						}
						/*
						 * when click on the "Select Ticket" button: 
						 * (1) change the view back to green (2) button text change back to "Deselect Ticket"
						 * change create date of the purchase item to current date
						 */
						else {
							selected = position;
							//set Departure Schedule of the purchase item
							try {
								
									// A nonzero id means the item is already stored, so it is
									// reloaded first and this departure is applied to the fresh
									// copy. With a zero id, createOrUpdate below inserts a new
									// row.
									if(purchaseItem.getPurchaseItemId()!=0){
										purchaseItem = purchaseItemDao.queryForId(purchaseItem.getPurchaseItemId());
										purchaseItem.setDepartureSchedule(list.get(position));
										
										// A selector of 1 gives state 0 and the created date is
										// stamped now. A selector of 0 gives state 1, and the
										// stamp waits until a return is chosen below.
										purchaseItem.setState(1 - oneWayRoundTripSelector);
									}
									else{
										purchaseItem.setDepartureSchedule(list.get(position));
										purchaseItem.setState(1 - oneWayRoundTripSelector);
									}
									if((1-oneWayRoundTripSelector)==0){
										purchaseItem.setCreatedDate(new DateTime());
									}
									purchaseItemDao.createOrUpdate(purchaseItem);
									SharedPreferences.Editor e = sp.edit();
									// The id and arrival time are saved so the return list can
									// reload this same item and filter out returns that leave too
									// early.
									e.putInt("purchaseItem_id",purchaseItem.getPurchaseItemId());
									e.putString("depart_arrival_time", list.get(position).getArrivalDate());
									e.commit();
									((SearchScheduleActivity) context).continuePressed();
								
							} catch (SQLException e) {
								e.printStackTrace();
								// Nothing was saved, so the row is not shown as selected.
								selected = -1;
							}
						}
						// This redraws every row so the green layout follows the new selected
						// value.
						notifyDataSetChanged();
					}
				});
			}
			else if(this.schedule == RETURN && list.get(position).getIsWalkup()==false){
				String departDate = sp.getString("depart_arrival_time", "");
				// This is a plain string comparison, so it orders correctly only when both values
				// use the same sortable date format. If no departure was stored, the empty default
				// sorts first and every return stays selectable.
				if(departDate.compareTo(list.get(position).getDepartureDate())>0){
					//compare the return schedule depart date is before the depart schedule arrive date
					if (selected!= position){
						//construct view_schedule_walkup layout
						view = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.view_schedule_walkup, null);
						//Add button for select VS deselect the item
						selectSchedule = (Button) view.findViewById(R.id.select_ticket);
						selectSchedule.setTypeface(roboto);
						
						selectSchedule.setText("Not Available");
					}
				}
				else{
					// A selected row keeps the text set by its green layout.
					if (selected!= position)
						selectSchedule.setText("Select This Return");
					selectSchedule.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							/*
							 * when click on the "Deselect Ticket" button: 
							 * (1) change the view back to red (2) button text change back to "Select Ticket" 
							 */
							if(selected == position) {
								selected = -1;
								
								//clear Return Schedule of the purchase item
								try {
									
									purchaseItem.setReturnSchedule(null);
									purchaseItemDao.update(purchaseItem);
								} catch (SQLException e) {
									e.printStackTrace();
								}
							}
							/*
							 * when click on the "Select Ticket" button: 
							 * (1) change the view back to green (2) button text change back to "Deselect Ticket"
							 * change create date of the purchase item to current date
							 */
							else {
								selected = position;
								//set Return Schedule of the purchase item
								try {
									// The item is reloaded by the id stored when the departure was
									// chosen, which discards any in-memory copy.
									purchaseItem = purchaseItemDao.queryForId(sp.getInt("purchaseItem_id",0));
									purchaseItem.setReturnSchedule(list.get(position));
									// Choosing a return always sets state 0 and restamps the
									// created date.
									purchaseItem.setState(0);
									purchaseItem.setCreatedDate(new DateTime());
									purchaseItemDao.update(purchaseItem);
									
									((SearchScheduleActivity) context).continuePressed();
								} catch (SQLException e) {
									e.printStackTrace();
									// The return was not stored, so the row is not shown as selected.
									selected = -1;
								}
							}
							notifyDataSetChanged();
						}
					});
				}
			}
			//price split into whole number and decimal
    		TextView text = (TextView) view.findViewById(R.id.fare_label);
    		text.setTypeface(roboto);

    		  
    		TextView dollarsText = (TextView) view.findViewById(R.id.d_fare);
    		dollarsText.setTypeface(roboto_bold);
    		// The whole part and the cents come from separate paths. For example, 12.5 gives "12";
    		// round(1250.0) gives "1250", and its last two digits give "50". The cents are padded to
    		// three digits, so 0.05 gives "005" and "05".
    		Double fare = ((Schedule) getItem(position)).getFare();
    		String dollars = String.valueOf(fare.intValue());
    		Double roundedCents = (double) Math.round(fare * 100);
    		String centsAll = String.format("%03d", roundedCents.intValue());
    		String cents = centsAll.substring(Math.max(centsAll.length()-2,0));
    		//set the Whole number
    		dollarsText.setText(dollars);
    		
    		//set the decimal 
    		TextView r_d_fare = (TextView) view.findViewById(R.id.r_d_fare);
    		r_d_fare.setTypeface(roboto);
    		r_d_fare.setText(cents);
    		
    		//set the "For X People"
    		TextView passenger = (TextView) view.findViewById(R.id.passenger);
    		passenger.setTypeface(roboto_italic);
    		passenger.setText("TOTAL FARE FOR " + passengerNum);
		}

		//Departure Date & Time
		Date date = list.get(position).getDepartureDateTime();
		TextView tv_deDate = (TextView) view.findViewById(R.id.departuredate);
		tv_deDate.setTypeface(roboto_bold);
		tv_deDate.setText("Departs:" + sdfDate.format(date));
		
		TextView tv_deTime = (TextView) view.findViewById(R.id.departuretime);
		tv_deTime.setTypeface(roboto_bold);
		tv_deTime.setText(sdfTime.format(date));
		
		
		
		//Arrival Date & Time
		Date arrivalDate = list.get(position).getArrivalDateTime();
		TextView ar_deDate = (TextView) view.findViewById(R.id.arrivaldate);
		ar_deDate.setTypeface(roboto_bold);
		ar_deDate.setText("Arrives:" + sdfDate.format(arrivalDate));

		TextView ar_deTime = (TextView) view.findViewById(R.id.arrivaltime);
		ar_deTime.setTypeface(roboto_bold);
		ar_deTime.setText(sdfTime.format(arrivalDate));
		
		//Duration
		TextView duration_label = (TextView) view.findViewById(R.id.duration_label);
		duration_label.setTypeface(roboto_bold);
		TextView duration = (TextView) view.findViewById(R.id.duration);
		duration.setTypeface(roboto_bold);
		duration.setText(list.get(position).getDurationHours() + " " + "hrs" + " " + list.get(position).getDurationMinutes() + " " + "min");
		
		return view;
	}

	public int getSelected() {
		return selected;
	}

}
