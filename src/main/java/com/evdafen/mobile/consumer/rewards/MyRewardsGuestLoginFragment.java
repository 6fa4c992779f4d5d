/*
 * A rewards sign-up form for guests. It builds a layout of name, address, state, zip,
 * date-of-birth and phone fields in a light Roboto face, and chains the keyboard's Next action
 * from city to the state spinner, then from zip to a birth-date dialog, then to the phone field.
 * The hosting activity must implement OnActionButtonPressedListener, since onAttach casts it and
 * the next button calls continuePressed on it. validateEntries is called from outside: it either
 * shows one dialog listing every problem, or builds a RewardCustomer and hands it to the activity.
 * The chosen birth date is kept in three int fields so it outlives a recreated view.
 */
package com.evdafen.mobile.consumer.rewards;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdafen.mobile.consumer.BaseActivity;
import com.evdafen.mobile.consumer.R;
import com.evdafen.mobile.consumer.UI.Utility;
import com.evdafen.mobile.consumer.purchase.OnActionButtonPressedListener;
import com.evdafen.mobile.consumer.widgets.NoDefaultSpinner;
import com.evdafen.mobile.consumer.widgets.PhoneNumberEditText;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Implements the full-phone-number callback so that the phone field can ask for the keyboard to be
 * hidden once it is filled in.
 */
public class MyRewardsGuestLoginFragment extends Fragment implements PhoneNumberEditText.OnFullPhoneNumberFieldListener{

	private TextView rewardsLabel;
	private EditText firstNameEdit;
	private EditText lastNameEdit;
	private EditText address1Edit;
	private EditText address2Edit;
	private EditText cityEdit;
	private NoDefaultSpinner stateEdit;
	private EditText zipCodeEdit;
	private TextView dateOfBirthText;
	private PhoneNumberEditText phoneEdit;

	private OnActionButtonPressedListener onActionButtonPressedCallback;

	private LinearLayout dateOfBirthLayout;
	private Dialog dateOfBirthDialog;

	/**
	 * A year of 0 means no date has been chosen yet. The month is zero-based as DatePicker reports
	 * it, so every displayed form adds one.
	 */
	private int datePickerYear = 0;
	private int datePickerMonth = 0;
	private int datePickerDay = 0;

	protected EasyTracker tracker;

