/*
 * Backs a trip search form that collects origin, destination, departure and return dates, one-way
 * or round trip, and a passenger count. It saves these in a private SharedPreferences file and
 * reads them back when the view is built and on every resume. Origin, destination, login and date
 * choices come from other activities and return through onActivityResult, keyed by request codes
 * 1, 2, 5 and 6. Dates live both as static yyyy-MM-dd strings and as two Calendars: the strings
 * are parsed into the Calendars before the picker opens, and picker results go to preferences,
 * which onResume reads back into the labels. The search starts only when both location flags are
 * set.
 */
package com.evdafen.mobile.consumer;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evdafen.mobile.consumer.UI.Utility;
import com.evdafen.mobile.consumer.dao.Customer;
import com.evdafen.mobile.consumer.tools.DateStringComparator;
import com.evdafen.mobile.consumer.tools.ObjectFormat;
import com.evdafen.mobile.consumer.usecase.GetCustomerUseCase;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ScheduleFragment extends Fragment {

	/**
	 * ButterKnife fills these fields in onCreateView; they stay null until ButterKnife.bind runs,
	 * so no method that touches them may run earlier.
	 */
	@BindView(R.id.compassIcon1) TextView compassIcon1;
	@BindView(R.id.compassIcon2) TextView compassIcon2;
	@BindView(R.id.lockicon) TextView lockicon;
	@BindView(R.id.departureMMYY) TextView departureMMYY;
	@BindView(R.id.returnMMYY) TextView returnMMYY;
	@BindView(R.id.departureDD) TextView departureDD;
	@BindView(R.id.returnDD) TextView returnDD;
	@BindView(R.id.bookTripText) TextView bookTripText;
	@BindView(R.id.top_msg) TextView top_msg;
	@BindView(R.id.specialLabel) TextView specialLabel;
	@BindView(R.id.specialIcon) TextView specialIcon;
	@BindView(R.id.origin_text) TextView originText;
	@BindView(R.id.destination_text) TextView destinationText;
	@BindView(R.id.departLabel) TextView departLabel;
	@BindView(R.id.returnLabel) TextView returnLabel;
	@BindView(R.id.passengerNum1) TextView passengerNum1;
	@BindView(R.id.passengerNum2) TextView passengerNum2;
	@BindView(R.id.passengerLabel) TextView passengerLabel;
	@BindView(R.id.rtButton) Button rtButton;
	@BindView(R.id.owButton) Button owButton;
	@BindView(R.id.cutNum) Button cutNum;
	@BindView(R.id.plusNum) Button plusNum;
	@BindView(R.id.findFaresButton) Button findFaresButton;
	@BindView(R.id.special) Button special;
	@BindView(R.id.departureDate) LinearLayout departureDate;
	@BindView(R.id.returnDate) LinearLayout returnDate;
	@BindView(R.id.origin) LinearLayout origin;
	@BindView(R.id.destination) LinearLayout destination;
	@BindView(R.id.signin_button) LinearLayout signin_button;

	/**
	 * 0 means round trip and 1 means one-way, as tripModeSwitch and selectReturnDate use it; the
	 * same value is kept under the preference key OneWayRoundTripSelector.
	 */
	int oneWayRoundTripSelector = 0;
	
	private SharedPreferences sp;
	private Customer customer;
	private GetCustomerUseCase getCustomerUseCase;
	/**
	 * These are rebuilt from the date text before the picker opens. onActivityResult and oneWay
	 * write into them directly.
	 */
	private Calendar departureCal = Calendar.getInstance();
	private Calendar returnCal = Calendar.getInstance();
	/**
	 * yyyy-MM-dd is the form stored in preferences and passed to DateStringComparator and
	 * ObjectFormat.formatStrToCal. All three formatters are static, so every instance shares them.
	 */
	private static SimpleDateFormat dateTextFormat = new SimpleDateFormat("yyyy-MM-dd");
	private static SimpleDateFormat monthYearFormat = new SimpleDateFormat("MMMM yyyy");
	private static SimpleDateFormat twoPosDateFormat = new SimpleDateFormat("dd");
	/**
	 * Static, so the text is shared by all instances of the fragment and outlives a rebuilt view.
	 * It is set only by setDefault*Date, by restored preferences, or by oneWay for the return
	 * date.
	 */
	static String departureDateText, returnDateText;
	/**
	 * Static flags that gate findFares. Only originselected is also written to the saved instance
	 * state.
	 */
	private static boolean originselected = false, destinationselected = false;
	/**
	 * Sent to DatePickerActivity as calendarFirstVisit. It becomes false once a future stored date
	 * is restored or a picker result arrives.
	 */
	private boolean isFirstVisitInCalendar;
	/**
	 * Defaults to false when the hosting intent lacks the extra, which blocks passenger and
	 * special-needs changes.
	 */
	boolean cart_empty;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_schedule, container, false);
		ButterKnife.bind(this, rootView);
		
		// Must exist before setMessage, which calls execute on it.
		getCustomerUseCase = new GetCustomerUseCase();
		// sp must be set before retrieveSavedSearch here and before onResume reads stored dates.
		sp = getActivity().getSharedPreferences("com.evdafen.consumer.data", Context.MODE_PRIVATE);
		
		setIcon();
		setFont();
		setMessage();
		
		cart_empty = getActivity().getIntent().getBooleanExtra("cart_empty", false);		
		isFirstVisitInCalendar = true;
		
		// Runs after setIcon and setFont so that tripModeSwitch may restyle the already-prepared
		// buttons.
		retrieveSavedSearch();
		
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (savedInstanceState != null) {
			// Only the origin flag is restored here. The static fields keep their values anyway
			// while the process lives.
			originselected = savedInstanceState.getBoolean("origin");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		savedInstanceState.putBoolean("origin", originselected);
		super.onSaveInstanceState(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// onActivityResult runs before onResume, so dates just written by the picker result are
		// shown here.
		setPersistedDepartureReturnDates();
	}
	
	/**
	 * Updates the labels and departureDateText but not departureCal; selectDepartureDate parses
	 * the text again before using the Calendar.
	 */
	private void setDefaultDepartureDate(Date defaultDate) {
		String monthYearToday = monthYearFormat.format(defaultDate);
		String twoPosDateToday = twoPosDateFormat.format(defaultDate);
		departureMMYY.setText(monthYearToday);
		departureDD.setText(twoPosDateToday);
		departureDateText = dateTextFormat.format(defaultDate);
	}
	
	private void setDefaultReturnDate(Date defaultDate) {
		String monthYearToday = monthYearFormat.format(defaultDate);
		String twoPosDateToday = twoPosDateFormat.format(defaultDate);
		returnMMYY.setText(monthYearToday);
		returnDD.setText(twoPosDateToday);
		returnDateText = dateTextFormat.format(defaultDate);
	}

	/**
	 * A stored date is kept only when comparing today's text with it gives a negative result. An
	 * empty value, or one not after today, falls back to today. A stored date equal to today
	 * compares to 0, so it is replaced by today's text and isFirstVisitInCalendar is left
	 * unchanged.
	 */
	private void setPersistedDepartureReturnDates() {
		Date departDate, returnDate;
		String storedDepartureDate = sp.getString("departure_date", "");
		String storedReturnDate = sp.getString("return_date", "");

		Calendar calendar = Calendar.getInstance();
		long today = calendar.getTimeInMillis();

		Date todayDate = new Date(today);
		String todayDateText = dateTextFormat.format(todayDate);

		if (!storedDepartureDate.isEmpty()
				&& (DateStringComparator.compare(todayDateText, storedDepartureDate) < 0) ) {
			departureDateText = storedDepartureDate;
			departureCal = ObjectFormat.formatStrToCal(departureDateText);
			departDate = new Date(departureCal.getTimeInMillis());
			departureMMYY.setText(monthYearFormat.format(departDate));
			departureDD.setText(twoPosDateFormat.format(departDate));
			// A restored future date means the picker is told this is not its first visit.
			isFirstVisitInCalendar = false;
		} else {
			setDefaultDepartureDate(todayDate);
		}

		if (!storedReturnDate.isEmpty()
				&& (DateStringComparator.compare(todayDateText, storedReturnDate) < 0) ) {
			returnDateText = storedReturnDate;
			returnCal = ObjectFormat.formatStrToCal(returnDateText);
			returnDate = new Date(returnCal.getTimeInMillis());
			returnMMYY.setText(monthYearFormat.format(returnDate));
			returnDD.setText(twoPosDateFormat.format(returnDate));
			isFirstVisitInCalendar = false;
		} else {
			setDefaultReturnDate(todayDate);
		}

	}

	/**
	 * Expects a stored value of at least two characters, default "01". The first character goes to
	 * passengerNum1 and the second to passengerNum2, so "03" shows 0 and 3.
	 */
	public void setPassengerNum() {
		String num = sp.getString("nbr_passenger", "01");
		passengerNum1.setText(num.substring(0, 1));
		passengerNum2.setText(num.substring(1, 2));
	}

	private void setFont() {
		// The typeface is loaded from assets on each call.
		Typeface robotoLight = Typeface.createFromAsset(getActivity()
				.getAssets(), "Roboto/Roboto-Light.ttf");
		top_msg.setTypeface(robotoLight);
		bookTripText.setTypeface(robotoLight);
		originText.setTypeface(robotoLight);
		destinationText.setTypeface(robotoLight);
		rtButton.setTypeface(robotoLight);
		owButton.setTypeface(robotoLight);
		departLabel.setTypeface(robotoLight);
		returnLabel.setTypeface(robotoLight);
		departureMMYY.setTypeface(robotoLight);
		returnMMYY.setTypeface(robotoLight);
		departureDD.setTypeface(robotoLight);
		returnDD.setTypeface(robotoLight);
		passengerLabel.setTypeface(robotoLight);
		passengerNum1.setTypeface(robotoLight);
		passengerNum2.setTypeface(robotoLight);
		specialLabel.setTypeface(robotoLight);
		findFaresButton.setTypeface(robotoLight);

	}

	protected void setIcon() {

		// Buttons and labels set here show glyphs from this icon font rather than plain text.
		Typeface tf = Typeface.createFromAsset(getActivity().getAssets(),
				"foundation-icons.ttf");
		cutNum.setTypeface(tf);
		plusNum.setTypeface(tf);
		specialIcon.setTypeface(tf);
		compassIcon1.setTypeface(tf);
		compassIcon2.setTypeface(tf);
		lockicon.setTypeface(tf);
		special.setTypeface(tf);

	}

	public void setMessage() {
		// A null customer means no one is signed in. The sign-in row then starts LoginActivity
		// with request code 5, and onActivityResult calls this method again on success.
		customer = getCustomerUseCase.execute(getActivity());

		if (customer != null) {
			lockicon.setVisibility(View.GONE);
			String username = customer.getFirstName() + " " + customer.getLastName();
			top_msg.setText(username);
			// Removes any login listener left from an earlier signed-out call, so the name row no
			// longer opens login.
			signin_button.setOnClickListener(null);
		} else {
			signin_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivityForResult(new Intent(getActivity(), LoginActivity.class), 5);
				}
			});

		}

	}

	@OnClick(R.id.special)
	public void addSpecial(View view) {
		// Special needs can only be edited while the cart is empty; otherwise an informational
		// dialog is shown.
		if (cart_empty) {
			Intent intent = new Intent(getActivity(), SpecialNeedsActivity.class);
			startActivity(intent);
		} else {
			Utility.createEvdaFenInformationalDialog(
					getActivity(),
					getActivity().getResources()	.getString(R.string.mobile_modify_shopping_cart_contents_validation_message),
					getActivity().getResources().getString(R.string.ok)).show();
		}

	}

	/**
	 * Mode 0 shows one-way styling, greys the return date and stores selector 1. Mode 1 shows
	 * round-trip styling and stores selector 0. Any other mode changes nothing. The value is saved
	 * with apply, which writes in the background.
	 */
	public void tripModeSwitch(int mode) {

		int pad = getResources().getDimensionPixelSize(R.dimen.buttonpadding);

		switch (mode) {

		case 0:
			rtButton.setBackgroundResource(R.drawable.leftborderwhite);
			rtButton.setTextColor(getResources().getColor(R.color.darkgrey));
			// Padding is set again after each background change, because setting a background
			// resource replaces the view's padding with the drawable's.
			rtButton.setPadding(0, 0, 0, pad);

			owButton.setBackgroundResource(R.drawable.rightborder);
			owButton.setTextColor(getResources().getColor(R.color.white));
			owButton.setPadding(0, 0, 0, pad);
			
			returnMMYY.setTextColor(getResources().getColor(R.color.mediumgrey));
			returnDD.setTextColor(getResources().getColor(R.color.mediumgrey));

			this.oneWayRoundTripSelector = 1;
			sp.edit().putInt("OneWayRoundTripSelector", oneWayRoundTripSelector).apply();

			break;

		case 1:

			rtButton.setBackgroundResource(R.drawable.rightborder);
			rtButton.setTextColor(getResources().getColor(R.color.white));
			rtButton.setPadding(0, 0, 0, pad);

			owButton.setBackgroundResource(R.drawable.leftborderwhite);
			owButton.setTextColor(getResources().getColor(R.color.darkgrey));
			owButton.setPadding(0, 0, 0, pad);
			
			returnMMYY.setTextColor(getResources().getColor(R.color.return_date_enabled));
			returnDD.setTextColor(getResources().getColor(R.color.return_date_enabled));

			this.oneWayRoundTripSelector = 0;
			sp.edit().putInt("OneWayRoundTripSelector", oneWayRoundTripSelector).apply();

			break;
		}

	}

	@OnClick(R.id.origin)
	public void selectOrigin(View view) {
		Intent intent = new Intent(getActivity(), LocationSearchActivity_.class);
		// The request code is sent as an extra too, so the search screen can tell which end it is
		// picking.
		intent.putExtra("requestcode", 1);
		startActivityForResult(intent, 1);
	}

	@OnClick(R.id.destination)
	public void selectDestination(View view) {
		// A stored origin_id of 0, or none at all, means no origin has been chosen, so destination
		// search is refused with an alert.
		int origin_id = sp.getInt("origin_id", 0);
		if (origin_id != 0) {
			Intent intent = new Intent(getActivity(), LocationSearchActivity_.class);
			intent.putExtra("requestcode", 2);
			startActivityForResult(intent, 2);
		} else {
			Dialog alertDialog = Utility.createEvdaFenInformationalDialog(
					getActivity(), getActivity().getResources().getString(R.string.alert),
					getActivity().getResources().getString(R.string.nullOrigin));
			alertDialog.show();

		}

	}

	@OnClick(R.id.departureDate)
	public void selectDepartureDate(View view) {
		// Parsed again from the text because the Calendars may hold older values than the labels.
		departureCal = ObjectFormat.formatStrToCal(departureDateText);
		returnCal = ObjectFormat.formatStrToCal(returnDateText);
		long timeInMillisDepart = departureCal.getTimeInMillis();
		long timeInMillisReturn = returnCal.getTimeInMillis();
		
		long currentTimeInMillis = (new Date()).getTime();
		// departure date already passed: reset both dates to today
		if(currentTimeInMillis >= 86400000L + timeInMillisDepart) {
			Date today = new Date(Calendar.getInstance().getTimeInMillis());
			setDefaultDepartureDate(today);
			setDefaultReturnDate(today);
			// Parsed again after the reset so the extras below carry today's values, not the stale
			// ones.
			departureCal = ObjectFormat.formatStrToCal(departureDateText);
			returnCal = ObjectFormat.formatStrToCal(returnDateText);
			timeInMillisDepart = departureCal.getTimeInMillis();
			timeInMillisReturn = returnCal.getTimeInMillis();
		}

		Intent intent = new Intent(getActivity(),	DatePickerActivity.class);
		intent.putExtra("timeInMillisDepart", timeInMillisDepart);
		intent.putExtra("timeInMillisReturn", timeInMillisReturn);
		intent.putExtra("OneWayRoundTripSelector", oneWayRoundTripSelector);
		intent.putExtra("dateTap", "departureTap");
		intent.putExtra("calendarFirstVisit", isFirstVisitInCalendar);
		startActivityForResult(intent, 6);
	}

	@OnClick(R.id.returnDate)
	public void selectReturnDate(View view) {
		// The return picker opens only in round-trip mode; in one-way mode a tap does nothing.
		if (oneWayRoundTripSelector == 0) {
			departureCal = ObjectFormat.formatStrToCal(departureDateText);
			returnCal = ObjectFormat.formatStrToCal(returnDateText);
			long timeInMillisDepart = departureCal.getTimeInMillis();
			long timeInMillisReturn = returnCal.getTimeInMillis();
			
			Intent intent = new Intent(getActivity(), DatePickerActivity.class);
			intent.putExtra("timeInMillisDepart", timeInMillisDepart);
			intent.putExtra("timeInMillisReturn", timeInMillisReturn);
			intent.putExtra("OneWayRoundTripSelector", 0);
			intent.putExtra("dateTap", "returnTap");
			intent.putExtra("calendarFirstVisit", isFirstVisitInCalendar);
			startActivityForResult(intent, 6);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Falls back to looking the views up in the activity when the bound fields are null.
		if (originText == null) {
			originText = (TextView) getActivity().findViewById(
					R.id.origin_text);
		}
		if (destinationText == null) {
			destinationText = (TextView) getActivity().findViewById(
					R.id.destination_text);
		}

		// Display text longer than 35 characters is cut to its first 32 plus "...", so a
		// 40-character name shows as 35 characters.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			String origin_display = Utility.getSharedValue(getActivity(), "origin_display");
			if (origin_display != null) {
				if (origin_display.length() > 35) {
					originText.setText(origin_display.substring(0, 32) + "...");
				} else {
					originText.setText(origin_display);
				}
			}

			originselected = true;

			// If the search screen also reports a chosen destination, its text is shown. Otherwise
			// the destination is cleared and must be chosen again before findFares proceeds.
			if (data.getBooleanExtra("destinationSelected", false)) {
				String destination_display = Utility.getSharedValue(getActivity(), "destination_display");
				if (destination_display != null) {
					if (destination_display.length() > 35) {
						destinationText.setText(destination_display.substring(0, 32) + "...");
					} else {
						destinationText.setText(destination_display);
					}
					destinationselected = true;
				}
			} else {
				destinationText.setText("");
				destinationselected = false;

			}
		} else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
			String destination_display = Utility.getSharedValue(getActivity(), "destination_display");
			if (destination_display != null) {
				if (destination_display.length() > 35) {
					destinationText.setText(destination_display.substring(0, 32) + "...");
				} else {
					destinationText.setText(destination_display);
				}
				destinationselected = true;
			}
		} else if (requestCode == 6 && resultCode == Activity.RESULT_OK) {
			// A return of 0 means the picker sent none, as in one-way mode, so the return takes
			// the departure instant.
			long timeInMillisDepart = data.getLongExtra("timeInMillisDepart", 0L);
			departureCal.setTimeInMillis(timeInMillisDepart);
			long timeInMillisReturn = data.getLongExtra("timeInMillisReturn", 0L);
			if(timeInMillisReturn != 0L) {
				returnCal.setTimeInMillis(timeInMillisReturn);
			} else {
				returnCal.setTimeInMillis(timeInMillisDepart);
			}
			String departureStr = dateTextFormat.format(new Date(departureCal.getTimeInMillis()));
			String returnStr = dateTextFormat.format(new Date(returnCal.getTimeInMillis()));
			// Only preferences are written here. The labels and date text follow in onResume
			// through setPersistedDepartureReturnDates, and only if the dates are after today.
			Utility.writeSharedValue(getActivity(), "departure_date", departureStr);
			Utility.writeSharedValue(getActivity(), "return_date", returnStr);
			isFirstVisitInCalendar = false;
		} else if (requestCode == 5 && resultCode == Activity.RESULT_OK){
			// Refreshes the header for the signed-in customer, then passes the result on to the
			// hosting ScheduleActivity.
			setMessage();
			((ScheduleActivity)getActivity()).onActivityResult(requestCode, resultCode, data);
		}
	}

	@OnClick(R.id.findFaresButton)
	public void findFares(View view) {
		// Origin is checked before destination, so with neither chosen only the origin alert
		// shows.
		if (!originselected) {
			Utility.createEvdaFenInformationalDialog(getActivity(),
					getActivity().getResources().getString(R.string.alert),
					getActivity().getResources().getString(R.string.nullOrigin)).show();
		} else if (!destinationselected) {
			Utility.createEvdaFenInformationalDialog(getActivity(),
					getActivity().getResources().getString(R.string.alert),
					getActivity().getResources().getString(R.string.nullDest)).show();
		} else {
			saveTripDirDatesPaxToSharedPref();
			startActivity(new Intent(getActivity(),	SearchScheduleActivity.class));
		}
	}
	
	/**
	 * Uses commit, which writes before returning, so the values are stored before
	 * SearchScheduleActivity starts.
	 */
	private void saveTripDirDatesPaxToSharedPref() {
	SharedPreferences.Editor editor = sp.edit();
	editor.putInt("OneWayRoundTripSelector", oneWayRoundTripSelector);
	editor.putString("departure_date", departureDateText);
	editor.putString("return_date", returnDateText);
	// The two digit labels are joined back into the stored form, for example "0" and "3" become
	// "03".
	editor.putString("nbr_passenger", passengerNum1.getText().toString() + passengerNum2.getText().toString());
	editor.commit();
	}

	/**
	 * Applies the same 35/32 truncation as onActivityResult. Each flag is set true only when its
	 * text is stored and is otherwise left as it was.
	 */
	public void retrieveSavedSearch() {
		String origin_display = sp.getString("origin_display", null);
		if (origin_display != null) {
			if (origin_display.length() > 35) {
				originText.setText(origin_display.substring(0, 32) + "...");
			} else {
				originText.setText(origin_display);
			}
			originselected = true;
		}
		
		String destination_display = sp.getString("destination_display",
				null);
		if (destination_display != null) {
			if (destination_display.length() > 35) {
				destinationText.setText(destination_display.substring(0, 32) + "...");
			} else {
				destinationText.setText(destination_display);
			}
			destinationselected = true;
		}
		
		oneWayRoundTripSelector = sp.getInt("OneWayRoundTripSelector", 0);
		// A stored 1 applies one-way styling. For 0 the layout's own styling is left in place.
		if (oneWayRoundTripSelector == 1) { 
			tripModeSwitch(0);
		}
		
		setPassengerNum();
		
	}

	@OnClick(R.id.owButton)
	public void oneWay(View view) {
		// Restyles only if not already one-way. The return date is copied from departureCal on
		// every tap.
		if (oneWayRoundTripSelector != 1) {
			tripModeSwitch(0);
		}
		
		// departureCal holds whatever was last parsed or set by the picker, so the return date
		// shown and stored becomes that day.
		long lDepartInMillis = departureCal.getTimeInMillis();
		returnCal.setTimeInMillis(lDepartInMillis);
		Date returnDate = new Date(returnCal.getTimeInMillis());
		returnMMYY.setText(monthYearFormat.format(returnDate));
		returnDD.setText(twoPosDateFormat.format(returnDate));
		returnDateText = dateTextFormat.format(returnDate);

		Utility.writeSharedValue(getActivity(), "return_date", returnDateText);
		
	}

	@OnClick(R.id.rtButton)
	public void roundTrip(View view) {
		// Restyles only when leaving one-way mode. The return date keeps the value oneWay gave it.
		if (oneWayRoundTripSelector != 0) {
			tripModeSwitch(1);
		}
		
	}

	/**
	 * Only the second digit changes, with a floor of 1, so "03" becomes "02" while passengerNum1
	 * keeps its text.
	 */
	@OnClick(R.id.cutNum)
	public void cutNum() {
		if (cart_empty) {
			int num = Integer.valueOf(passengerNum2.getText().toString());
			if (num > 1) {
				num -= 1;
				passengerNum2.setText(String.valueOf(num));
				savePassengerNum();
			}
		} else {
			Utility.createEvdaFenInformationalDialog(
					getActivity(),
					getActivity().getResources().getString(R.string.mobile_modify_shopping_cart_contents_validation_message),
					getActivity().getResources().getString(R.string.ok)).show();
		}
	}

	@OnClick(R.id.plusNum)
	public void plusNum() {
		if (cart_empty) {
			int num = Integer.valueOf(passengerNum2.getText().toString());
			// The count stops at 8; a tap at 8 changes nothing and saves nothing.
			if (num < 8) {
				num += 1;
				passengerNum2.setText(String.valueOf(num));
				savePassengerNum();
			}
		} else {
			Utility.createEvdaFenInformationalDialog(getActivity(), getActivity().getResources().getString(R.string.mobile_modify_shopping_cart_contents_validation_message),
					getActivity().getResources().getString(R.string.ok)).show();
		}
	}

	/**
	 * Saved with apply, so the write finishes in the background; saveTripDirDatesPaxToSharedPref
	 * writes the same key again before a search.
	 */
	private void savePassengerNum() {
		sp.edit().putString("nbr_passenger",	passengerNum1.getText().toString() + passengerNum2.getText().toString()).apply();
	}
}
