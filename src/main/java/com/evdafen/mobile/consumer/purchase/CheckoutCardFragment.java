package com.evdafen.mobile.consumer.purchase;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.evdafen.mobile.consumer.R;
import com.evdafen.mobile.consumer.UI.Utility;
import com.evdafen.mobile.consumer.dao.CreditCard;
import com.google.analytics.tracking.android.MapBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CheckoutCardFragment extends BaseCheckoutFragment {
	private View creditCardScreenView;
	private Typeface robotoTypeface;
	private EditText cardNumberEdit, ccv2Edit;
	private Spinner cardTypeEdit, expirationYearEdit, expirationMonthEdit;
	private RelativeLayout rewardsLayout;
	private CreditCard creditCard;
	private OnActionButtonPressedListener onActionButtonPressedCallback;

	/**
	 * Null until validateEntries has succeeded once.
	 */
	public CreditCard getCreditCard() {
		return creditCard;
	}
	
	// this function is used to return an adapter to show text with the specified typeface, instead
	// of showing the text in the default Android typeface
	private ArrayAdapter<String> getSpinnerAdapter(Activity parentActivity, String[] items) {
        return new ArrayAdapter<String>(parentActivity, R.layout.font_spinner_item, items) {
        	@Override
        	public View getView(int position, View convertView, ViewGroup parent) {
        		View v = super.getView(position, convertView, parent);
        		((TextView)v).setTypeface(robotoTypeface);
        		return v;
        	}

        	@Override
        	public View getDropDownView(int position, View convertView, ViewGroup parent) {
        		View v = super.getDropDownView(position, convertView, parent);
        		((TextView)v).setTypeface(robotoTypeface);
        		return v;
        	}
        };
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		setHasOptionsMenu(true);
		// The host activity must implement OnActionButtonPressedListener, or this cast throws when
		// the fragment attaches.
		onActionButtonPressedCallback = (OnActionButtonPressedListener)activity;
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.paycontinue, menu);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		MenuItem continueMenuItem = menu.findItem(R.id.continueButton);
		MenuItem editCartMenuItem = menu.findItem(R.id.editCart);

		continueMenuItem.setVisible(true);
		editCartMenuItem.setVisible(false);

		continueMenuItem.setOnMenuItemClickListener(
			new MenuItem.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					// if keyboard is open, close it
					Utility.isKeyboardUp(creditCardScreenView);

					onActionButtonPressedCallback.continuePressed();
					// Returning false lets the menu click keep going through the normal
					// options-item handling.
					return false;
				}
			}
		);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		creditCardScreenView = inflater.inflate(R.layout.paymentinfo, container, false);
		// Must be loaded before any adapter is built, because the spinner adapters read this field
		// each time they draw a row.
		robotoTypeface = Typeface.createFromAsset(getActivity().getAssets(), "Roboto/Roboto-Light.ttf");

		TextView paymentInfoTitle = (TextView)creditCardScreenView.findViewById(R.id.paymentInfoTitleTextView);
		paymentInfoTitle.setTypeface(robotoTypeface);
		cardNumberEdit = (EditText)creditCardScreenView.findViewById(R.id.cardNumberEdit);
		cardNumberEdit.setTypeface(robotoTypeface);
		cardNumberEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
		    @Override
		    public boolean onEditorAction(TextView textView, int actionID, KeyEvent keyEvent) {
		        boolean processed = false;
		        
		        if (actionID == EditorInfo.IME_ACTION_NEXT) {
		        	expirationMonthEdit.requestFocus();
		        	// Spinners do not take typed input, so the dropdown is opened directly to let
		        	// the user keep moving through the form.
		        	expirationMonthEdit.performClick();
		            processed = true;
		        }
		        
		        // Other editor actions return false so the default handling still runs.
		        return processed;
		    }
		});
		
		ccv2Edit = (EditText)creditCardScreenView.findViewById(R.id.cardSecurityNumber);
		ccv2Edit.setTypeface(robotoTypeface);

		// load the card types into the card type spinner
		cardTypeEdit = (Spinner)creditCardScreenView.findViewById(R.id.creditCardTypeEdit);
        ArrayAdapter<String> cardTypeAdapter =
            getSpinnerAdapter(getActivity(), getActivity().getResources().getStringArray(R.array.card_types));
		cardTypeEdit.setAdapter(cardTypeAdapter);
		cardTypeEdit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
				// Each selection moves focus to the next field in the form. These listeners also
				// fire when a spinner first reports its initial selection.
				cardNumberEdit.requestFocus();
			}

			// this is required but not used
			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});

		// load the card expiration months into the card expiration months spinner
		expirationMonthEdit = (Spinner)creditCardScreenView.findViewById(R.id.expirationMonthEdit);
        ArrayAdapter<String> expirationMonthAdapter =
              getSpinnerAdapter(getActivity(), getActivity().getResources().getStringArray(R.array.credit_card_expiration_months));
		expirationMonthEdit.setAdapter(expirationMonthAdapter);
		expirationMonthEdit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
				expirationYearEdit.requestFocus();
			}

			// this is required but not used
			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});

		// load the card expiration years into the card expiration years spinner
		expirationYearEdit = (Spinner)creditCardScreenView.findViewById(R.id.expirationYearEdit);
        ArrayAdapter<String> expirationYearAdapter =
              getSpinnerAdapter(getActivity(), getActivity().getResources().getStringArray(R.array.credit_card_expiration_years));
		expirationYearEdit.setAdapter(expirationYearAdapter);
		expirationYearEdit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
				ccv2Edit.requestFocus();
			}

			// this is required but not used
			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});
		
		rewardsLayout = (RelativeLayout)creditCardScreenView.findViewById(R.id.rewardsRelativeLayout);

		// retrieve the cart
		retrieveCart();

		// The rewards panel is shown only when a customer is present. updateRewardsView depends on
		// that customer.
		if (getCustomer() != null) {
			View checkoutRewardsView = inflater.inflate(R.layout.rewards_view, container, false);
			rewardsLayout.addView(checkoutRewardsView);
			updateRewardsView(checkoutRewardsView);
		}
		
		Button nextButton = (Button)creditCardScreenView.findViewById(R.id.nextFooterButton);
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// if keyboard is open, close it
				Utility.isKeyboardUp(creditCardScreenView);
				onActionButtonPressedCallback.continuePressed();
			}
		});
		
		return creditCardScreenView;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// The screen name is set before the hit is sent so the app view is recorded as "Payment".
		tracker.set("&cd", "Payment");
		tracker.send(MapBuilder.createAppView().build());
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	private void updateRewardsView(View checkoutRewardsView) {
		// sets e-mail address to underlined text
		TextView emailTextView = (TextView)checkoutRewardsView.findViewById(R.id.rewardsEmailAddressTextView);
		SpannableString emailText = new SpannableString(getCustomer().getEmailAddress());
		// The underline spans the whole e-mail address.
		emailText.setSpan(new UnderlineSpan(), 0, emailText.length(), 0);
		emailTextView.setText(emailText);
		
		// sets points earned number to bold text
		TextView rewardsTextView = (TextView)checkoutRewardsView.findViewById(R.id.rewardsTextView);
		Integer tripsEarned = getCustomer().getTripsEarned();
		String formattedText = String.format(getActivity().getResources().getString(R.string.rewards_earned), tripsEarned);
		SpannableString pointsText = new SpannableString(formattedText);
		// The bold span assumes the formatted rewards_earned text puts the number at character 4
		// and spans just its digits. For example, 12 trips bolds characters 4 to 6. If the string
		// resource changes where the number sits, this offset must change with it.
		pointsText.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 4, String.valueOf(tripsEarned).length()+4, 0);
		rewardsTextView.setText(pointsText);
	}

	/*
	 * Validates the entries on this screen. Shows all errors found in a dialog, or, if there are
	 * none, builds the credit card from the entries.
	 */
	public boolean validateEntries() {
		// array list to capture any errors that may occur
		ArrayList<String> errors = new ArrayList<String>();

		// used to get the current system date and set the expiration date of the credit card
		// entered (the day and time are based on today)
		Calendar date = Calendar.getInstance();
		// Captured before the calendar is changed to hold the expiration date.
		Date currentDate = date.getTime();
		// Calendar months are zero-based, so the spinner's "1" becomes 0. The day is set to 1
		// first so the target month cannot roll over when today's day is past that month's last
		// day. The time of day stays as it is now.
		date.set(Integer.parseInt((String)expirationYearEdit.getSelectedItem()),
				 (Integer.parseInt((String)expirationMonthEdit.getSelectedItem()))-1, 1);
		// Moves to the last day of the chosen month (28 to 31), so a card expiring this month
		// still passes the comparison below.
		date.set(Calendar.DAY_OF_MONTH, date.getActualMaximum(Calendar.DAY_OF_MONTH));

		// ArrayAdapter item ids equal positions, so 0 and 3 are indexes into the card_types array.
		// Reordering that array changes which rules apply and which card type is stored below.
		if (cardTypeEdit.getSelectedItemId() == 0) {
			// amex - validate number is 15 digits, cvv2 field is 4 digits
			if (cardNumberEdit == null || cardNumberEdit.getText().toString().trim().length() != 15)
				errors.add(getActivity().getResources().getString(R.string.valid_card_number_amex)+"\n");
			if (ccv2Edit == null || ccv2Edit.getText().toString().trim().length() != 4)
				errors.add(getActivity().getResources().getString(R.string.valid_card_cvv2_amex)+"\n");
		} else if (cardTypeEdit.getSelectedItemId() == 3) {
			// validate number is 14 OR 16 digits, cvv2 field is 3 digits
			if (cardNumberEdit == null ||
				(cardNumberEdit.getText().toString().trim().length() != 14 &&
				 cardNumberEdit.getText().toString().trim().length() != 16))
				errors.add(getActivity().getResources().getString(R.string.valid_card_number_diners)+"\n");
			if (ccv2Edit == null || ccv2Edit.getText().toString().trim().length() != 3)
				errors.add(getActivity().getResources().getString(R.string.valid_card_cvv2_diners)+"\n");
		} else {
			// other card types - validate number is 16 digits, cvv2 field is 3 digits
			if (cardNumberEdit == null || cardNumberEdit.getText().toString().trim().length() != 16)
				errors.add(getActivity().getResources().getString(R.string.valid_card_number_mastercard)+"\n");
			if (ccv2Edit == null || ccv2Edit.getText().toString().trim().length() != 3)
				errors.add(getActivity().getResources().getString(R.string.valid_card_cvv2_visamastercard)+"\n");
		}
		
		// check to be sure the credit card being entered hasn't expired. date is set to the maximum
		// day of the expiration month, so a card expiring in the current month is still valid
		if (currentDate.compareTo(date.getTime()) > 0) {
			errors.add(getActivity().getString(R.string.valid_card_expiration)+"\n");
		}

		// if any errors were entered into this list, display ALL to the user
		if (errors.size() > 0) {
			Dialog alertDialog = Utility.createEvdaFenInformationalDialog(
				getActivity(),
				getResources().getString(R.string.invalid_information),
				Utility.generateErrorMessage(errors)
			);

			alertDialog.show();
			// creditCard is left untouched on failure, so getCreditCard still returns the previous
			// value.
			return false;
		} else {
			// create a new credit card object and set the values
			creditCard = new CreditCard();
			creditCard.setCard_number(cardNumberEdit.getText().toString().trim());
			creditCard.setCvv2(ccv2Edit.getText().toString().trim());

			// Stores the spinner position as the card type, so it follows the card_types array
			// order.
			int cardTypeSelected = (int)cardTypeEdit.getSelectedItemId();
			creditCard.setCard_type(cardTypeSelected);

			String expirationYear = (String)expirationYearEdit.getSelectedItem();
			int expirationMonth = Integer.parseInt((String)expirationMonthEdit.getSelectedItem());
			// Expiration is built as a two-digit month plus the last two characters of the year.
			// For example, month 3 gives "03" followed by those two characters. The year string
			// must be at least two characters long.
			if (expirationMonth <= 9) {
				creditCard.setExpiration("0"+expirationMonth+expirationYear.substring(2, expirationYear.length()));
			} else {
				creditCard.setExpiration(expirationMonth+expirationYear.substring(2, expirationYear.length()));
			}
			return true;
		}
	}
}
