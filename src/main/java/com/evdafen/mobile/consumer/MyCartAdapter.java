/*
 * Backs an expandable cart list: each group is a header string, and under it one detail row is
 * built from the first PurchaseItem stored for that header in the map. getChildView picks a
 * one-way or round-trip layout depending on whether the item has a return schedule. It then fills
 * in dates, 12-hour times with a separate AM/PM marker, cities, shortened station names and fares,
 * all read in one fixed time zone. getGroupView shows the header with an arrow that follows the
 * expanded state. The header list and the map must stay in step: every header needs a map entry
 * holding at least one item.
 */
package com.evdafen.mobile.consumer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdafen.mobile.consumer.dao.Location;
import com.evdafen.mobile.consumer.dao.PurchaseItem;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

@SuppressLint("SimpleDateFormat")
public class MyCartAdapter extends BaseExpandableListAdapter {
	/**
	 * Used both for inflating layouts and for loading the font assets in the constructor.
	 */
	private Context ctx;
	private List<String> listDataHeader;
	/**
	 * Keyed by the strings in listDataHeader; only index 0 of each list is ever shown, because
	 * getChildrenCount returns 1.
	 */
	private Map<String,List<PurchaseItem>> listDataChild;
	private Typeface roboto,roboto_bold,roboto_italic;
	/**
	 * Indexed by Calendar.MONTH, which is zero-based, so it needs twelve names starting with
	 * January.
	 */
	private String[] monthInWords;
	public MyCartAdapter(Context ctx, List<String> listDataHeader, Map<String,List<PurchaseItem>> listDataChild, String[] monthInWords) {
		this.ctx = ctx;
		this.listDataHeader = listDataHeader;
		this.listDataChild = listDataChild;
		this.monthInWords = monthInWords;
		// Fonts are read from assets once here and shared by every group and child row.
		this.roboto = Typeface.createFromAsset(this.ctx.getAssets(), "Roboto/Roboto-Light.ttf");
		this.roboto_bold = Typeface.createFromAsset(this.ctx.getAssets(), "Roboto/Roboto-Bold.ttf");
		this.roboto_italic = Typeface.createFromAsset(this.ctx.getAssets(), "Roboto/Roboto-MediumItalic.ttf");
	}
	
	/**
	 * Only swaps the reference; the adapter keeps whatever list object it is given.
	 */
	public void setListDataHeader(List<String> listDataHeader) {
		this.listDataHeader = listDataHeader;
	}

