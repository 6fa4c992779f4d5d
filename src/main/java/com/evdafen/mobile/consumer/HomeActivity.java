/*
 * Home screen that shows either a signed-in panel with the customer's name and points or a sign-in
 * button, plus navigation buttons whose handlers each start another screen. onCreate loads the
 * customer through GetCustomerUseCase; when one is found, the contents of home_layout are replaced
 * by an inflated panel and ButterKnife is bound to that panel. It also fires an Apptentive startup
 * event on a fresh launch from the splash screen and shows the installed version name.
 */
package com.evdafen.mobile.consumer;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.apptentive.android.sdk.Apptentive;
import com.evdafen.mobile.consumer.bustracker.BusTrackerActivity;
import com.evdafen.mobile.consumer.dao.Customer;
import com.evdafen.mobile.consumer.information.FAQInformationActivity;
import com.evdafen.mobile.consumer.information.LocationListActivity;
import com.evdafen.mobile.consumer.mytrips.MyTripsActivity;
import com.evdafen.mobile.consumer.rewards.MyRewardsActivity;
import com.evdafen.mobile.consumer.usecase.GetCustomerUseCase;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;

/**
 * show authenticated layout if registered user otherwise show sign in button
 * 
 */
public class HomeActivity extends BaseActivity {

	private RelativeLayout homeLayout;
	/**
	 * Inflated signed-in panel, held so it can be re-added to home_layout instead of being
	 * inflated again.
	 */
	private View homeAuthenticatedView;

	private GetCustomerUseCase mGetCustomerUseCase;

	@BindView(R.id.row1)
	RelativeLayout row1;

	@BindView(R.id.stationLocator)
	Button stationLocator;
	@BindView(R.id.bookTrip)
	Button bookTrip;
	@BindView(R.id.myTrips)
	Button myTrips;
	@BindView(R.id.boltRewards)
	Button boltRewards;
	@BindView(R.id.faq)
	Button faq;

    @BindView(R.id.versionNbrText)
    TextView versionNbrText;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		currentTag = "HomePage";
		drawerAdapter.setSelectedGroup(1);

		// Init ButterKnife
		ButterKnife.bind(this);

		mGetCustomerUseCase = new GetCustomerUseCase();

		homeLayout = (RelativeLayout) findViewById(R.id.home_layout);

		boolean fromSplash = false;
		Intent intent = getIntent();
		fromSplash = intent.getBooleanExtra("from_splash", false);

		// The startup event fires only on a fresh launch that came from the splash screen; an
		// activity recreated from saved state skips it.
		if (savedInstanceState == null) {
			if (fromSplash) {
				Apptentive.engage(this, "app_startup");
			}
		}

		// A null customer means nobody is signed in, so the sign-in button stays in place and
		// opens LoginActivity.
		final Customer customer = mGetCustomerUseCase.execute(this);
		if (customer != null) {
			// Reuses an already built panel. ButterKnife is bound again because the bound views
			// live inside the panel rather than in the activity layout.
			if (homeAuthenticatedView != null) {
				homeLayout.removeAllViews();
				homeLayout.addView(homeAuthenticatedView);
				ButterKnife.bind(this, homeAuthenticatedView);
			} else {
				buildAuthenticatedView(customer);
			}
		} else {
			Button signIn = (Button) findViewById(R.id.sign_in);
			signIn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
					startActivity(intent);
				}
			});
		}

        setVersionNumber();
	}

    @Override
	public void onStart() {
		super.onStart();
		// Sends a view for the screen name Member Sign In to Google Analytics each time the screen
		// becomes visible.
		EasyTracker easyTracker = EasyTracker.getInstance(this);
		easyTracker.set(Fields.SCREEN_NAME, "Member Sign In");
		easyTracker.send(MapBuilder.createAppView().build());
	}

	public void buildAuthenticatedView(Customer customer) {

		LayoutInflater inflater =
				(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, so it joins the screen only when it is added to homeLayout
		// below.
		homeAuthenticatedView = inflater.inflate(R.layout.view_layout_home_right, null);

		TextView signinLabel =
				(TextView) homeAuthenticatedView.findViewById(R.id.sign_in_user_label);
		TextView nameText = (TextView) homeAuthenticatedView.findViewById(R.id.customer_name);
		TextView totalPointsText, totalPointsLabel;
		totalPointsLabel = (TextView) homeAuthenticatedView.findViewById(R.id.points);
		totalPointsText = (TextView) homeAuthenticatedView.findViewById(R.id.points_count);

		Typeface roboto = getRobotoLight();
		signinLabel.setTypeface(roboto);
		nameText.setTypeface(roboto);
		totalPointsLabel.setTypeface(roboto);
		totalPointsText.setTypeface(roboto);

		// A display name longer than 15 characters is replaced by the first and last names on two
		// lines, so a 16-character display name shows as first name, line break, last name. A null
		// display name takes the else branch.
		if (customer.getDisplayName() != null && customer.getDisplayName().length() > 15)
			nameText.setText(customer.getFirstName() + "\n" + customer.getLastName());
		else
			nameText.setText(customer.getDisplayName());
		totalPointsText.setText(String.valueOf(customer.getPointsEarned()));

		// Earlier content of homeLayout, such as the sign-in button, is removed before the panel
		// is added, and ButterKnife is then bound to the panel so the fields inside it are set.
		homeLayout.removeAllViews();
		homeLayout.addView(homeAuthenticatedView);
		ButterKnife.bind(this, homeAuthenticatedView);
	}
	
	/**
	 * Shows the versionName of this app's own package. If the lookup throws, the stack trace is
	 * printed and the text is left as laid out.
	 */
	private void setVersionNumber() {
		
		PackageInfo pInfo;
		try {
			pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionNbrText.setText(pInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each tap handler starts its target screen on top of this one without finishing this
	 * activity.
	 */
	@OnClick
	public void boltRewardsTap() {

		Intent intent = new Intent(this, MyRewardsActivity.class);
		startActivity(intent);
	}

	@OnClick
	public void bookTripTap() {
		Intent intent = new Intent(this, ScheduleActivity.class);
		startActivity(intent);
	}

	@OnClick
	public void bustrackerTap() {
		Intent intent = new Intent(this, BusTrackerActivity.class);
		startActivity(intent);
	}

	@OnClick
	public void faqTap() {
		Intent intent = new Intent(this, FAQInformationActivity.class);
		startActivity(intent);
	}

	@OnClick
	public void myTripsTap() {
		Intent intent = new Intent(this, MyTripsActivity.class);
		startActivity(intent);
	}

	@OnClick
	public void stationLocatorTap() {
		Intent intent = new Intent(this, LocationListActivity.class);
		startActivity(intent);
	}

	/**
	 * Back first goes to closeIfDrawerIsOpen, and the default back handling runs only when that
	 * returns false.
	 */
	@Override
	public void onBackPressed() {
		if (!closeIfDrawerIsOpen())
			super.onBackPressed();
	}

}