	/**
	 * Styles both the closed spinner row and each drop-down row with Roboto Light. Each call
	 * builds its own adapter and loads its own copy of the typeface from assets.
	 */
	private ArrayAdapter<String> getSpinnerAdapter(final Activity parentActivity, String[] spinnerStrings){

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(parentActivity,
				R.layout.evdafen_spinner_item, 
				spinnerStrings){
			// This field initializer runs once, when the anonymous adapter is constructed, so
			// every row it styles shares this typeface.
			Typeface robotoTypeface = Typeface.createFromAsset(parentActivity.getAssets(), "Roboto/Roboto-Light.ttf");

			//Accessed elements in the list
			@Override
			public View getView(int position, View convertView, ViewGroup parent){
				// The cast on the next line needs the root view of evdafen_spinner_item to be a
				// TextView.
				View v = super.getView(position, convertView, parent);
				((TextView)v).setTypeface(robotoTypeface);
				return v;
			}

			//Accessed elements in the drop down
			@Override
			public View getDropDownView(int position, View convertView, ViewGroup parent){
				View v = super.getDropDownView(position, convertView, parent);
				((TextView)v).setTypeface(robotoTypeface);
				return v;
			}
		};

		return adapter;
	}

	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);

		// If the activity does not implement the listener, the cast throws while the fragment
		// attaches, not later when the next button is pressed.
		onActionButtonPressedCallback = (OnActionButtonPressedListener) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceBundle){

		View view = inflater.inflate(R.layout.my_rewards_guest_login_layout, container, false);

		// Loaded once per view creation and shared by every field below.
		final Typeface robotoTypeface = Typeface.createFromAsset(getActivity().getAssets(), "Roboto/Roboto-Light.ttf");

		rewardsLabel = (TextView) view.findViewById(R.id.my_rewards_guest_login_label);
		rewardsLabel.setTypeface(robotoTypeface);

		firstNameEdit = (EditText) view.findViewById(R.id.my_rewards_guest_login_first_name);
		firstNameEdit.setTypeface(robotoTypeface);

		lastNameEdit = (EditText) view.findViewById(R.id.my_rewards_guest_login_last_name);
		lastNameEdit.setTypeface(robotoTypeface);

		address1Edit = (EditText) view.findViewById(R.id.my_rewards_guest_login_address_1);
		address1Edit.setTypeface(robotoTypeface);

		address2Edit = (EditText) view.findViewById(R.id.my_rewards_guest_login_address_2);
		address2Edit.setTypeface(robotoTypeface);

		cityEdit = (EditText) view.findViewById(R.id.my_rewards_guest_login_city);
		cityEdit.setTypeface(robotoTypeface);
		cityEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// Next from the city field moves focus to the state spinner and opens its list.
				// Returning true consumes the action so the default focus move does not also run.
				// stateEdit is assigned further down, but this runs only on user input, by which
				// time it is set.
				if(actionId == EditorInfo.IME_ACTION_NEXT){
					stateEdit.requestFocus();
					stateEdit.performClick();
					handled = true;
				}
				return handled;
			}
		});

		stateEdit = (NoDefaultSpinner) view.findViewById(R.id.my_rewards_guest_login_state);
		stateEdit.setAdapter(getSpinnerAdapter(getActivity(), getActivity().getResources().getStringArray(R.array.states_array)));
		// Italic light grey is the look before anything is picked. onItemSelected switches it to
		// dark grey.
		stateEdit.setTypeface(robotoTypeface, Typeface.ITALIC);
		stateEdit.setTextColor(getResources().getColor(R.color.light_grey));
		stateEdit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				// On every selection, focus jumps straight to the zip field, continuing the Next
				// chain.
				zipCodeEdit.requestFocus();
				stateEdit.setTextColor(getResources().getColor(R.color.dark_grey));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});


		zipCodeEdit = (EditText) view.findViewById(R.id.my_rewards_guest_login_zip);
		zipCodeEdit.setTypeface(robotoTypeface);
		zipCodeEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if(actionId == EditorInfo.IME_ACTION_NEXT){
					// Next from zip opens the date-of-birth dialog by simulating a tap on its row.
					dateOfBirthLayout.performClick();
					handled = true;
				}
				return handled;
			}
		});

		dateOfBirthText = (TextView) view.findViewById(R.id.my_rewards_guest_login_date_of_birth);
		dateOfBirthText.setTypeface(robotoTypeface);

		phoneEdit = (PhoneNumberEditText) view.findViewById(R.id.my_rewards_guest_login_phone);
		phoneEdit.setTypeface(robotoTypeface);
		phoneEdit.setOnFullPhoneNumberFieldListener(this);

		dateOfBirthLayout = (LinearLayout) view.findViewById(R.id.redeem_guest_login_date_of_birth_layout);
		// Restores a date picked before the view was recreated, as month/day/year. For example,
		// picker month 0, day 5, year 1990 shows "1/5/1990".
		if(datePickerYear != 0)
			dateOfBirthText.setText((datePickerMonth + 1) + "/" + datePickerDay + "/" + datePickerYear);
		dateOfBirthLayout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {

				// A new dialog is built on each tap. The done button is the only place that stores
				// the picked date.
				dateOfBirthDialog = new Dialog(getActivity());
				dateOfBirthDialog.setContentView(R.layout.date_picker_alert_dialog);
				dateOfBirthDialog.setTitle( getActivity().getResources().getString(R.string.drawer_selection_date_of_birth));

				final DatePicker dobDatePicker = (DatePicker) dateOfBirthDialog.findViewById(R.id.datePicker);

				Calendar calendar = Calendar.getInstance();
				// The latest allowed date is today minus 18 years, so on March 10 of year Y
				// nothing after March 10 of Y-18 can be picked.
				calendar.add(Calendar.YEAR, -18);

				dobDatePicker.setMaxDate(calendar.getTimeInMillis());
				dobDatePicker.setMinDate(Utility.generateJanFirst1800InMillisec());

				// Reopening the dialog starts at the previous choice rather than the picker's
				// default.
				if (datePickerYear != 0)
					dobDatePicker.updateDate(datePickerYear, datePickerMonth, datePickerDay);

				Button dismissDialog = (Button) dateOfBirthDialog.findViewById(R.id.done_button);
				dismissDialog.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						
						// The fields are saved before formatting so that a later open of the
						// dialog, or a recreated view, can restore the same date.
						datePickerYear = dobDatePicker.getYear();
						datePickerMonth = dobDatePicker.getMonth();
						datePickerDay = dobDatePicker.getDayOfMonth();

						dateOfBirthText.setText((dobDatePicker.getMonth() + 1) + "/" + dobDatePicker.getDayOfMonth() + "/" + dobDatePicker.getYear());
						dateOfBirthDialog.dismiss();
						
						// After the dialog closes, focus moves to the phone field so typing can
						// continue there.
						phoneEdit.requestFocus();
						phoneEdit.performClick();
						
						InputMethodManager keyboard = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
						
						// TODO : Change this hacky manipulation of the keyboard...make it real
						
						keyboard.showSoftInput(phoneEdit, InputMethodManager.SHOW_IMPLICIT);
						keyboard.toggleSoftInput(0, 0);
						
					}
				});

				dateOfBirthDialog.show();

			}
		});

		Button nextButton = (Button) view.findViewById(R.id.redeem_drawer_selection_next_button);
		nextButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				onActionButtonPressedCallback.continuePressed();
			}
		});

		// onStart uses this tracker, which works because Android calls onCreateView before onStart
		// for a fragment with a view.
		tracker = EasyTracker.getInstance(getActivity());

		return view;
	}

	@Override
	public void onStart(){
		super.onStart();

		// "&cd" sets the analytics screen name. An app-view hit is then sent each time the
		// fragment starts.
		tracker.set("&cd", "Sign Up");

		tracker.send(MapBuilder.createAppView().build());
	}

	@Override
	public void onStop(){
		super.onStop();
	}

	/**
	 * Runs every check instead of stopping at the first failure, so the user sees all problems at
	 * once. A field that is still null counts as empty. Each message ends in a newline, and the
	 * method returns false if any check failed.
	 */
	public boolean validateEntries(){

		boolean validated = true;
		ArrayList<String> errorMessages = new ArrayList<String>();

		if(firstNameEdit == null || firstNameEdit.getText().toString().trim().length() == 0)
			errorMessages.add(getActivity().getResources().getString(R.string.error_first_name_empty) + "\n");

		if(lastNameEdit == null || lastNameEdit.getText().toString().trim().length() == 0)
			errorMessages.add(getActivity().getResources().getString(R.string.error_last_name_empty) + "\n");

		if(address1Edit == null || address1Edit.getText().toString().trim().length() == 0)
			errorMessages.add(getActivity().getResources().getString(R.string.error_address_empty) + "\n");

		if(cityEdit == null || cityEdit.getText().toString().trim().length() == 0)
			errorMessages.add(getActivity().getResources().getString(R.string.error_city_empty) + "\n");

		// The state counts as missing when the spinner reports no selected item.
		if(stateEdit == null || stateEdit.getSelectedItem() == null)
			errorMessages.add(getActivity().getResources().getString(R.string.error_state_empty) + "\n");

		// An empty zip gives the empty message. Otherwise a trimmed length under 5 gives the
		// invalid message, so "123" fails while "12345" passes. Only the length is checked.
		if(zipCodeEdit == null || zipCodeEdit.getText().toString().trim().length() == 0)
			errorMessages.add(getActivity().getResources().getString(R.string.error_zip_code_empty) + "\n");
		else
			if(zipCodeEdit.getText().toString().trim().length() < 5)
				errorMessages.add(getActivity().getResources().getString(R.string.error_zip_code_invalid) + "\n");

		// This text stays empty until the dialog's done button fills it, so the check amounts to
		// whether a date was picked.
		if(dateOfBirthText == null || dateOfBirthText.getText().toString().trim().length() == 0)
			errorMessages.add(getActivity().getResources().getString(R.string.error_date_of_birth_empty) + "\n");

		// As with zip, empty and too-short give different messages. The length is counted on the
		// trimmed text exactly as the field holds it, so any characters it contains count toward
		// the 10.
		if(phoneEdit == null || phoneEdit.getText().toString().trim().length() == 0)
			errorMessages.add(getActivity().getResources().getString(R.string.error_phone_empty) + "\n");
		else
			if(phoneEdit.getText().toString().trim().length() < 10)
				errorMessages.add(getActivity().getResources().getString(R.string.error_phone_invalid) + "\n");

		// On success the customer is built from the untrimmed field text, the selected state
		// string and the formatted date. The cast means the activity must be a MyRewardsActivity
		// whenever validation passes.
		if(errorMessages.size() > 0){
			
			Dialog alertDialog = Utility.createEvdaFenInformationalDialog(getActivity(), getResources().getString(R.string.error_alert_dialog_title),
					Utility.generateErrorMessage(errorMessages));
			alertDialog.show();

			validated = false;
		}else{
			
			((MyRewardsActivity)getActivity()).setRewardCustomer(new RewardCustomer(firstNameEdit.getText().toString(), lastNameEdit.getText().toString(),
					address1Edit.getText().toString(), address2Edit.getText().toString(), cityEdit.getText().toString(),
					(String)stateEdit.getSelectedItem(), zipCodeEdit.getText().toString(), dateOfBirthText.getText().toString(),
					phoneEdit.getText().toString()));
		}

		return validated;
	}
	
	/**
	 * Called by the phone field when the number is complete. The activity must be a BaseActivity,
	 * or the cast throws.
	 */
	@Override
	public void onFullPhoneNumberField() {
		
		((BaseActivity)getActivity()).hideKeyboard();
		
	}
	

}
