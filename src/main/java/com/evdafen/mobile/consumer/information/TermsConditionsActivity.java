/*
 * Shows the static terms and conditions screen. It marks its drawer entry, sets bold section
 * titles and light body text, and renders the reservations text from an HTML string resource with
 * clickable links. onStart reports a screen view to Google Analytics. Back navigation depends on
 * whether the caller set "isFromCheckout".
 */
package com.evdafen.mobile.consumer.information;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.evdafen.mobile.consumer.BaseActivity;
import com.evdafen.mobile.consumer.HomeActivity;
import com.evdafen.mobile.consumer.R;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

public class TermsConditionsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_terms_conditions);
		currentTag = "TermsConditions";
		// Selects child 1 of drawer group 8 and expands that group so the selected child is
		// visible.
		drawerAdapter.setSelectedGroupWithChild(8, 1);
		drawerList.expandGroup(8);
		drawerList.setSelectedGroup(8);
		initViews();
	}

	@SuppressWarnings("deprecation")
	private void initViews() {
		Typeface roboto = getRobotoLight();
		Typeface roboto_bold = Typeface.createFromAsset(getAssets(),
                "Roboto/Roboto-Bold.ttf");
		
		TextView reservationsBlockTextView = (TextView) findViewById(R.id.reservations);
        String strContent = getResources().getString(R.string.termsandconditions);
        // The resource holds HTML; parsing it and setting LinkMovementMethod lets the links in it
        // respond to taps.
        reservationsBlockTextView.setText(Html.fromHtml(strContent));
        reservationsBlockTextView.setMovementMethod(LinkMovementMethod.getInstance());

		((TextView) findViewById(R.id.terms_title)).setTypeface(roboto);
		((TextView) findViewById(R.id.terms_updated)).setTypeface(roboto_bold);
		((TextView) findViewById(R.id.terms_subtitle)).setTypeface(roboto);
		((TextView) findViewById(R.id.terms_intro)).setTypeface(roboto);
		((TextView) findViewById(R.id.reservations_title)).setTypeface(roboto_bold);
		reservationsBlockTextView.setTypeface(roboto);
		((TextView) findViewById(R.id.fares_title)).setTypeface(roboto_bold);
		((TextView) findViewById(R.id.terms_fares)).setTypeface(roboto);
		((TextView) findViewById(R.id.refunds_title)).setTypeface(roboto_bold);
		((TextView) findViewById(R.id.refunds)).setTypeface(roboto);
		((TextView) findViewById(R.id.baggage_title)).setTypeface(roboto_bold);
		((TextView) findViewById(R.id.terms_baggage)).setTypeface(roboto);

	}

	@Override
	public void onBackPressed() {
		if(!closeIfDrawerIsOpen()){
			// When opened from checkout, back returns to that screen; otherwise it goes to
			// HomeActivity with the task cleared.
			if(getIntent().getBooleanExtra("isFromCheckout", false)){
				super.onBackPressed();
			} else {
				Intent intent = new Intent(TermsConditionsActivity.this,
						HomeActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
			}
		}
	}
	
	@SuppressWarnings("static-access")
	@Override
	public void onStart() {
		super.onStart();
		// Get the Analytics tracker and set the screen name
		EasyTracker easyTracker = EasyTracker.getInstance(this);
		// "&cd" is the Analytics screen-name field, so the view sent below is recorded under
		// "Terms & Conditions".
		easyTracker.set("&cd", "Terms & Conditions");

		// Send a screen view.
		easyTracker.send(MapBuilder.createAppView().build());
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
