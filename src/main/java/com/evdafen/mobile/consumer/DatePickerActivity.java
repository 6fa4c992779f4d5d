/*
 * Lets the user pick a departure date, and for round trips a return date, on a calendar picker,
 * and returns both as epoch-millisecond extras on the launching intent with RESULT_OK. onCreate
 * reads the intent extras and lets saved state override the two dates, then initializeCalendar
 * sets up one of three modes: a return-only screen, a one-way trip, or a round trip.
 * onDateSelected updates the two millisecond fields and their labels and reinitializes the picker
 * so its highlighted range matches. In round-trip mode datePointer alternates between "departure"
 * and "return" to decide which date the next tap sets. onSaveInstanceState keeps both dates across
 * recreation.
 */
package com.evdafen.mobile.consumer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.squareup.timessquare.CalendarPickerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeComparator;
import org.joda.time.DateTimeZone;

public class DatePickerActivity extends BaseActivity implements CalendarPickerView.OnDateSelectedListener
{
	/**
	 * Formats a full weekday name, full month name and two-digit day; initTimeZone sets its zone
	 * to the device zone.
	 */
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE, MMMM dd");

	private Calendar nextYear;

	private Date today;

	/**
	 * Either "departure" or "return" in round-trip mode; it names the date the next tap replaces.
	 */
	private String datePointer;

	/**
	 * A value of 1, also the default, means one-way; any other value means round trip.
	 */
	private int oneWayRoundTripSelector;

	/**
	 * True on the screen that only picks a return date, where the departure is fixed.
	 */
	private boolean selectYourReturnScreen;

	private boolean isFirstVisitInCalendar;

	private String dateTap;

	/**
	 * Epoch milliseconds; 0 stands for no date chosen, as for the return of a one-way trip.
	 */
	private long timeInMillisDepart;
	private long timeInMillisReturn;

	@BindView(R.id.departure_date_label) TextView departureDateLabel;
	@BindView(R.id.return_date_label) TextView returnDateLabel;
	@BindView(R.id.departure_date_text) TextView departureDateText;
	@BindView(R.id.return_date_text) TextView returnDateText;
	@BindView(R.id.done_btn) Button doneButton;
	@BindView(R.id.calendar_picker) CalendarPickerView calendarPicker;

	@BindView(R.id.departure_selection_indicator) View departureSelectionIndicator;
	@BindView(R.id.return_selection_indicator) View returnSelectionIndicator;

