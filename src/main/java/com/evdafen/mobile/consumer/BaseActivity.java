/*
 * Base activity for screens with a left navigation drawer; a subclass calls setContentView(int)
 * with a layout holding drawer_layout and left_drawer, and that override builds the drawer
 * adapter, its click listeners and the action bar toggle, then switches the drawer to member items
 * when an email is stored. A drawer click turns the item's visible text into a tag through
 * Constants.navigationMenuMapping, and switchScreens turns that tag into a class name through
 * Constants.fragmentMapping. A class name containing "Activity" is started as a new activity;
 * anything else is built by reflection and swapped into R.id.pager as a fragment. Lifecycle hooks
 * report screen views and start/stop to analytics, and a sign-in result (request code 5) refreshes
 * the menu. Since drawerLayout and drawerToggle exist only after init, setContentView must run
 * before onPostCreate, onConfigurationChanged or closeIfDrawerIsOpen.
 */
package com.evdafen.mobile.consumer;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.apptentive.android.sdk.Apptentive;
import com.evdafen.mobile.consumer.UI.Constants;
import com.evdafen.mobile.consumer.slidingmenu.ExpandableDrawerAdapter;
import com.evdafen.mobile.consumer.usecase.GetEmailUseCase;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class BaseActivity extends Activity {

	/**
	 * Tag of the screen on show; switchScreens compares it to skip reloading the same screen, and
	 * onActivityResult reads it to pick a screen to restart. The empty default matches no tag.
	 */
	public String currentTag = "";
	protected ExpandableDrawerAdapter drawerAdapter;
	private DrawerLayout drawerLayout;
	private ActionBarDrawerToggle drawerToggle;

	private ProgressDialog progressDialog;

	private Typeface roboto; // TODO Does this need to be static?
	protected ExpandableListView drawerList;
	private GetEmailUseCase mGetEmailUseCase;
	private static SimpleDateFormat authTokenExpiresFormat = new SimpleDateFormat("EEE, dd-MMM-yyyy kk:mm:ss", Locale.US); 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before any content is set, so this has to stay ahead
		// of the subclass's setContentView call.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		setTheme(R.style.EvdafenTheme);
	}
	
	/**
	 * Overridden so the drawer is wired only after the layout is inflated, when findViewById can
	 * find the drawer views; subclasses must use this int overload to get a drawer.
	 */
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		init();
	}
	
	private void init()
	{
		mGetEmailUseCase = new GetEmailUseCase();
		getActionBar().setDisplayShowTitleEnabled(false);
		// Loaded once per activity and shared with the drawer adapter and, through getRobotoLight,
		// with subclasses.
		roboto = Typeface.createFromAsset(getAssets(), "Roboto/Roboto-Light.ttf");

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerList = (ExpandableListView) findViewById(R.id.left_drawer);
		drawerAdapter = new ExpandableDrawerAdapter( this, roboto);
		drawerList.setAdapter(drawerAdapter);
		drawerList.setOnGroupClickListener(new DrawerGroupClickListener());
		drawerList.setOnChildClickListener(new DrawerChildClickListener());
		// A null indicator removes the default expand arrow from the group rows.
		drawerList.setGroupIndicator(null);
		
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);

		// The toggle ties the action bar home icon to the drawer; rebuilding the options menu on
		// open and close lets onPrepareOptionsMenu see the new drawer state.
		drawerToggle = new ActionBarDrawerToggle(
				this, drawerLayout, R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close) {

			public void onDrawerClosed(View view) {
				super.onDrawerClosed(view);
				invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
			}

			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
				hideKeyboard();
			}
		};
		drawerLayout.setDrawerListener(drawerToggle);
		
		// Runs last because setMenuToMember needs the adapter created above.
		checkForMember();
		
	}

	private void checkForMember() {
		
		// A null email means no signed-in member, so the drawer keeps its default items.
		String emailAddress = mGetEmailUseCase.execute(this);
		if (emailAddress != null)
		{
			setMenuToMember(emailAddress);
		}
	}

	protected void notifyDrawerAdapterOfChange()
	{
		drawerAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The toggle must hear configuration changes to redraw its home icon for the new
		// configuration.
		drawerToggle.onConfigurationChanged(newConfig);
	}

	protected Typeface getRobotoLight()
	{
		return roboto;
	}

	public void hideKeyboard() {

		// Only the focused view's window token can dismiss the soft keyboard; with nothing focused
		// there is nothing to hide.
		if (getCurrentFocus() != null)
		{
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}

	}

	/**
	 * Returns true when the drawer was open and is now closing, so a caller such as onBackPressed
	 * can consume the back press instead of leaving the screen.
	 */
	protected boolean closeIfDrawerIsOpen() {
		boolean isDrawerOpen = false;

		if (drawerLayout.isDrawerOpen(drawerList))
		{
			drawerLayout.closeDrawer(drawerList);
			isDrawerOpen = true;
		}

		return isDrawerOpen;
	}


	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		drawerLayout.isDrawerOpen(drawerList);

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean wasSuccessfullyHandled = false;


		// Only the home/drawer toggle is handled; each tap on it sends a "Navigation" screen view,
		// and every other item returns false.
		if (drawerToggle.onOptionsItemSelected(item)) {
			EasyTracker easyTracker = EasyTracker.getInstance(this);
			easyTracker.set("&cd", "Navigation");
			easyTracker.send(MapBuilder.createAppView().build());

			wasSuccessfullyHandled = true;
		}

		return wasSuccessfullyHandled;
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Done after state restore so the home icon matches a drawer that was reopened from saved
		// state.
		drawerToggle.syncState(); // sync the toggle state after onRestoreInstanceState has occurred.
	}


	@Override
	public void onStart() {
		super.onStart();
		com.apptentive.android.sdk.Apptentive.onStart(this);

		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		com.apptentive.android.sdk.Apptentive.onStop(this);
		
		EasyTracker.getInstance(this).activityStop(this);
	}


	/**
	 * Marks the adapter as signed in with this email, swaps in the member navigation items, then
	 * notifies the list so it redraws.
	 */
	protected void setMenuToMember(String memberEmailAddress) {

		drawerAdapter.setAuthenticated(memberEmailAddress);
		drawerAdapter.setMemberMainNavItems();

		notifyDrawerAdapterOfChange();

	}

	private class DrawerChildClickListener implements ExpandableListView.OnChildClickListener {

		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition,
				long id) {

			TextView menuText = (TextView)v.findViewById(R.id.tvSubNavItem);
			// The lookup key is the displayed label, so every drawer label needs an entry in
			// navigationMenuMapping.
			String fragmentTag = Constants.navigationMenuMapping.get(menuText.getText().toString());

			// The "TermsConditions" tag opens a web page in an external viewer instead of
			// switching screens.
			if(fragmentTag.equals("TermsConditions")){

				Intent urlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.coachline.example/termsandconditions.aspx"));
				startActivity(urlIntent);
				
			}else{
				switchScreens(fragmentTag);
			}

			// Returning false leaves the list's default click handling in place.
			return false;
		}

	}

	private class DrawerGroupClickListener implements ExpandableListView.OnGroupClickListener {

		@Override
		public boolean onGroupClick(ExpandableListView parent, View v,
				int groupPosition,
				long id) {

			TextView menuText = (TextView)v.findViewById(R.id.tvNavItem);
			String fragmentTag = Constants.navigationMenuMapping.get(menuText.getText().toString());
			switchScreens(fragmentTag);

			// Returning false keeps the list's default handling, so the group still expands or
			// collapses.
			return false;
		}

	}
	
	public void showLoadingProgressDialog(String progressMessage)
	{
		// One dialog is created lazily and reused; it cannot be cancelled by back or an outside
		// touch, so it stays until dismissProgressDialog is called.
		if (progressDialog == null)
		{
			progressDialog = new ProgressDialog(this);
			progressDialog.setIndeterminate(true);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setCancelable(false);
		}
		progressDialog.setMessage(progressMessage);
		progressDialog.show();
	}

	public void dismissProgressDialog()
	{
		// Does nothing if no dialog was ever shown.
		if (progressDialog != null)
		{
			progressDialog.dismiss();
		}
	}

	private void switchScreens(String fragmentTag)
	{

		if (fragmentTag != null)
		{

			// Picking the screen already showing only closes the drawer.
			if (fragmentTag.equals(currentTag))
			{
				drawerLayout.closeDrawer(Gravity.LEFT);
			} 
			else 
			{

				String classValue = Constants.fragmentMapping.get(fragmentTag);

				// Only a class name containing "Activity" starts a new activity; a null mapping or
				// any other name goes to the fragment branch.
				if ( classValue != null && classValue.contains("Activity"))
				{	
					Intent intent = null;
					try {
						intent = new Intent(BaseActivity.this, Class.forName(classValue));


					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}

					// The "isFromLaunch" extra on this activity's own intent decides how a move to
					// HomePage is done.
					boolean cameFromSignInAfterLaunch = this.getIntent().getBooleanExtra("isFromLaunch", false);

					// Without the launch flag, HomePage becomes the root of a fresh task, so Back
					// cannot return to the old stack; MyCart and Sign In get "isFromNav" instead.
					if("HomePage".equals(fragmentTag) && !cameFromSignInAfterLaunch){
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					}else if("MyCart".equals(fragmentTag) || 
							"Sign In".equals(fragmentTag)){
						intent.putExtra("isFromNav", true);
					}

					startActivity(intent);


					// When this screen came from sign-in at launch, it finishes itself after
					// starting HomePage rather than clearing the task.
					if("HomePage".equals(fragmentTag) && cameFromSignInAfterLaunch){

						finish();

					}
				} 
				else 
				{
					Fragment fragment = createFragment(fragmentTag);
					changeFragmentTransaction(fragment, fragmentTag);
				}

				// The drawer closes after either kind of navigation.
				if (drawerLayout.isDrawerOpen(drawerList))
				{
					drawerLayout.closeDrawer(Gravity.LEFT);
				}
			}
		}
	}


	/**
	 * Instantiates the mapped class through its public no-argument constructor; if any reflective
	 * step throws, the trace is printed and null is returned.
	 */
	protected Fragment createFragment(String fragmentTag) {
		Class<?> fragmentClass;
		Fragment fragment = null;
		try {

			fragmentClass = Class.forName(Constants.fragmentMapping.get(fragmentTag));
			fragment = (Fragment) fragmentClass.newInstance();

		} catch (ClassNotFoundException e) {

			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		return fragment;
	}

	protected void changeFragmentTransaction(Fragment fragment, String fragmentTag) {

		FragmentManager fragmentMgr = getFragmentManager();

		FragmentTransaction fragmentTxn = fragmentMgr.beginTransaction();

		// Tagging the fragment with fragmentTag lets it be found again by tag.
		fragmentTxn.replace(R.id.pager, fragment, fragmentTag);

		// CheckoutPassenger and HomePage replacements are not recorded, so Back cannot undo them
		// to the previous fragment; every other tag can.
		if (!"CheckoutPassenger".equals(fragmentTag) && !"HomePage".equals(fragmentTag))
		{
			fragmentTxn.addToBackStack(fragmentTag);
		}
		// This commit does not throw after onSaveInstanceState, at the cost that the change may be
		// lost if the activity is recreated.
		fragmentTxn.commitAllowingStateLoss();

		// Runs the transaction now, so the new fragment is attached when this method returns.
		fragmentMgr.executePendingTransactions();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// See which child activity is calling us back.
		if(resultCode ==  Activity.RESULT_OK && requestCode == 5){
			// After a successful request-code-5 result, the drawer is rebuilt from the stored
			// email. MyCart, MyRewards and EditCart screens are then restarted through their
			// mapped activity class, with EditCart reopening MyCart's class, and this activity
			// finishes before the new one starts.
			setMenuToMember(mGetEmailUseCase.execute(this));
			if("MyCart".equals(currentTag) ||
					"MyRewards".equals(currentTag) || 
					"EditCart".equals(currentTag)){
				String classValue = Constants.fragmentMapping.get(currentTag);
				if("EditCart".equals(currentTag)){
					classValue = Constants.fragmentMapping.get("MyCart");
				}
				if(classValue != null){
					Intent intent = null;
					try {
						intent = new Intent(this, Class.forName(classValue));
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
					finish();
					startActivity(intent);
				}
			}

		}
	}

}
