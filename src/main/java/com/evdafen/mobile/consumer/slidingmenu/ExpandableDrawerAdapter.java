/*
 * Supplies the rows of an expandable navigation drawer from string-array resources, choosing the
 * member or guest list of top-level items by whether an email address can be found for the user.
 * Only group positions 6 and 8 have children, drawn from two further arrays, and group 6 shows
 * them only to signed-in users. The highlighted row is tracked in static fields shared by every
 * adapter instance, and selectedChild -1 means the group row itself is selected. isAuthenticated
 * caches the email address that both the sign-in label and the child count depend on.
 */
package com.evdafen.mobile.consumer.slidingmenu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdafen.mobile.consumer.R;
import com.evdafen.mobile.consumer.usecase.GetEmailUseCase;

public class ExpandableDrawerAdapter extends BaseExpandableListAdapter {

	private Activity activity;
	private String[] mainNavItems;
	private GetEmailUseCase mGetEmailUseCase;
	private String[] evdafenNavItems;
	private String[] travelInformationNavItems;
	private Typeface roboto;
	/**
	 * Static, so a selection persists across adapter instances; group 1 starts highlighted.
	 */
	private static int selectedGroup = 1, selectedChild = -1;
	private LayoutInflater mInflater;
	/**
	 * Cached by isAuthenticated or set by setAuthenticated; null means not signed in as far as
	 * this adapter knows.
	 */
	private String memberEmailAddress;

	public ExpandableDrawerAdapter(Activity activity, Typeface roboto) {
		this.activity = activity;
		this.roboto = roboto;
		mGetEmailUseCase = new GetEmailUseCase();
		this.mInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The main list is chosen once here; later changes to it come only through
		// setMemberMainNavItems or setGuestMainNavItems.
		if (isAuthenticated()) {
			setMemberMainNavItems();
		} else {
			setGuestMainNavItems();
		}

		evdafenNavItems = activity.getResources().getStringArray(
				R.array.menu_evdafen_items);
		travelInformationNavItems = activity.getResources().getStringArray(
				R.array.menu_travel_info_items);
	}

	public void setGuestMainNavItems() {
		mainNavItems = activity.getResources().getStringArray(
				R.array.memberNotLogged);
	}

	public void setMemberMainNavItems() {
		mainNavItems = activity.getResources().getStringArray(
				R.array.memberLogged);
	}

	public Object getChild(int groupPosition, int childPosition) {
		String label = "";
		// Only groups 6 and 8 have child labels; any other group yields an empty string.
		switch (groupPosition) {
		case 6:
			label = evdafenNavItems[childPosition];
			break;

		case 8:
			label = travelInformationNavItems[childPosition];
			break;
		}
		return label;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.navigation_sublist_item,
					null);
		}

		TextView tvSubNavItem = (TextView) convertView
				.findViewById(R.id.tvSubNavItem);
		String subNavItem = (String) getChild(groupPosition, childPosition);
		tvSubNavItem.setText(subNavItem);
		tvSubNavItem.setTypeface(roboto, Typeface.BOLD_ITALIC);

		// A child is highlighted only when both its group and its position match the stored
		// selection.
		if ((groupPosition == selectedGroup) && (childPosition == selectedChild)) {
			convertView.setBackgroundResource(R.drawable.greyish_blue_gradient_background);
		} else {
		    convertView.setBackgroundResource(R.drawable.selectable_background_evdafen_blue);
		}

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int count = 0;
		switch (groupPosition) {
		// Bolt Bus
		case 6:
			// Guests see group 6 with no children, which also hides its arrow in getGroupView.
			if (isAuthenticated()) {
				count = evdafenNavItems.length;
			}
			break;

		// Travel Information
		case 8:
			count = travelInformationNavItems.length;
			break;
		}
		return count;
	}

	public Object getGroup(int groupPosition) {
		return mainNavItems[groupPosition];
	}
	
	@Override
	public int getGroupCount() {
		return mainNavItems.length;
	}
	
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.navigation_list_item, null);
		}

		TextView tvNavItem = (TextView) convertView.findViewById(R.id.tvNavItem);
		tvNavItem.setTypeface(roboto);

		String navItem = (String) getGroup(groupPosition);

		// A group row is highlighted only when it is selected with no child, as set by
		// setSelectedGroup.
		if ((groupPosition == selectedGroup) && (selectedChild == -1)) {
			convertView.setBackgroundResource(R.drawable.greyish_blue_gradient_background);
		} else {
			convertView.setBackgroundResource(R.drawable.selectable_background_blue);
		}

		// For members, the Sign In row becomes a welcome line filled with the cached email, at
		// 14sp on a white background that replaces the selection background.
		if ("Sign In".equals(navItem) ) {
			if (isAuthenticated()) {
				navItem = String.format(activity.getResources().getString(R.string.welcome_template), 
										memberEmailAddress);
				tvNavItem.setText(navItem);
				tvNavItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				convertView.setBackgroundResource(R.drawable.selectable_background_white);
			} else {
				tvNavItem.setText(navItem);
			}
		} else {
			tvNavItem.setText(navItem);
			// Every other row takes its text size in pixels from a dimension resource.
			tvNavItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.navigation_drawer_evdafen_navigation_item_width_default )); 
		}
		
		ImageView indicator = (ImageView) convertView.findViewById(R.id.ivIndicator);
		// The arrow is hidden for groups with no children; otherwise it points up when the group
		// is expanded and down when it is collapsed.
		if (getChildrenCount(groupPosition) == 0) {
			indicator.setVisibility(View.INVISIBLE);
		} else {
			indicator.setVisibility(View.VISIBLE);
			int ivId = isExpanded ? R.drawable.ic_arrow_up : R.drawable.ic_arrow_down;
			indicator.setImageResource(ivId);
		}

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids equal positions, as returned by getGroupId and getChildId.
		return true;
	}

	public boolean isAuthenticated() {
		// While no address is cached, each call asks GetEmailUseCase again; once an address is
		// found it is kept, and later calls return true without a lookup.
		boolean result = true;
		if (memberEmailAddress == null) {
			memberEmailAddress = mGetEmailUseCase.execute(activity
					.getApplicationContext());
			if (memberEmailAddress == null) {
				result = false;
			}
		}
		 
		return result;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Passing null signs the adapter out until the next lookup finds an address;
	 * notifyDataSetChanged redraws the Sign In row and the child counts but keeps the current main
	 * array.
	 */
	public void setAuthenticated(String emailAddress) {
		this.memberEmailAddress = emailAddress;
		this.notifyDataSetChanged();
	}

	/**
	 * Resets the child to -1 so the group row itself is highlighted; neither selection setter
	 * refreshes the list, so callers must redraw it.
	 */
	public void setSelectedGroup(int selectedGroup) {
		ExpandableDrawerAdapter.selectedGroup = selectedGroup;
		ExpandableDrawerAdapter.selectedChild = -1;
	}

	public void setSelectedGroupWithChild(int selectedGroup, int selectedChild) {
		ExpandableDrawerAdapter.selectedGroup = selectedGroup;
		ExpandableDrawerAdapter.selectedChild = selectedChild;
	}

}
