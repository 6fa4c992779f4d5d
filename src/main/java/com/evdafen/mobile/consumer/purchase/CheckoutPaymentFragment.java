/*
 * Drives the final checkout screen, which shows the passengers, the card and billing address, and
 * a price breakdown, then charges the card. When the view is created, a fee request is sent with
 * the cart and the current reward credits. feeSubmissionCallback stores the returned fare, fee,
 * tax, discount and subtotal figures in fields and redraws the totals box. Pressing purchase, or
 * the continue menu item, first checks that the terms box is ticked. It then tokenizes the card
 * over Retrofit and sends a purchase request built from the stored subtotal and
 * pricedRewardCredits. purchaseSubmissionCallback either shows an error dialog chosen by error
 * code, or caches and tracks the purchase, clears the cart and opens the confirmation screen.
 */
package com.evdafen.mobile.consumer.purchase;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.evdafen.mobile.consumer.R;
import com.evdafen.mobile.consumer.SignOutActivity;
import com.evdafen.mobile.consumer.UI.SuperscriptSpanAdjuster;
import com.evdafen.mobile.consumer.UI.Utility;
import com.evdafen.mobile.consumer.dao.CreditCard;
import com.evdafen.mobile.consumer.dao.Location;
import com.evdafen.mobile.consumer.dao.Passenger;
import com.evdafen.mobile.consumer.dao.Purchase;
import com.evdafen.mobile.consumer.dao.PurchaseItem;
import com.evdafen.mobile.consumer.dao.Schedule;
import com.evdafen.mobile.consumer.model.Trip;
import com.evdafen.mobile.consumer.purchase.service.FeeTask;
import com.evdafen.mobile.consumer.purchase.service.PurchaseTask;
import com.evdafen.mobile.consumer.purchase.service.json.creditcard.CardDetails;
import com.evdafen.mobile.consumer.purchase.service.json.creditcard.CreditCardRequest;
import com.evdafen.mobile.consumer.purchase.service.json.creditcard.CreditCardResponse;
import com.evdafen.mobile.consumer.purchase.service.json.creditcard.PaymentGatewayInformation;
import com.evdafen.mobile.consumer.purchase.service.json.creditcard.PaymentInformation;
import com.evdafen.mobile.consumer.purchase.service.json.fees.FeeItem;
import com.evdafen.mobile.consumer.purchase.service.json.fees.FeePassenger;
import com.evdafen.mobile.consumer.purchase.service.json.fees.FeeRequest;
import com.evdafen.mobile.consumer.purchase.service.json.fees.FeeResponse;
import com.evdafen.mobile.consumer.purchase.service.json.fees.FeeServiceRequest;
import com.evdafen.mobile.consumer.purchase.service.json.fees.ItemValue;
import com.evdafen.mobile.consumer.purchase.service.json.purchase.CreditCardInformation;
import com.evdafen.mobile.consumer.purchase.service.json.purchase.Item;
import com.evdafen.mobile.consumer.purchase.service.json.purchase.PassengerRequest;
import com.evdafen.mobile.consumer.purchase.service.json.purchase.PassengerResponse;
import com.evdafen.mobile.consumer.purchase.service.json.purchase.PurchaseRequest;
import com.evdafen.mobile.consumer.purchase.service.json.purchase.PurchaseResponse;
import com.evdafen.mobile.consumer.purchase.service.json.purchase.PurchaseResponseItem;
import com.evdafen.mobile.consumer.purchase.service.json.purchase.PurchaseServiceRequest;
import com.evdafen.mobile.consumer.service.EvdaFenServicesV2;
import com.evdafen.mobile.consumer.service.Servers;
import com.evdafen.mobile.consumer.tools.TokenizationEncryptor;
import com.evdafen.mobile.consumer.usecase.GetAuthTokenUseCase;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.iovation.mobile.android.DevicePrint;
import com.squareup.okhttp.OkHttpClient;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

/**
 * Shows the payment details and final pricing and submits the purchase
 */
public class CheckoutPaymentFragment extends BaseCheckoutFragment {

	/**
	 * Supplied from outside through setCreditCard and read by the display, tokenization and
	 * purchase builders, so it must be set before onCreateView runs.
	 */
	private CreditCard creditCard;
	/**
	 * Supplied through setPassengers. buildPassengerListView lists them, and createItem attaches
	 * every one of them to every purchased leg.
	 */
	private ArrayList<Passenger> passengers;
	private View checkoutPaymentView;
	/**
	 * Recreated in onCreateView and again for each logged-in purchase request; only the copy made
	 * in generatePurchaseServiceRequest is used to fetch a token.
	 */
	private GetAuthTokenUseCase mGetAuthTokenUseCase;


	/**
	 * Holds the last successful purchase response; it is assigned only on the success path of
	 * purchaseSubmissionCallback.
	 */
	private PurchaseResponse purchaseResponse;
    


    /**
     * Container whose children buildTotalFareView replaces on every call, so redrawing after a fee
     * response never stacks a second totals box.
     */
    private RelativeLayout totalTripsView;
    private RelativeLayout rewardsView;
    
	/**
	 * Static, so the time zone set on it in onCreateView applies to every instance of this
	 * fragment that formats travel dates.
	 */
	private static SimpleDateFormat xmlDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
	
	/**
	 * Formats the cents part with at least two digits, so 5 cents shows as "05".
	 */
	private static DecimalFormat centsFormat = new DecimalFormat("00");
	/**
	 * Formats the whole-dollar part with no grouping, so 1234 dollars shows as "1234".
	 */
	private static DecimalFormat dollarFormat = new DecimalFormat("0");
	private CheckBox acceptTerms;
	/**
	 * These five amounts are rebuilt by feeSubmissionCallback from each fee response that has
	 * items, and they start at zero until one arrives. subtotal is both the displayed total and
	 * the amount charged.
	 */
	private double fees = 0.00;
	private double fare = 0.00;
	private double taxes = 0.00;
	private double rewards = 0.00;
	private double subtotal = 0.00;
	/**
	 * Counter label inside the redeem box. buildRedeemRewards rebinds it each time the totals box
	 * is inflated again.
	 */
	private TextView tripAppliedText;
	/**
	 * Trips the customer asks to redeem. It goes into the fee request, and is kept between 0 and
	 * min(tripsEarned, segments) by addTrip/removeTrip.
	 */
	private int rewardCredits = 0;
	/**
	 * The reward credits the current subtotal was priced with: rewardCredits as of the last fee
	 * response with items. The purchase request sends these with that subtotal.
	 */
	private int pricedRewardCredits = 0;
	/**
	 * Shared scratch value: determineNbrSegments and trackTransaction both overwrite it, so it
	 * holds whatever the most recent of those two calls left.
	 */
	private String productCategory;
	