	/**
	 * True when recreated from saved state, which forces the saved dates to be preselected even on
	 * a first visit.
	 */
	private boolean isRestoringActivityState;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_datepicker);
		ButterKnife.bind(this);

		// Writes both dates onto the intent that started this activity and returns it as the
		// result.
		doneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getIntent().putExtra("timeInMillisDepart", timeInMillisDepart);
				getIntent().putExtra("timeInMillisReturn", timeInMillisReturn);
				setResult(Activity.RESULT_OK, getIntent());
				finish();
			}
		});

		// Intent extras are read first so that the saved-state values below can replace them.
		extractDataFromIntent();

		if (savedInstanceState != null) {
			isRestoringActivityState = true;

			timeInMillisDepart = savedInstanceState.getLong("departureDate");
			timeInMillisReturn = savedInstanceState.getLong("returnDate");
		}

		// The zone is fixed before the calendar is built so the labels it sets use the device's
		// local day.
		initTimeZone();
		initializeCalendar();
		setFont();

		calendarPicker.setOnDateSelectedListener(this);
	}

	private void extractDataFromIntent() {
		Intent data = getIntent();
		oneWayRoundTripSelector = data.getIntExtra("OneWayRoundTripSelector", 1);
		timeInMillisDepart = data.getLongExtra("timeInMillisDepart", 0);
		timeInMillisReturn = data.getLongExtra("timeInMillisReturn", 0);
		selectYourReturnScreen = data.getBooleanExtra("selectReturn", false);
		dateTap = data.getStringExtra("dateTap");
		isFirstVisitInCalendar = data.getBooleanExtra("calendarFirstVisit", false);
	}

	/**
	 * Making the device zone Joda's default means each new DateTime in onDateSelected is read in
	 * local time, so date-only comparisons follow local day boundaries.
	 */
	private void initTimeZone() {
		TimeZone device = TimeZone.getDefault();
		DateTimeZone deviceTime = DateTimeZone.forTimeZone(device);
		DateTimeZone.setDefault(deviceTime);
		dateFormat.setTimeZone(device);
	}

	private void initializeCalendar()
	{
		initCalendarSelectionRangeDates();
		//TODO Strategy pattern for different conditions
		if (selectYourReturnScreen) {
			// On the return-only screen the calendar starts at the departure date, so earlier days
			// cannot be tapped; the departure label is recoloured, and the return indicator is
			// highlighted.
			ArrayList<Date> dateRange = instantiateDateRange();
			calendarPicker.init(dateRange.get(0),  nextYear.getTime())
		    .inMode(CalendarPickerView.SelectionMode.RANGE).withSelectedDates(dateRange);
			
			departureDateText.setText(dateFormat.format(timeInMillisDepart));
			returnDateText.setText(dateFormat.format(timeInMillisReturn));
			departureDateText.setTextColor(getResources().getColor(R.color.blue88));
			departureDateLabel.setTextColor(getResources().getColor(R.color.blue88));

			switchSelectionIndicator(0);
			
		} else if (oneWayRoundTripSelector == 1) {//ONE WAY TRIP
			// On a first visit without saved state nothing is preselected, though the label still
			// shows the incoming departure value.
			if (!isFirstVisitInCalendar || isRestoringActivityState) {
				calendarPicker.init(today,  nextYear.getTime())
			    .inMode(CalendarPickerView.SelectionMode.SINGLE).withSelectedDate(new Date(timeInMillisDepart));
			} else {
				calendarPicker.init(today,  nextYear.getTime())
			    .inMode(CalendarPickerView.SelectionMode.SINGLE);
			}
			
			departureDateText.setText(dateFormat.format(timeInMillisDepart));
			returnDateText.setText("");
			returnDateLabel.setTextColor(getResources().getColor(R.color.blue88));
			
		} else {//ROUND TRIP
			if (!isFirstVisitInCalendar || isRestoringActivityState) {
				ArrayList<Date> dateRange = instantiateDateRange();//This is very clunky - but does work
				calendarPicker.init(today,  nextYear.getTime())
			    .inMode(CalendarPickerView.SelectionMode.RANGE).withSelectedDates(dateRange);
			} else {
				calendarPicker.init(today,  nextYear.getTime())
			    .inMode(CalendarPickerView.SelectionMode.RANGE);
			}

			departureDateText.setText(dateFormat.format(timeInMillisDepart));
			returnDateText.setText(dateFormat.format(timeInMillisReturn));
			
			// "returnTap" makes the next tap set the return date; any other value starts with the
			// departure.
			if ("returnTap".equals(dateTap)) {
				switchSelectionIndicator(0);
				datePointer = "return";
			} else {
				switchSelectionIndicator(1);
				datePointer = "departure";
			}
		}
	}

	private void initCalendarSelectionRangeDates() {
		nextYear = Calendar.getInstance();
		// The selectable range runs from now to the same moment one year later.
		nextYear.add(Calendar.YEAR, 1);
		today = new Date();
	}

	/**
	 * Index 0 is always the departure and index 1 the return, as both the range selection and the
	 * return-only init rely on.
	 */
	private ArrayList<Date> instantiateDateRange() {
		ArrayList<Date> dateRange = new ArrayList<Date>();
		dateRange.add(new Date(timeInMillisDepart)); 
		dateRange.add(new Date(timeInMillisReturn));
		return dateRange;
	}

	private void switchSelectionIndicator(int indicatorConstant)
	{ 
		// 1 highlights the departure indicator; any other value highlights the return indicator.
		if (indicatorConstant == 1)
		{
			departureSelectionIndicator.setBackgroundColor(getResources().getColor(R.color.blue00));
			returnSelectionIndicator.setBackgroundColor(getResources().getColor(R.color.gray8D));
		}
		else
		{
			departureSelectionIndicator.setBackgroundColor(getResources().getColor(R.color.gray8D));
			returnSelectionIndicator.setBackgroundColor(getResources().getColor(R.color.blue00));
		}

	}//end switchSelectionIndicator


	@Override
	public void onDateSelected(Date date) {

		//TODO Strategy pattern for different conditions
		DateTime selectedDate = new DateTime(date);
		DateTime departureDate = new DateTime(timeInMillisDepart);
		DateTime returnDate = new DateTime(timeInMillisReturn);

		// The return-only screen changes just the return date and redraws the range from the fixed
		// departure.
		if (selectYourReturnScreen)//If on the other screen - add return date only
		{
			timeInMillisReturn = date.getTime();
			returnDateText.setText(dateFormat.format(date.getTime()));
			
			ArrayList<Date> selectReturnDateRange = instantiateDateRange(); 
			calendarPicker.init(selectReturnDateRange.get(0),  nextYear.getTime())
		    .inMode(CalendarPickerView.SelectionMode.RANGE).withSelectedDates(selectReturnDateRange);
			
		}
		else if (oneWayRoundTripSelector == 1) // one-way trip config.
		{
			// A one-way selection also resets the return to 0.
			timeInMillisDepart = date.getTime();
			departureDateText.setText(dateFormat.format(timeInMillisDepart));
			returnDateText.setText("");
			timeInMillisReturn = 0;
		}
		else if ("departure".equals(datePointer))
		{
			timeInMillisDepart = date.getTime();
			departureDateText.setText(dateFormat.format(date.getTime()));

			// Compares calendar days only, ignoring time of day. A day before the return redraws
			// the range; a later day moves the return to the same day, so the range shrinks to one
			// day; the same day redraws nothing. The pointer then moves to the return.
			if (DateTimeComparator.getDateOnlyInstance().compare(selectedDate,returnDate) < 0) // selected date < existing return
			{
				ArrayList<Date> dateRange = instantiateDateRange(); 
				calendarPicker.init(today,  nextYear.getTime())
			    .inMode(CalendarPickerView.SelectionMode.RANGE).withSelectedDates(dateRange);
				
			} 
			else if (DateTimeComparator.getDateOnlyInstance().compare(selectedDate,returnDate) > 0) // selected date > existing return
			{
				timeInMillisReturn = date.getTime();
				returnDateText.setText(dateFormat.format(date.getTime()));
				ArrayList<Date> selectDepartIfAfterReturnDateRange = instantiateDateRange(); 
				calendarPicker.init(today,  nextYear.getTime())
			    .inMode(CalendarPickerView.SelectionMode.RANGE).withSelectedDates(selectDepartIfAfterReturnDateRange);
			} 

			switchSelectionIndicator(0);
			datePointer = "return";
		}//endif date tapped
		else // return tapped
		{
			// A return after the departure redraws the range; one before it moves the departure to
			// the same day without redrawing, so return on day 8 with departure on day 10 leaves
			// both on day 8. The pointer then goes back to the departure.
			timeInMillisReturn = date.getTime();
			returnDateText.setText(dateFormat.format(timeInMillisReturn));

			if (DateTimeComparator.getDateOnlyInstance().compare(departureDate,selectedDate) < 0) // existing departure < selected date
			{
				ArrayList<Date> dateRange = instantiateDateRange(); 
				calendarPicker.init(today,  nextYear.getTime())
			    .inMode(CalendarPickerView.SelectionMode.RANGE).withSelectedDates(dateRange);
			} 
			else if (DateTimeComparator.getDateOnlyInstance().compare(departureDate,selectedDate) > 0) // existing departure > selected date
			{
				timeInMillisDepart = date.getTime();
				departureDateText.setText(dateFormat.format(date.getTime())); 
			}
			
			switchSelectionIndicator(1);
			datePointer = "departure";

		}
	}

	@Override
	public void onDateUnselected(Date date) {
	}

	private void setFont(){
		Typeface robotoLight = getRobotoLight();

		departureDateLabel.setTypeface(robotoLight);
		returnDateLabel.setTypeface(robotoLight);
		departureDateText.setTypeface(robotoLight);
		returnDateText.setTypeface(robotoLight);
		doneButton.setTypeface(robotoLight, Typeface.BOLD);

		departureDateText.setTypeface(robotoLight);

	}

	@Override
	public void onStart() {
		super.onStart();

		EasyTracker easyTracker = EasyTracker.getInstance(this);
		// A screen view is sent on each start, in addition to the base class's start tracking.
		easyTracker.set("&cd", "Select Dates Of Trip");
		easyTracker.send(MapBuilder.createAppView().build());
	}


	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored under the keys onCreate reads back when the activity is recreated.
		outState.putLong("departureDate", timeInMillisDepart);
		outState.putLong("returnDate", timeInMillisReturn);
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open drawer and leaves the screen only when none was open.
		if (!closeIfDrawerIsOpen()){
			super.onBackPressed();
		}
	}
}