	public void setListDataChild(Map<String,List<PurchaseItem>> listDataChild) {
		this.listDataChild = listDataChild;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Looks up the header first, so a header missing from the map makes get() on null fail.
		return this.listDataChild.get(this.listDataHeader.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are bare positions; with one child per group every child id is 0.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		// "hh" is a 12-hour clock, so the AM/PM marker is set separately from Calendar.AM_PM, and
		// both use the same zone so the hour and marker agree.
		SimpleDateFormat sdfTime = new SimpleDateFormat("hh:mm");
		sdfTime.setTimeZone(TimeZone.getTimeZone("America/Chicago"));
		// Same lookup as getChild; a fresh view is inflated for every call.
		PurchaseItem item = this.listDataChild.get(this.listDataHeader.get(groupPosition)).get(childPosition);
		View view = null;
		// A null return schedule marks a one-way trip, and the choice of layout decides which ids
		// exist below.
		if(item.getReturnSchedule() == null){
			view = LayoutInflater.from(ctx).inflate(R.layout.one_way_trip, null);
		}else{
			view = LayoutInflater.from(ctx).inflate(R.layout.round_trip, null);
		}
		
		TextView text;
		Date date = item.getDepartureSchedule().getDepartureDateTime();
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeZone(TimeZone.getTimeZone("America/Chicago"));
		calendar.setTime(date);
		text = (TextView) view.findViewById(R.id.depart);
		text.setTypeface(this.roboto);
		// Calendar.MONTH gives 2 for March, which selects monthInWords[2].
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int year = calendar.get(Calendar.YEAR);
		text.setText("Depart - " + this.monthInWords[month] + " "+ day+", "+ year);
		
		Location origin = item.getOrigin();
		// This view only gets a font here; its text comes from the layout.
		text = (TextView) view.findViewById(R.id.depart_time_int);
		text.setTypeface(this.roboto_bold);
		text = (TextView) view.findViewById(R.id.depart_city_int);
		text.setTypeface(this.roboto_bold);
		text.setText(origin.getCity()+", "+origin.getState());
		text = (TextView) view.findViewById(R.id.depart_city_st_int);
		text.setTypeface(this.roboto);
		String stationName = origin.getName();
		// Shows the text between the first '(' and the first ')'; for "Main St (ABC)" start is 9
		// and end is 12, giving "ABC". With no ')' end is -1, so the whole name is shown, or its
		// first 30 characters plus "..." when it has 30 or more.
		int start = stationName.indexOf('(')+1;
		int end = stationName.indexOf(')');
		if(end > 0){
			text.setText(stationName.substring(start, end));
		}else{
			if(stationName.length() < 30)
				text.setText(stationName);
			else
				text.setText(stationName.substring(0, 30)+"...");
		}
		text = (TextView) view.findViewById(R.id.depart_hr_int);
		text.setTypeface(this.roboto);
		text.setText(sdfTime.format(date));
		text = (TextView) view.findViewById(R.id.depart_tm_int);
		text.setTypeface(this.roboto);
		text.setText(calendar.get(Calendar.AM_PM)==0?"AM":"PM");
		// The same calendar is moved to the arrival time, so the AM/PM read below belongs to
		// arrival.
		date = item.getDepartureSchedule().getArrivalDateTime();
		calendar.setTime(date);
		
		Location destination = item.getDestination();
		text = (TextView) view.findViewById(R.id.arrive_time_int);
		text.setTypeface(this.roboto_bold);
		text = (TextView) view.findViewById(R.id.arrive_city_int);
		text.setTypeface(this.roboto_bold);
		text.setText(destination.getCity()+", "+destination.getState());
		text = (TextView) view.findViewById(R.id.arrive_city_st_int);
		text.setTypeface(this.roboto);
		stationName = destination.getName();
		start = stationName.indexOf('(')+1;
		end = stationName.indexOf(')');
		if(end > 0){
			text.setText(stationName.substring(start, end));
		}else{
			if(stationName.length() < 30)
				text.setText(stationName);
			else
				text.setText(stationName.substring(0, 30)+"...");
		}
		text = (TextView) view.findViewById(R.id.arrive_hr_int);
		text.setTypeface(this.roboto);
		text.setText(sdfTime.format(date));
		text = (TextView) view.findViewById(R.id.arrive_tm_int);
		text.setTypeface(this.roboto);
		text.setText(calendar.get(Calendar.AM_PM)==0?"AM":"PM");
		
		text = (TextView) view.findViewById(R.id.cart_item_food_transaction_name);
		text.setTypeface(this.roboto);
		// The group header plus " Totals", for example "Chicago Totals".
		text.setText(this.listDataHeader.get(groupPosition)+" Totals");
		
		
		Double departFare = item.getDepartureSchedule().getFare();
		String dollars = String.valueOf(departFare.intValue());
		// The fare is split into whole units and the last two digits of the rounded cents. For
		// 12.5, dollars is "12", centsAll is "1250" and cents is "50".
		String centsAll = String.valueOf((int) Math.round(departFare*100));
		// Math.max keeps the start index at zero or above when centsAll has fewer than two
		// characters.
		String cents = centsAll.substring(Math.max(centsAll.length() - 2, 0));
		text = (TextView) view.findViewById(R.id.depart_account_tittle);
		text.setTypeface(this.roboto_bold);
		text = (TextView) view.findViewById(R.id.depart_fare_int);
		text.setTypeface(this.roboto);
		text.setText(dollars);
		text = (TextView) view.findViewById(R.id.cart_item_food_transaction_amount_cents);
		text.setTypeface(this.roboto);
		text.setText(cents);
		text = (TextView) view.findViewById(R.id.depart_txt_fee_int);
		text.setTypeface(this.roboto);
		text = (TextView) view.findViewById(R.id.return_account_tittle);
		text.setTypeface(this.roboto_bold);
		
		// Starts at zero so that for a one-way trip the total below is just the departure fare.
		Double returnFare = 00.00d; 
		if(item.getReturnSchedule() != null){
			
			// The return leg runs from the destination back to the origin, so the two locations
			// swap roles in the views below.
			text = (TextView) view.findViewById(R.id.return_txt_trip_int);
			text.setTypeface(this.roboto);
			date = item.getReturnSchedule().getDepartureDateTime();
			calendar.setTime(date);
			month = calendar.get(Calendar.MONTH);
			day = calendar.get(Calendar.DAY_OF_MONTH);
			year = calendar.get(Calendar.YEAR);
			text.setText("Return - " + this.monthInWords[month] + " "+ day+", "+ year);
			
			text = (TextView) view.findViewById(R.id.return_time_int);
			text.setTypeface(this.roboto_bold);
			text = (TextView) view.findViewById(R.id.return_departing_int);
			text.setTypeface(this.roboto_bold);
			text.setText(destination.getCity()+", "+destination.getState());
			text = (TextView) view.findViewById(R.id.return_city_int);
			text.setTypeface(this.roboto);
			stationName = destination.getName();
			start = stationName.indexOf('(')+1;
			end = stationName.indexOf(')');
			if(end > 0){
				text.setText(stationName.substring(start, end));
			}else{
				if(stationName.length() < 30)
					text.setText(stationName);
				else
					text.setText(stationName.substring(0, 30)+"...");
			}
			
			text = (TextView) view.findViewById(R.id.return_hr_int);
			text.setTypeface(this.roboto);
			text.setText(sdfTime.format(date));
			text = (TextView) view.findViewById(R.id.return_tm_int);
			text.setTypeface(this.roboto);
			text.setText(calendar.get(Calendar.AM_PM)==0?"AM":"PM");
			// Calendar moves to the return arrival, so the AM/PM marker at 226 reflects it.
			date = item.getReturnSchedule().getArrivalDateTime();
			calendar.setTime(date);
			
			
			text = (TextView) view.findViewById(R.id.return_arriving_time_int);
			text.setTypeface(this.roboto_bold);
			text = (TextView) view.findViewById(R.id.return_arriving_int);
			text.setTypeface(this.roboto_bold);
			text.setText(origin.getCity()+", "+origin.getState());
			text = (TextView) view.findViewById(R.id.return_arriving_cy_int);
			text.setTypeface(this.roboto);
			stationName = origin.getName();
			start = stationName.indexOf('(')+1;
			end = stationName.indexOf(')');
			if(end > 0){
				text.setText(stationName.substring(start, end));
			}else{
				if(stationName.length() < 30)
					text.setText(stationName);
				else
					text.setText(stationName.substring(0, 30)+"...");
			}
			text = (TextView) view.findViewById(R.id.arrive_hr1_int);
			text.setTypeface(this.roboto);
			text.setText(sdfTime.format(date));
			text = (TextView) view.findViewById(R.id.arrive_tm1_int);
			text.setTypeface(this.roboto);
			text.setText(calendar.get(Calendar.AM_PM)==0?"AM":"PM");
			returnFare = item.getReturnSchedule().getFare();
			dollars = String.valueOf(returnFare.intValue());
			centsAll = String.valueOf((int) Math.round(returnFare*100));
			cents = centsAll.substring(Math.max(centsAll.length() - 2, 0));
			text = (TextView) view.findViewById(R.id.return_fare_int);
			text.setTypeface(this.roboto);
			text.setText(dollars);
			text = (TextView) view.findViewById(R.id.cart_item_food_transaction_amount_cents1);
			text.setTypeface(this.roboto);
			text.setText(cents);
		}else{
			//there is not return trip
			text = (TextView) view.findViewById(R.id.return_fare_int);
			text.setTypeface(this.roboto);
			// One-way layouts still hold the return fare views, which show 0 and 00.
			text.setText("0");
			text = (TextView) view.findViewById(R.id.cart_item_food_transaction_amount_cents1);
			text.setTypeface(this.roboto);
			text.setText("00");
		}
		
		
		
		
		text = (TextView) view.findViewById(R.id.return_account_tittle);
		text.setTypeface(this.roboto_bold);
		text = (TextView) view.findViewById(R.id.transaction_total);
		text.setTypeface(this.roboto);
		// The sum is taken on the unrounded doubles before splitting, so 12.5 plus 7.25 gives
		// 19.75, shown as "19" and "75".
		Double totalFare = departFare+returnFare;
		dollars = String.valueOf(totalFare.intValue());
		centsAll = String.valueOf((int) Math.round(totalFare*100));
		cents = centsAll.substring(Math.max(centsAll.length() - 2, 0));
		text = (TextView) view.findViewById(R.id.transaction_total1);
		text.setTypeface(this.roboto_bold);
		text = (TextView) view.findViewById(R.id.transaction_total_int);
		text.setTypeface(this.roboto);
		text.setText(dollars);
		text = (TextView) view.findViewById(R.id.cart_item_food_transaction_amount_cents2);
		text.setTypeface(this.roboto);
		text.setText(cents);
		// These last views only receive fonts; their text is fixed in the layout.
		text = (TextView) view.findViewById(R.id.nothing);
		text.setTypeface(this.roboto);
		text = (TextView) view.findViewById(R.id.free);
		text.setTypeface(this.roboto_italic);
		
		return view;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every group always reports exactly one child, the detail row for item 0.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this.listDataHeader.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this.listDataHeader.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View view;
		// Group rows reuse convertView when the list offers one, and inflate a new view otherwise.
		if (convertView == null) {
            view = LayoutInflater.from(ctx).inflate(R.layout.view_cart_list_group, null);
        }else{
        	view = convertView;
        }
		
		
		TextView groupTitle = (TextView) view.findViewById(R.id.cart_list_title);
		
		groupTitle.setTypeface(this.roboto);
		
		
		
		groupTitle.setText((String)getGroup(groupPosition));
      
		ImageView groupArrow = (ImageView) view.findViewById(R.id.cart_list_arrow);
        
        // Arrow image switches between expanded and collapsed drawables on each redraw.
        if (isExpanded) {
        	groupArrow.setImageResource(R.drawable.navigation_expanded);
        } else{
        	groupArrow.setImageResource(R.drawable.navigation_next_item);
        }
			
		return view;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Detail rows cannot be selected, so tapping them has no effect.
		return false;
	}

}