	 /**
	  * setHasOptionsMenu here makes the host call onCreateOptionsMenu and onPrepareOptionsMenu,
	  * which add the continue item used as a second purchase trigger.
	  */
	 @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        setHasOptionsMenu(true);
    }

	
	/**
	 * Raises rewardCredits by one only when both limits still allow it, and returns whether it
	 * did. The trips-earned check runs first. Example: with tripsEarned 2, segments 4 and
	 * rewardCredits 2, the request for a third trip fails the first test (2 < 3), so the "no
	 * trips" dialog shows even though segments would allow it. With tripsEarned 5, segments 2 and
	 * rewardCredits 2, the second test fails instead.
	 */
	private boolean addTrip(int tripsEarned, int segments){
		boolean rewardCreditIncremented = false;

		if (tripsEarned < (rewardCredits+1))
		{
			Utility.createEvdaFenInformationalDialog(
					getActivity(),
					getActivity().getResources().getString(
							R.string.customer_error_title), 
							getActivity().getResources().getString(
									R.string.user_does_not_have_trips)).show();
		}
		else if (segments < (rewardCredits+1))
		{
			Utility.createEvdaFenInformationalDialog(
					getActivity(),
					getActivity().getResources().getString(
							R.string.customer_error_title), 
							getActivity().getResources().getString(
									R.string.too_many_rewards_requested)).show();
		}
		else {
			
			
			rewardCredits = rewardCredits+1;			
			rewardCreditIncremented = true;
			
		}
		
		return rewardCreditIncremented;
	}

	
	/**
	 * Never lets the counter drop below zero, so pressing subtract at zero does nothing.
	 */
	private void removeTrip(){
		if (rewardCredits > 0)
			rewardCredits = rewardCredits-1;
	}

	
    /**
     * Utility to show which passengers will be on this trip
     */
     private void buildPassengerListView(View v, ArrayList<Passenger> passengers) {
        // Rows are appended to whatever the layout already holds, so this is meant to run once per
        // inflated view.
        LinearLayout passengerList = (LinearLayout)v.findViewById(R.id.llPassengers);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (Passenger passenger : passengers){
            // Each passenger gets its own inflated row showing "First Last".
            View rowView = inflater.inflate(R.layout.passenger_lineitem_ffe, null);

            // set value into textview
            TextView passengerText = (TextView) rowView.findViewById(R.id.passenger);
            passengerText.setText(passenger.getFirstName() + " " + passenger.getLastName());
            
            passengerList.addView(rowView);
        }
    }

	
	 /**
     * Utility to display credit card to use (along with billing address)
     */
	
	private void buildPaymentView(View v) {
		// Shows the card as its type name plus the last four digits; see getFormattedCardNumber.
		TextView cardText = (TextView)v.findViewById(R.id.card);
		cardText.setText(getFormattedCardNumber());
		
		TextView addr1Text = (TextView)v.findViewById(R.id.address1);
		addr1Text.setText(getPurchase().getAddress1());
		
		TextView cityText = (TextView)v.findViewById(R.id.city);
		// Three address formats. With state and zip both present: "Austin, TX 78701". With no
		// state but a non-empty zip: "Austin, 78701". Otherwise the city alone, which also covers
		// a state with a null zip.
		if (getPurchase().getState() != null
				&& getPurchase().getZipCode() != null){
			cityText.setText(getPurchase().getCity() + ", " + getPurchase().getState() + " " + getPurchase().getZipCode());
		}

		else if (getPurchase().getState() == null
				&& getPurchase().getZipCode() != null
				&& getPurchase().getZipCode().length() > 0){
			cityText.setText(getPurchase().getCity() + ", " + getPurchase().getZipCode());
		}

		else {
			cityText.setText(getPurchase().getCity());
		}
	}
	
	
    /**
     * Utility to display total cost breakdown
     */
	private void buildTotalFareView(RelativeLayout container) {
		// Picks a layout, fills five amounts, attaches either the redeem controls or hides them,
		// then swaps the result into the container. It runs once at creation and again after every
		// fee response.
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView;
		
		// Logged-in customers on screens shorter than 1000 pixels get the keypad variant of the
		// layout. Guests always get the standard one.
		if (isCustomerLoggedIn()) {
			
			DisplayMetrics dm = Utility.getScreenSize(getActivity());
			if (dm.heightPixels < 1000)
				rowView = inflater.inflate(R.layout.total_trips_box_purchase_loggedin_keypad, null);
			
			else		
				rowView = inflater.inflate(R.layout.total_trips_box_purchase_loggedin, null);		
		}
		
		else {

			rowView = inflater.inflate(R.layout.total_trips_box_purchase_loggedin, null);		
			
		}
		
        // Each amount uses the same span scheme over "$" + dollars + two cent digits, with no
        // decimal point. The leading "$" and the last two characters are styled by
        // SuperscriptSpanAdjuster, and the dollars in between are drawn 2.5 times larger. Example:
        // 12.50 becomes "$1250", with "12" enlarged and "50" raised as cents. Only the color
        // differs between rows.
        TextView fareText = (TextView)rowView.findViewById(R.id.total_fare);
        SpannableString ss = new SpannableString("$" + getDollarPortion(getFare()) + getDecimalPortion(getFare()));
        ss.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.BoltBlue)), 0, ss.length(), 0);
    	ss.setSpan(new SuperscriptSpanAdjuster(1.0), 0, 1, 0);
    	ss.setSpan(new RelativeSizeSpan(2.5f), 1, ss.length() - 2, 0);
    	ss.setSpan(new SuperscriptSpanAdjuster(1.0), ss.length() - 2, ss.length(), 0);
        fareText.setText(ss);
        
        TextView taxesText = (TextView)rowView.findViewById(R.id.taxes);
        ss = new SpannableString("$" + getDollarPortion(getTaxes()) + getDecimalPortion(getTaxes()));
        ss.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.BoltBlack)), 0, ss.length(), 0);
    	ss.setSpan(new SuperscriptSpanAdjuster(1.0), 0, 1, 0);
    	ss.setSpan(new RelativeSizeSpan(2.5f), 1, ss.length() - 2, 0);
    	ss.setSpan(new SuperscriptSpanAdjuster(1.0), ss.length() - 2, ss.length(), 0);
        taxesText.setText(ss);
        
        TextView feesText = (TextView)rowView.findViewById(R.id.fees);
        ss = new SpannableString("$" + getDollarPortion(getFees()) + getDecimalPortion(getFees()));
        ss.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.BoltBlack)), 0, ss.length(), 0);
    	ss.setSpan(new SuperscriptSpanAdjuster(1.0), 0, 1, 0);
    	ss.setSpan(new RelativeSizeSpan(2.5f), 1, ss.length() - 2, 0);
    	ss.setSpan(new SuperscriptSpanAdjuster(1.0), ss.length() - 2, ss.length(), 0);
        feesText.setText(ss);
        
        TextView rewardsText = (TextView)rowView.findViewById(R.id.rewards);
        ss = new SpannableString("$" + getDollarPortion(getRewards()) + getDecimalPortion(getRewards()));
        ss.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.BoltGreen)), 0, ss.length(), 0);
    	ss.setSpan(new SuperscriptSpanAdjuster(1.0), 0, 1, 0);
    	ss.setSpan(new RelativeSizeSpan(2.5f), 1, ss.length() - 2, 0);
    	ss.setSpan(new SuperscriptSpanAdjuster(1.0), ss.length() - 2, ss.length(), 0);
        rewardsText.setText(ss);
        
        
        TextView totalText = (TextView)rowView.findViewById(R.id.total);
        ss = new SpannableString("$" + getDollarPortion(getTotal()) + getDecimalPortion(getTotal()));
        ss.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.BoltBlue)), 0, ss.length(), 0);
    	ss.setSpan(new SuperscriptSpanAdjuster(1.0), 0, 1, 0);
    	ss.setSpan(new RelativeSizeSpan(2.5f), 1, ss.length() - 2, 0);
    	ss.setSpan(new SuperscriptSpanAdjuster(1.0), ss.length() - 2, ss.length(), 0);
        totalText.setText(ss);
        
        
    	// Only logged-in customers can redeem trips. For guests, the redeem box and the rewards
    	// total row are hidden when the layout contains them.
    	if (isCustomerLoggedIn()) {
    		buildRedeemRewards(rowView);
    	}		
    	
    	else {
    		RelativeLayout totalTripContainer = (RelativeLayout)rowView.findViewById(R.id.redeemRewards);
    		
    		
    		if (totalTripContainer != null){
    		
    			totalTripContainer.setVisibility(View.GONE);
    		
    			TableRow totalRewards = (TableRow)rowView.findViewById(R.id.totalRewards);
    			totalRewards.setVisibility(View.GONE);
    		}
    	}
        
        // Removing the old children first keeps exactly one totals box in the container after each
        // redraw.
        container.removeAllViews();
        container.addView(rowView);
	}
	
	
	
	/**
     * Utility to display appropriate redemption amounts
     */	
	private void buildRedeemRewards(View rowView){
    	
    	// Add and subtract change only the local counter. The totals and pricedRewardCredits stay
    	// as they are until calculate sends a new fee request and its response is handled.
    	tripAppliedText = (TextView) rowView.findViewById(R.id.tripsApplied);
        
        Button subtractButton = (Button) rowView.findViewById(R.id.subtract);
        subtractButton.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				
				removeTrip();
				tripAppliedText.setText(Integer.toString(rewardCredits));
				      
			}
		}); 
    	
        Button addButton = (Button) rowView.findViewById(R.id.add);
        addButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The limits come from the customer's earned trips and from the passenger-leg
				// count of the current cart. The label updates only when addTrip actually
				// incremented.
				boolean updated = addTrip(getCustomer().getTripsEarned(), determineNbrSegments());
				if (updated)
					tripAppliedText.setText(Integer.toString(rewardCredits));
				      
			}
		});     	
    	
        Button calculateButton = (Button) rowView.findViewById(R.id.calculate);
        calculateButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// Prices the cart again with the current rewardCredits. The answer comes back
				// through feeSubmissionCallback, which redraws this whole box.
				submitFeeRequest("Applying discount ...");				
				
				
			}
		});
                
    	// Shows the current counter when the box is rebuilt, so a fee response redraw keeps the
    	// chosen number visible.
    	tripAppliedText.setText(Integer.toString(rewardCredits));
	}
	
	
	
    /**
     * Builds the terms sentence from a string resource and styles it from character offset 42 to
     * the end. The same range gets green color, bold weight and a click handler that opens the
     * terms page in a browser.
     */
    private void buildTermsView(View v){
    	
    	TextView tcText = (TextView) v.findViewById(R.id.tc_policy_link);
    	
    	SpannableStringBuilder termsPoliciesText = new SpannableStringBuilder(getActivity().getResources().getString(R.string.check_for_terms));
		
		termsPoliciesText.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.BoltGreen)), 42, termsPoliciesText.length(), 0);
		
		termsPoliciesText.setSpan(new StyleSpan(Typeface.BOLD), 42, termsPoliciesText.length(), 0);
    	
		// Without LinkMovementMethod the TextView would not send touches to the ClickableSpan, and
		// the link would not respond.
		tcText.setMovementMethod(LinkMovementMethod.getInstance());
		
		
		// Uses the non-underlined span subclass so the link keeps the link color but shows no
		// underline.
		NonUnderlinedClickableSpan termsPoliciesClickable = new NonUnderlinedClickableSpan() {
			
			@Override
			public void onClick(View v){
			
			   Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.evdafen.com/termsandconditions.aspx"));
	           startActivity(myIntent);}
			
			};
			
		
		termsPoliciesText.setSpan(termsPoliciesClickable, 42, termsPoliciesText.length(), 0);
		tcText.setText(termsPoliciesText);
		
		
	   }
    
    

	/**
	 * Builds one purchase leg: the departure time formatted in the fixed time zone, the ids and
	 * the schedule fare total. It then adds one passenger entry per traveler.
	 */
	private Item createItem(int origin, int destination, Schedule schedule, Collection<Passenger> itemPassengers, boolean checkForWheelchair){
		Item item = new Item();
		item.setDateOfTravel(xmlDateFormat.format(schedule.getDepartureDateTime()));
		item.setDestinationId(destination);
		item.setOriginId(origin);
		item.setScheduleId(Integer.toString(schedule.getScheduleId()));
		item.setTotal(schedule.getFare());
		
		ArrayList<PassengerRequest> passengerList = new ArrayList<PassengerRequest>();

		Iterator<Passenger> passengerIterator = itemPassengers.iterator();
		// Passenger fares are matched to passengers by position. Example: with three passengers
		// and a fares array of length two, the third PassengerRequest gets no fare set.
		Double[] passFares = schedule.getFares();
		int passengerIndex = 0, nbrWheelchairs=0;
		while (passengerIterator.hasNext()){			
			PassengerRequest passengerRequest = new PassengerRequest();
			Passenger passenger = passengerIterator.next();
			
			passengerRequest.setFirstName(passenger.getFirstName());
			passengerRequest.setLastName(passenger.getLastName());
			passengerRequest.setSpecialNeeds(passenger.getSpecialNeeds());
			
			if (passengerIndex < passFares.length)
				passengerRequest.setFare(passFares[passengerIndex]);
			
			if (passenger.isWheelchair())
				nbrWheelchairs++;
			
			passengerList.add(passengerRequest);
			passengerIndex++;
		}
	
		// The count is the full passenger collection size. The wheelchair count is set only when
		// checkForWheelchair is true, and otherwise left at the Item default.
		item.setCount(itemPassengers.size());
		
		if (checkForWheelchair)
			item.setCountWheelchair(nbrWheelchairs);
		item.setPassengers(passengerList);
		
		return item;
	}
	

	
	
	/**
	 * Builds one priced leg for the fee service: one FeePassenger per traveler, each given the
	 * fare at its position as a string when the fares array is long enough, plus the leg total.
	 */
	public FeeItem createFeeItem(int origin, int destination, int nbrTravelers, double total, Double[] fares){
		FeeItem item = new FeeItem();
		item.setDestinationId(destination);
		item.setOriginId(origin);
		
		ArrayList<FeePassenger> feePassengers = new ArrayList<FeePassenger>();
		int travelerIndex = 0;
		
		for(travelerIndex = 0; travelerIndex < nbrTravelers; travelerIndex++){
			FeePassenger feePassenger = new FeePassenger();
			if (travelerIndex < fares.length)
				feePassenger.setFare(Double.toString(fares[travelerIndex]));
			feePassengers.add(feePassenger);
		}
		
		item.setPassengers(feePassengers);
		item.setTotal(total);
		
		
		return item;
	}
		
	/**
	 * Counts passenger segments: each cart item adds the passenger count once for the outbound leg
	 * and once more for a return leg. Example: 2 passengers on one round trip gives 4. As a side
	 * effect, productCategory ends up describing the last cart item.
	 */
	private int determineNbrSegments(){
		Purchase purchase = getPurchase();
		PurchaseItem purchaseItem;
		
		int segments = 0;
        
		Iterator<PurchaseItem> purchaseItemIterator = purchase.getPurchaseItem().iterator();
		while (purchaseItemIterator.hasNext()){
			purchaseItem = purchaseItemIterator.next();
			segments = segments + purchase.getNbrPassengers();
			productCategory = "OW";
			if(purchaseItem.getReturnSchedule()!=null){
				segments = segments + purchase.getNbrPassengers();
				productCategory = "RT";
			}
			
			
			
		}
	
		return segments;
		
	}	
	
	/**
	 * Only a response with a non-null item list updates the totals. Error or null responses keep
	 * the previous totals and show a dialog. In every case the box is redrawn, and the finally
	 * block dismisses the progress dialog even if something throws.
	 */
	public void feeSubmissionCallback(FeeResponse response){
		try {
		
			
			if (response != null 
					&& response.getItems() != null) {
			
				this.fare = 0.00;
				this.rewards = 0.00;
				this.taxes = 0.00;
				this.fees = 0.00;				
				// The subtotal is taken as sent by the service, not summed from the items.
				// pricedRewardCredits records the credits that priced it, so a later purchase
				// charges a consistent pair.
				this.subtotal = response.getTotal();
				this.pricedRewardCredits = rewardCredits;
				
				Iterator<ItemValue> itemValueIterator = response.getItems().iterator();
				while (itemValueIterator.hasNext()) {
				
					ItemValue item = itemValueIterator.next();
					
					if (item.getItemType() == ItemValue.FARE) {
						this.fare += item.getValue();
					}
					
					if (item.getItemType() == ItemValue.DISCOUNT){
						this.rewards += item.getValue();
					}
					
					// Every item type whose numeric code falls between TRANSACTION_FEE and
					// FACILITY_FEE inclusive adds to fees. This relies on the ordering of those
					// constants in ItemValue.
					if (item.getItemType() >= ItemValue.TRANSACTION_FEE
							&& item.getItemType() <= ItemValue.FACILITY_FEE){
						this.fees += item.getValue();
					}
					
					if (item.getItemType() == ItemValue.TAX){
						this.taxes += item.getValue();
					}
				}	
				
			}		
			
			else if (response != null && response.getError() != null) {			
				

				Utility.createEvdaFenInformationalDialog(
						getActivity(), 
						getActivity().getResources().getString(R.string.customer_error_title), 
						getActivity().getResources().getString(R.string.generic_timeout_message)).show();	
				
			}
			
			else {
				
				Utility.createEvdaFenInformationalDialog(
						getActivity(), 
						getActivity().getResources().getString(R.string.customer_error_title), 
						getActivity().getResources().getString(R.string.general_failure)).show();				
			}
	
			// Redrawing here replaces the totals box with the new figures. Redeem controls are
			// recreated, and the counter label shows the current rewardCredits.
			buildTotalFareView(totalTripsView);
			
			
			// Hides the soft keyboard when it is up, using toggleSoftInput, so the updated totals
			// are visible.
			if(Utility.isKeyboardUp(checkoutPaymentView)){
				
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, 0);	
			}
			
			
		} finally {
		
			((CheckoutActivity)getActivity()).dismissProgressDialog();			
		}	
		
	}

	/**
	 * The endpoint is the base services address resolved through Servers.url plus a path from
	 * string resources.
	 */
	private FeeServiceRequest generateFeeServiceRequest(){
		String url = Servers.url("https://www.evdafen.com/services") + getActivity().getResources().getString(R.string.get_itinerary_fees);
		return new FeeServiceRequest(url, generateFeeRequest());
	}
	
	
	/**
	 * Sends the cart amount and the current rewardCredits, with one FeeItem for each leg. A return
	 * leg reuses the cart item with origin and destination swapped and prices the return schedule.
	 * Example: two cart items, one of them round trip, give three FeeItems.
	 */
	private FeeRequest generateFeeRequest(){
		FeeRequest request = new FeeRequest();
		
		Purchase purchase = getPurchase();
		request.setTotal(purchase.getAmount());

		ArrayList<FeeItem> items = new ArrayList<FeeItem>();
		Iterator<PurchaseItem> purchaseItemIterator = purchase.getPurchaseItem().iterator();
		PurchaseItem purchaseItem;	
			
		while (purchaseItemIterator.hasNext()){
	
		purchaseItem = purchaseItemIterator.next();
		
		FeeItem item = createFeeItem(purchaseItem.getOrigin().getId(), purchaseItem.getDestination().getId(), purchase.getNbrPassengers(), purchaseItem.getDepartureSchedule().getFare(), purchaseItem.getDepartureSchedule().getFares());
		items.add(item);
		if ( purchaseItem.getReturnSchedule() != null) {
			item = createFeeItem(purchaseItem.getDestination().getId(), purchaseItem.getOrigin().getId(), purchase.getNbrPassengers(), purchaseItem.getReturnSchedule().getFare(), purchaseItem.getReturnSchedule().getFares());
			items.add(item);
			}
		}
		
		request.setRewardCredits(rewardCredits);
		request.setItems(items);
		
		return request;
	}
	
	
    /**
     * Logged-in customers get a request that carries an auth token fetched from
     * GetAuthTokenUseCase. Guests get the same request built without one.
     */
    private PurchaseServiceRequest generatePurchaseServiceRequest(String cardToken) {
        
        String url = Servers.url("https://www.evdafen.com/services") + getActivity().getResources().getString(R.string.get_purchase_url);
    	PurchaseServiceRequest request;
    		
    	if (isCustomerLoggedIn()) {
    				
    		mGetAuthTokenUseCase = new GetAuthTokenUseCase();
    		String authToken = mGetAuthTokenUseCase.execute(getActivity());
    		
    		request = new PurchaseServiceRequest(url, generatePurchaseRequest(cardToken), authToken);
    	}
    		
    	else {
    				
    		request = new PurchaseServiceRequest(url, generatePurchaseRequest(cardToken));
    	}
    				
    	return request;
    }
    
    
    /**
     * The charged amount is the subtotal from the latest fee response, not the cart amount, and
     * the reward credits are the ones that subtotal was priced with. A
     * tokenized card is sent as a token. The raw card number is used only when no token is given.
     * Expiry and CVV2 are sent either way.
     */
    private PurchaseRequest generatePurchaseRequest(String cardToken) {
        PurchaseRequest request = new PurchaseRequest();
        Purchase purchase = getPurchase();

        // The credits and amount sent here come from the last fee response handled, not from the
        // live counter. Credits changed without pressing calculate are not sent.
        request.setRewardCredits(pricedRewardCredits);
        request.setAddress(purchase.getAddress1());
        request.setAmount(Double.toString(subtotal));
        request.setCity(purchase.getCity());
        request.setEmailAddress(purchase.getEmailAddress());
        request.setFirstName(purchase.getFirstName());
        request.setLastName(purchase.getLastName());
        request.setState(purchase.getState());
        request.setZip(purchase.getZipCode());
        request.setCountryCode(purchase.getCountryCode());
        // The transaction fee flag is always sent as the string "true", and the country flags are
        // copied from the cart.
        request.setApplyTransactionFee("true");
        request.setEUUK(purchase.isEUCountry());
        request.setEOPTIN(purchase.isEmailOptIn());

        CreditCardInformation creditCard = new CreditCardInformation();
        
        // A non-null token replaces the card number. When it is null, the raw card number from the
        // CreditCard is sent instead.
        if (cardToken != null) {
        	creditCard.setCardToken(cardToken);
        }
        else {
                
        	creditCard.setNumber(getCreditCard().getCard_number());
        }

        creditCard.setType(Integer.toString(getCreditCard().getCard_type() + 1)); // zero based
        creditCard.setExpirationDate(getCreditCard().getExpiration());
        creditCard.setCVV2(getCreditCard().getCvv2());
        request.setCreditCardInformation(creditCard);
        
        ArrayList<Item> items = new ArrayList<Item>();
        Iterator<PurchaseItem> purchaseItemIterator = purchase.getPurchaseItem().iterator();
        PurchaseItem purchaseItem;
        
        while (purchaseItemIterator.hasNext()){

            purchaseItem = purchaseItemIterator.next();
            // Each leg carries every passenger set on this fragment. Wheelchair counts are
            // included only when the cart says a wheelchair is needed. Return legs swap origin and
            // destination, as in the fee request.
            Item item = createItem(purchaseItem.getOrigin().getId(), purchaseItem.getDestination().getId(), purchaseItem.getDepartureSchedule(), getPassengers(), purchase.isNeedWheelchair());
            items.add(item);
            
            if ( purchaseItem.getReturnSchedule() != null)
            {
                item = createItem(purchaseItem.getDestination().getId(), purchaseItem.getOrigin().getId(), purchaseItem.getReturnSchedule(), getPassengers(), purchase.isNeedWheelchair());
                items.add(item);
            }
        }
        
        request.setItems(items);
        
        // Attaches a device fingerprint string produced by the DevicePrint library from the
        // application context.
        request.setIovationBlackBox(generateIovationBlackBox(getActivity().getApplicationContext()));
                
        return request;
    }
    

    /**
     * Asks the payment gateway to tokenize the card: operation "TOKENIZE", expiry split into month
     * and year by Utility, card number and security code, and an encrypted timestamp.
     */
    private CreditCardRequest generateCreditCardRequest() {
		CreditCardRequest creditCardRequest = new CreditCardRequest();
		PaymentGatewayInformation paymentGatewayInformation = new PaymentGatewayInformation();  
		paymentGatewayInformation.setApiOperation("TOKENIZE");
		
		CardDetails cardDetails = new CardDetails();
		cardDetails.setCardExpirationMonth(Utility.extractCardMonth(getCreditCard().getExpiration()));
		cardDetails.setCardExpirationYear(Utility.extractCardYear(getCreditCard().getExpiration()));
		cardDetails.setCardNumber(getCreditCard().getCard_number());	
		cardDetails.setCardSecurityCode(getCreditCard().getCvv2());
		
		PaymentInformation paymentInformation = new PaymentInformation();
		paymentInformation.setCardDetails(cardDetails);
		
		creditCardRequest.setPaymentGatewayInformation(paymentGatewayInformation);
		creditCardRequest.setPaymentInformation(paymentInformation);
		creditCardRequest.setTimeStamp(generateTimeStamp());
		
		return creditCardRequest;
    }
    
    
	/**
	 * The current epoch time in milliseconds, as a decimal string, is passed through
	 * TokenizationEncryptor before it is sent.
	 */
	private String generateTimeStamp() {		
		String timeStamp = String.valueOf(System.currentTimeMillis());
		return TokenizationEncryptor.encrypt(timeStamp);
	}
    
    private CreditCard getCreditCard() {
        return creditCard;
    }

    
    /**
     * Truncates toward zero. Example: 12.99 gives "12".
     */
    private String getDollarPortion(double amount){
    	int dollarsValue = (int)amount;
    	return dollarFormat.format(dollarsValue);
    }
    
    /**
     * Takes the fractional part times 100 and formats it with the "00" pattern, which rounds to a
     * whole number. Example: 12.5 gives 0.5 * 100 = 50, so "50"; 3.07 gives about 7, so "07".
     */
    private String getDecimalPortion(double amount){
    	double centsValue = (amount - Math.floor(amount)) * 100;
    	return centsFormat.format(centsValue);
    }
    
    
    private double getFare(){
    	return fare;
    }
    
    
    private double getFees(){
    	return fees;
    }
    
    
    private ArrayList<Passenger> getPassengers() {
        return passengers;
    }

    
	private double getRewards(){
    	return rewards;
    }
    
    
    private double getTaxes(){
    	return taxes;
    }
    
    
    /**
     * The displayed total is the subtotal reported by the fee service, not a sum of the other four
     * amounts.
     */
    private double getTotal(){
    	return subtotal;
    }
    
    
    /**
     * Looks up the card type name by the zero-based card type index in the supported_cards array,
     * then appends the ending-in label and the last four characters. A number shorter than four
     * characters makes substring throw.
     */
    private String getFormattedCardNumber() {
    	String creditCardNumber = getCreditCard().getCard_number();    	
    	return getActivity().getResources().getStringArray(R.array.supported_cards)[(getCreditCard().getCard_type())] + " " + 
    			getActivity().getResources().getString(R.string.ending_in) + " " + 
				creditCardNumber.substring((creditCardNumber.length()-4),creditCardNumber.length()); 
    }


    /**
     * Uses the formatted plural string with the count for more than one passenger, and the
     * singular string otherwise. The first character is bolded in both cases.
     */
    private SpannableString getFormattedPassengerNumber(){
    	SpannableString ss;    	
    	if (getPurchase().getNbrPassengers() > 1)
    		ss = new SpannableString(String.format(getActivity().getResources().getString(R.string.passengers_specific), getPurchase().getNbrPassengers()));
    	else
    		ss = new SpannableString(getActivity().getResources().getString(R.string.single_passenger));
    	
    	 ss.setSpan(new StyleSpan(Typeface.BOLD), 0, 1, 0);
    	
    return ss;
    }
    
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.main, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Shows continue and hides edit on this screen. Continue runs the same validation and
        // tokenization as the purchase button, and returning false leaves the click unconsumed.
        MenuItem miContinue = menu.findItem(R.id.action_continue);
        MenuItem miEdit = menu.findItem(R.id.action_edit);
        miContinue.setVisible(true);
        miEdit.setVisible(false);

        miContinue.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
            	if (validateEntries())
            		tokenizeCreditCardAndExecutePurchaseRequest();
                return false;
            }
        });
    }
    
    
    /* (non-Javadoc)
     * @see com.evdafen.mobile.consumer.purchase.BaseCheckoutFragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
     */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Order matters here: the view is inflated, then retrieveCart runs before any builder
		// reads getPurchase, and the totals container is looked up before the fee request can
		// redraw it.
		mGetAuthTokenUseCase = new GetAuthTokenUseCase();
		
		// Sets the time zone on the shared static formatter, so leg departure times are written in
		// US Central time.
		xmlDateFormat.setTimeZone(TimeZone.getTimeZone("America/Chicago"));
	      
		checkoutPaymentView = inflater.inflate(R.layout.fragment_checkout_payment, container, false);
        

        
        Typeface tf = Typeface.createFromAsset(this.getActivity().getAssets(), "Roboto/Roboto-Light.ttf");
        TextView paymentLabel = (TextView)checkoutPaymentView.findViewById(R.id.payment);
        paymentLabel.setTypeface(tf);
                
        
       retrieveCart();
        

        totalTripsView = (RelativeLayout) checkoutPaymentView.findViewById(R.id.totalTripsPurchaseLoggedIn);
        
        TextView passengerCountText = (TextView)checkoutPaymentView.findViewById(R.id.pass_count);
        passengerCountText.setText(getFormattedPassengerNumber());
        
        buildPassengerListView(checkoutPaymentView, getPassengers());
        
        buildPaymentView(checkoutPaymentView);
        
        buildTermsView(checkoutPaymentView);
                

        // validateEntries reads this checkbox, so both purchase triggers depend on the view having
        // been created.
        acceptTerms = (CheckBox)checkoutPaymentView.findViewById(R.id.tc_checkbox);
  
        
        Button purchaseButton = (Button)checkoutPaymentView.findViewById(R.id.purchase_button);
        purchaseButton.setOnClickListener(new View.OnClickListener() {
        	    @Override
        	    public void onClick(View v) {
        	    	if (validateEntries()){
        	    
        	    		tokenizeCreditCardAndExecutePurchaseRequest();
        	    		}
        	      }
        	});        
        
        // Logged-in customers also get a rewards box showing their email address, added to the
        // myRewards container.
        if (isCustomerLoggedIn()) {
        	rewardsView = (RelativeLayout) checkoutPaymentView.findViewById(R.id.myRewards);
        	View rowView = inflater.inflate(R.layout.rewards_box_purchase, container, false);
			updateRewardsView(rowView);
			rewardsView.addView(rowView);
		}

        // Starts pricing with the current rewardCredits, which is zero on first display. The
        // buildTotalFareView call just after it renders the totals held at that moment, and
        // feeSubmissionCallback renders them again when prices arrive.
        submitFeeRequest("Retrieving final price ...");
      
		buildTotalFareView(totalTripsView);
        
        return checkoutPaymentView;
	}     

	    
    @Override
    public void onStart() {
        super.onStart();
        
       
        // Sets the screen name to "Purchase" on the shared tracker before sending an app view hit,
        // so this screen is reported under that name.
        tracker.set("&cd", "Purchase");
        tracker.send(MapBuilder.createAppView().build());

        
    }


    /* (non-Javadoc)
     * @see com.evdafen.mobile.consumer.purchase.BaseCheckoutFragment#onStop()
     */
    @Override
    public void onStop() {
      super.onStop();
    }





    /**
     * Step one of purchasing: shows a progress dialog and sends the card to the tokenization
     * service. On success the token goes to the purchase task. On any failure the dialog is
     * dismissed and an error is shown. A fragment detached by the time the answer arrives drops it.
     */
    private void tokenizeCreditCardAndExecutePurchaseRequest(){
 	   ((CheckoutActivity) CheckoutPaymentFragment.this.getActivity()).showLoadingProgressDialog("");
 	   
 	   // Builds a new client and adapter on every purchase attempt. Retrofit logs headers through
 	   // logcat under the "Retrofit" tag, and the endpoint is resolved through Servers.url.
 	   OkHttpClient client = new OkHttpClient();
 	   
 	   RestAdapter restAdapter = new RestAdapter.Builder()
 	          .setEndpoint(Servers.url("https://ght.greyhound.com"))
 	          .setClient(new OkClient(client))
 	          .setLogLevel(RestAdapter.LogLevel.HEADERS)
 	          .setLog(new RestAdapter.Log() {
 	                @Override
 	                public void log(String message) {
 	                    android.util.Log.d("Retrofit", message);
 	                }
 	            })
 			.build();
 	      
 	      final EvdaFenServicesV2 evdafenServiceProxyAPI = restAdapter.create(EvdaFenServicesV2.class);
 	      
 	      evdafenServiceProxyAPI.tokenizeCreditCard(generateCreditCardRequest(), new Callback<CreditCardResponse>() {
 	            @Override
 	            public void success(CreditCardResponse response, Response httpResponse) {
 	                  	
 	            	if (CheckoutPaymentFragment.this.getActivity() != null) {
		            	
 	            		// Tokenization counts as successful only when the whole chain response,
 	            		// responseData, transaction is present and the operation result equals
 	            		// "SUCCESS". Anything else shows the failure dialog.
 	            		if (response == null 
 		            			|| response.getResponseData() == null 
 		            			|| response.getResponseData().getTransaction() == null 
 		            			|| !"SUCCESS".equals(response.getResponseData().getTransaction().getTransactionOperationResult()))
 	
 		            		displayTokenizationFailureDialog();
 	            	
 	            		else {
 	            			executePurchaseTask(response.getResponseData().getTransaction().getCardToken());
 	            		}
 	            	}
 	            }
 	
 	          @Override
 	          public void failure(RetrofitError error) {
 	        	  
 	        	  // As on success, a fragment detached by then drops the result.
 	        	  if (CheckoutPaymentFragment.this.getActivity() != null)
 	    	       displayTokenizationFailureDialog();
 	      }
 	
 	      });
    }
	        
    /**
     * Hands the purchase request to PurchaseTask, which is given this fragment. Its result comes
     * back through purchaseSubmissionCallback.
     */
    private void executePurchaseTask(String cardToken){
    	PurchaseTask purchaseTask = new PurchaseTask(this);
   	    purchaseTask.execute(generatePurchaseServiceRequest(cardToken));   	    
    }  
    

    /**
     * Dismisses the loading dialog shown at the start of tokenization before showing the card
     * error, so the screen is usable again.
     */
    private void displayTokenizationFailureDialog() {
    	
    	((CheckoutActivity) CheckoutPaymentFragment.this.getActivity()).dismissProgressDialog();
    	Utility.createEvdaFenInformationalDialog(getActivity(), getActivity().getResources().getString(R.string.credit_card_error_label), getActivity().getResources().getString(R.string.general_failure)).show();
	
	}


	/**
	 * Only the first error in the response is acted on. PaymentError, FraudError and TimeoutError
	 * show the server's own message. NetworkTimeout shows the generic timeout text. Forbidden,
	 * PriceChanged and NoWheelchairAvailable open a dialog whose close button clears the cart and
	 * returns to the main screen. Any other code shows the general failure text. A null response
	 * shows the cart failure message.
	 */
	public void purchaseSubmissionCallback(PurchaseResponse response) {
    
    if (response != null) {
    
        if (response.getErrors() != null 
        && response.getErrors().size() != 0) {

        	String errorMessage = getActivity().getResources().getString(R.string.general_failure);
        	com.evdafen.mobile.consumer.purchase.service.json.purchase.Error error = response.getErrors().iterator().next();
            String errorCode = error.getErrorCode();
            
            if ("PaymentError".equals(errorCode)) {
            	
            	errorMessage = error.getErrorMessage();
            	Utility.createEvdaFenInformationalDialog(
	            				getActivity(),
	            				getActivity().getResources().getString(R.string.credit_card_error_label),
	            				errorMessage).show(); 
           }
            
            else if ("FraudError".equals(errorCode) || "TimeoutError".equals(errorCode)) {
            	
            	errorMessage = error.getErrorMessage();
            	Utility.createEvdaFenInformationalDialog(
	            				getActivity(),
	            				getActivity().getResources().getString(R.string.credit_card_error_label),
	            				errorMessage).show();     
	            	}
            
            else if ("NetworkTimeout".equals(errorCode)) {
            	
	        	Utility.createEvdaFenInformationalDialog(
	        			getActivity(),
	        			getActivity().getResources().getString(R.string.customer_error_title),
	        			getActivity().getResources().getString(R.string.generic_timeout_message)).show();    
            
            }
            
            else if ("Forbidden".equals(errorCode)){
            	// session expired, user must login
            	
            	final Dialog dialog = new Dialog(getActivity());
		           // The Forbidden close handler also clears the stored consumer and special needs
		           // before routing, so the customer must sign in again.
		           dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		           dialog.setContentView(R.layout.purchase_error_dialog);
		           TextView title = (TextView) dialog.findViewById(R.id.purchaseErrorTitle);
		           title.setText(getActivity().getResources().getString(R.string.customer_error_title));
		           
		           TextView messageLabel = (TextView) dialog.findViewById(R.id.purchaseErrorMessage);
		           
		           
		           messageLabel.setText(getActivity().getResources().getString(R.string.session_expired));
		           
		           Button close = (Button) dialog.findViewById(R.id.closePurchaseErrorDialog);
		           close.setOnClickListener(new View.OnClickListener() {
		            
		            public void onClick(View v) {
		             dialog.dismiss();
		             ((CheckoutActivity) getActivity()).clearCart();
		             SignOutActivity.clearConsumer(getActivity());
		             SignOutActivity.clearSpecialNeeds(getActivity());
		             ((CheckoutActivity) getActivity()).routeToMainActivity();
		             
		             
		            }
		           });
		           dialog.show();
            	
            	
            }

            else if ("PriceChanged".equals(errorCode)){
            	
            	// Close clears the cart because the quoted price is no longer valid, and the user
            	// must start the booking over.
            	final Dialog dialog = new Dialog(getActivity());
		           dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		           dialog.setContentView(R.layout.purchase_error_dialog);
		           TextView title = (TextView) dialog.findViewById(R.id.purchaseErrorTitle);
		           title.setText(getActivity().getResources().getString(R.string.customer_error_title));
		           
		           TextView messageLabel = (TextView) dialog.findViewById(R.id.purchaseErrorMessage);
		           
		           
		           messageLabel.setText(getActivity().getResources().getString(R.string.price_change_label));
		           
		           Button close = (Button) dialog.findViewById(R.id.closePurchaseErrorDialog);
		           close.setOnClickListener(new View.OnClickListener() {
		            
		            public void onClick(View v) {
		             dialog.dismiss();
		             ((CheckoutActivity) getActivity()).clearCart();
		             ((CheckoutActivity) getActivity()).routeToMainActivity();
		            }
		           });
		           dialog.show();
            	
            }

            else if ("NoWheelchairAvailable".equals(errorCode)){
            	
            	// Same flow as the price-change dialog, with the wheelchair message.
            	final Dialog dialog = new Dialog(getActivity());
		           dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		           dialog.setContentView(R.layout.purchase_error_dialog);
		           TextView title = (TextView) dialog.findViewById(R.id.purchaseErrorTitle);
		           title.setText(getActivity().getResources().getString(R.string.customer_error_title));
		           
		           TextView messageLabel = (TextView) dialog.findViewById(R.id.purchaseErrorMessage);
		           
		           
		           messageLabel.setText(getActivity().getResources().getString(R.string.wheelchair_not_avail));
		           
		           Button close = (Button) dialog.findViewById(R.id.closePurchaseErrorDialog);
		           close.setOnClickListener(new View.OnClickListener() {
		            
		            public void onClick(View v) {
		             dialog.dismiss();
		             ((CheckoutActivity) getActivity()).clearCart();
		             ((CheckoutActivity) getActivity()).routeToMainActivity();
		            }
		           });
		           dialog.show();
            	
            }
            
            else {	            	
            	Utility.createEvdaFenInformationalDialog(
	        			getActivity(),
	        			getActivity().getResources().getString(R.string.customer_error_title),
	        			errorMessage).show();
                
            }
        
        } else {
           // Only guest purchases are written to the local trip cache. Logged-in purchases are
           // tracked and confirmed, but not cached here.
           setPurchaseResponse(response);

           // Cache some of the purchase data
           if (!isCustomerLoggedIn()) {
        	   writeToCache(response);
           }
           
           
           trackTransaction(response);
           
           // Special needs are read before the cart and search data are cleared, then passed with
           // the response and pricedRewardCredits to the confirmation screen.
           String specialNeedsList = Utility.getSharedValue(getActivity(), "SpecialNeeds");
           
           ((CheckoutActivity)getActivity()).clearCart();

           Utility.clearScheduleSearchData(getActivity());
           
           CheckoutConfirmationActivity.start(getActivity(), getPurchase(), response, pricedRewardCredits, specialNeedsList);
        }

    } else {
              Utility.createEvdaFenInformationalDialog(
              getActivity(), 
              getActivity().getResources().getString(R.string.customer_error_title), 
              getActivity().getResources().getString(R.string.cart_purchase_failed)).show();
    }

 }
	
	

	public void setCreditCard(CreditCard creditCard) {
    	
        this.creditCard = creditCard;
    }

    
    public void setPassengers(ArrayList<Passenger> passengers) {
    	
        this.passengers = passengers;
    }

    
    private void setPurchaseResponse(PurchaseResponse purchaseResponse) {
    	
    	this.purchaseResponse = purchaseResponse;
    }
    
    
    /**
     * Each call builds a fresh request from the current cart and rewardCredits and runs a new
     * FeeTask, which shows the given loading message.
     */
    private void submitFeeRequest(String loadingMessage){
    	
    	FeeServiceRequest request = generateFeeServiceRequest();
		
    	FeeTask feeTask = new FeeTask(this, loadingMessage);
		feeTask.execute(request);		
    }
    
    
    
    
	/**
	 * Sends one transaction hit with the response total and the taxes from the last fee response,
	 * then one item hit per purchased leg.
	 */
	private void trackTransaction(PurchaseResponse response){
		
		Tracker myTracker = EasyTracker.getInstance(getActivity());
		
		Map<String,String> transaction =        
			    MapBuilder.createTransaction(

			    	Double.toString(response.getTransactionID()),            // (String) Transaction ID
			        "In-app Store",    // (String) Affiliation
			        response.getTotal().getTotal(),  // (Double) Total cost
			        getTaxes(),               // (Double) Tax
			        0.0,               // (Double) Shipping cost
			        "USD"                // (String) Currency
			   ).build();
		
		
		myTracker.send(transaction);

		// get the purchase object
		Collection<PurchaseItem> cartItems = getPurchase().getPurchaseItem();
	
		if (response.getItems() != null && response.getItems().size() > 0) {
			
			Iterator<PurchaseResponseItem> responseItemIterator = response.getItems().iterator();
			
			Purchase purchase = getPurchase();
			Iterator<PurchaseItem> purchaseItemIterator = purchase.getPurchaseItem().iterator();
			PurchaseItem purchaseItem;
			// Copies the cart items into a list, logging each departure schedule number, so the
			// inner loop below can scan them for every response item.
			ArrayList<PurchaseItem> purchaseItems = new ArrayList<PurchaseItem>(0);
			
			while (purchaseItemIterator.hasNext()){
			purchaseItem = purchaseItemIterator.next();
			Log.d("PURCHASE_ITEM_ID", ""+ purchaseItem.getDepartureSchedule().getScheduleNBR());
			purchaseItems.add(purchaseItem);
			}
			
			while (responseItemIterator.hasNext()) {
				
				PurchaseResponseItem item = responseItemIterator.next();
				
				Log.d("PURCHASE_Response_ID", ""+ item.getSchedule().getScheduleNBR());
				// Each leg defaults to "RT". It becomes "OW" when any cart item with the same
				// departure schedule number has no return schedule. This overwrites the shared
				// productCategory field.
				productCategory = "RT";
				
				for(PurchaseItem cartItem : purchaseItems) {
					// check to see if be have a return item for the departure
					if(cartItem.getDepartureSchedule().getScheduleNBR().equals(item.getSchedule().getScheduleNBR()) && cartItem.getReturnSchedule() == null) {
						productCategory = "OW";
						Log.d("purchase", "Set to one way");
					}
				}
				Map<String,String> itemParam =        MapBuilder.createItem(
						Double.toString(response.getTransactionID()),     // (String) Transaction ID
				        formatProductName(item, cartItems),            // (String) Product Name
				        Integer.toString(item.getSchedule().getScheduleId()),                     // (String) Product SKU
				        productCategory,                     // (String) Product Category
				        item.getFare(),             // (Double) Product Price
				        (long)item.getPassengers().size(),                     // (Long) Product Quantity
				        "USD"                 // (String) Currency code
				   ).build();
				myTracker.send(itemParam);
				
				}
		}
}

	/**
	 * Produces "City, ST (address1) to City, ST (address1)" from the matched cart locations. It
	 * relies on findPurchasedItem finding a match, since a null result would fail when indexed.
	 */
	private String formatProductName(PurchaseResponseItem item, Collection<PurchaseItem> cartItems) {

		Location[] originDest = findPurchasedItem(item, cartItems);
		Location origin = originDest[0];
		Location dest = originDest[1];
		return origin.getCity() + ", " + origin.getState() + " (" + origin.getAddress1() + ") to " + dest.getCity() + ", " + dest.getState() + " (" + dest.getAddress1() + ")";
	}
    
 	
 	
	/**
	 * Shows the logged-in customer's email address underlined.
	 */
	private void updateRewardsView(View rewardsViewHolder){

		TextView emailValue = (TextView) rewardsViewHolder.findViewById(R.id.eRewardEmail);
		
		SpannableString ss = new SpannableString(getCustomer().getEmailAddress());
		ss.setSpan(new UnderlineSpan(),0, ss.length(), 0);
		
		emailValue.setText(ss);
		
	}
    
    /**
     * The only check is the terms checkbox. On failure the collected messages are shown in one
     * dialog and false is returned, which stops tokenization.
     */
    public boolean validateEntries() {
	    
	    boolean areAllValuesGood = true;
	    
	    ArrayList<String> errors = new ArrayList<String>();

	     if (!acceptTerms.isChecked())
	    	 errors.add(getActivity().getResources().getString(R.string.terms_not_accepted) + "\n");
	  
	        
	     if (errors.size() > 0 ) {	        
	        Dialog dialog = Utility.createEvdaFenInformationalDialog(getActivity(), getResources().getString(R.string.invalid_entry), Utility.generateErrorMessage(errors));
	        dialog.show();
	        areAllValuesGood = false;
	    
	     }

	     return areAllValuesGood;
    }

	
	/**
	 * Loads the stored trip list, or starts an empty one. It appends one Trip per purchased leg,
	 * all with the same transaction id, and writes the list back under "MyTrips", even when the
	 * response had no items.
	 */
	private void writeToCache(PurchaseResponse response) {

		List<Trip> myTrips = Utility.retrieveMyTrips(getActivity());
		
		if (myTrips == null)
			myTrips = new ArrayList<Trip>();

		Collection<PurchaseItem> cartItems = getPurchase().getPurchaseItem();
		
		if (response.getItems() != null && response.getItems().size() > 0) { 

			for (PurchaseResponseItem item : response.getItems()) {  
				
				Location[] originDest = findPurchasedItem(item, cartItems);
				Location origin = originDest[0];
				Location dest = originDest[1];
				
				List<com.evdafen.mobile.consumer.model.Passenger> tripPassengers = new ArrayList<com.evdafen.mobile.consumer.model.Passenger>();			

				for (PassengerResponse passengerResponse : item.getPassengers()) {
					
					com.evdafen.mobile.consumer.model.Passenger tripPassenger = new com.evdafen.mobile.consumer.model.Passenger();
					
					tripPassenger.setBarCode(passengerResponse.getBarCode());

					// The boarding group comes from the response when present. Otherwise it is the
					// first three characters of a reservation code longer than three characters.
					// Example: a six-character code gives its first three, and a three-character
					// code leaves the group unset.
					if (passengerResponse.getBoardingGroup() != null) 
						tripPassenger.setBoardingGroup(passengerResponse.getBoardingGroup());
					
					else if (passengerResponse.getReservationCode() != null 
							&& passengerResponse.getReservationCode().length() > 3) 
						tripPassenger.setBoardingGroup(passengerResponse.getReservationCode().substring(0, 3));
					
					tripPassenger.setConfirmationNumber(passengerResponse.getReservationCode());
					tripPassenger.setFirstName(passengerResponse.getFirstName());
					tripPassenger.setLastName(passengerResponse.getLastName());
					tripPassenger.setTransactionDetailId(Integer.toString(passengerResponse.getTransactionDetailId()));
					
					tripPassengers.add(tripPassenger);
				}
				
				// create model trip object
				Trip trip = new Trip(response.getTransactionID());
				trip.setPassengers(tripPassengers);
				
				trip.setDateTimeOfTravel(item.getSchedule().getDepartureDateTime());
				trip.setDateTimeOfArrival(item.getSchedule().getArrivalDateTime());

				// Trips written here are marked as guest purchases when no customer is logged in,
				// which is the only case in which this method is called.
				trip.setGuestPurchased(!isCustomerLoggedIn());				
				
				trip.setDestinationId(dest.getId());
				trip.setDestinationCity(dest.getCity());
				trip.setDestinationState(dest.getState());
				trip.setDestinationName(dest.getName());
				
				trip.setOriginId(origin.getId());
				trip.setOriginCity(origin.getCity());
				trip.setOriginState(origin.getState());
				trip.setOriginName(origin.getName());
				
				myTrips.add(trip);		
			}
	
		}
		Utility.writeSharedValue(getActivity(), "MyTrips", myTrips);
	}

	/**
	 * Scans the cart in order and returns the first match. A departure match gives origin then
	 * destination; a return match gives them swapped, so the pair follows the direction of travel.
	 * Null means no cart leg matched.
	 */
	private Location[] findPurchasedItem(PurchaseResponseItem item, Collection<PurchaseItem> cartItems) {
		
		Location[] originDest = new Location[2];
		
		Iterator<PurchaseItem> cartItemIterator = cartItems.iterator();
		PurchaseItem purchaseItem;
		
		while (cartItemIterator.hasNext()) {
		
		    purchaseItem = cartItemIterator.next();    
		    
		    if (isSameFare(item, purchaseItem.getDepartureSchedule())) {
		    	
		    	originDest[0] = purchaseItem.getOrigin();
		    	originDest[1] = purchaseItem.getDestination();
		    	
		    	return originDest;
		    }
		    
		    else if (purchaseItem.getReturnSchedule() != null 
		    && isSameFare(item, purchaseItem.getReturnSchedule())) {
		    	
		    	originDest[0] = purchaseItem.getDestination();
		    	originDest[1] = purchaseItem.getOrigin();
		    	
		    	return originDest;
		
		    }
		}
		
		return null;
	}
		
	/**
	 * Two legs are treated as the same when both the schedule number and the departure date are
	 * equal.
	 */
	private boolean isSameFare(PurchaseResponseItem item, Schedule schedule) {
		
		if (item.getSchedule().getScheduleNBR().equals(schedule.getScheduleNBR())
		    && item.getSchedule().getDepartureDate().equals(schedule.getDepartureDate()))
				return true;
			else
				return false;
	}   
	
	
    public String generateIovationBlackBox(Context context) {
        return DevicePrint.ioBegin(context);
    
    }


	/**
	 * Draws clickable text in the link color without an underline. The empty onClick is replaced
	 * by the anonymous subclass in buildTermsView.
	 */
	private class NonUnderlinedClickableSpan extends ClickableSpan {

	    @Override
	    public void updateDrawState(TextPaint ds) {
	        ds.setColor(ds.linkColor);
	        ds.setUnderlineText(false);
	    }

	    @Override
	    public void onClick(View widget) {
	        // no overridden behavior defined
	    }
	}

}
