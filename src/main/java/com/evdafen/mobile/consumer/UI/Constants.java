/*
 * Two lookup tables that turn navigation keys into fully qualified class names, filled once by
 * static initializers when the class loads. A navigation menu label resolves in two steps:
 * navigationMenuMapping gives a key, and fragmentMapping turns that key into a class name. Every
 * value in navigationMenuMapping is a key in fragmentMapping, but several fragmentMapping keys,
 * such as the checkout ones, are not reachable from the menu. Keys are exact strings, case and
 * spaces included, so a label or key that differs by one character finds nothing. Both maps are
 * public and mutable.
 */
package com.evdafen.mobile.consumer.UI;

import java.util.HashMap;

public class Constants {
    /**
     * Maps a screen key to the class name to open, for example "HomePage" to the HomeActivity
     * class name; lookups of an unknown key return null.
     */
    public static final HashMap<String, String> fragmentMapping = new HashMap<String, String>();
    /**
     * Maps the text of a navigation menu entry to a key of fragmentMapping rather than to a class
     * name directly.
     */
    public static final HashMap<String, String> navigationMenuMapping = new HashMap<String, String>();	

	static {
		// The key starts with a lower-case letter; the menu label "BusTracker" reaches it only
		// through navigationMenuMapping.
		fragmentMapping.put("busTracker", "com.evdafen.mobile.consumer.bustracker.BusTrackerActivity");
		fragmentMapping.put("CheckoutBilling", "com.evdafen.mobile.consumer.purchase.CheckoutBillingFragment");
		fragmentMapping.put("CheckoutCard", "com.evdafen.mobile.consumer.purchase.CheckoutCardFragment");
        fragmentMapping.put("CheckoutMain", "com.evdafen.mobile.consumer.purchase.CheckoutActivity");
        fragmentMapping.put("CheckoutPassenger", "com.evdafen.mobile.consumer.purchase.CheckoutPassengerFragment");
        fragmentMapping.put("CheckoutPayment", "com.evdafen.mobile.consumer.purchase.CheckoutPaymentFragment");
        fragmentMapping.put("ContactUs", "com.evdafen.mobile.consumer.information.ContactUsActivity");
		fragmentMapping.put("EditCart", "com.evdafen.mobile.consumer.EditCartActivity");
        fragmentMapping.put("FAQ", "com.evdafen.mobile.consumer.information.FAQInformationActivity");
		fragmentMapping.put("ScheduleFragment", "com.evdafen.mobile.consumer.ScheduleFragment_");
		fragmentMapping.put("SpecialNeeds", "com.evdafen.mobile.consumer.SpecialNeedsActivity");
        fragmentMapping.put("LocationSearch", "com.evdafen.mobile.consumer.LocationSearchActivity");
        fragmentMapping.put("LocationInformation", "com.evdafen.mobile.consumer.information.LocationListActivity");
        // The key contains a space so it can equal the menu label "Sign In", which maps to itself
        // in navigationMenuMapping.
        fragmentMapping.put("Sign In", "com.evdafen.mobile.consumer.LoginActivity");
		fragmentMapping.put("HomePage", "com.evdafen.mobile.consumer.HomeActivity");
		fragmentMapping.put("MyCart", "com.evdafen.mobile.consumer.MyCartActivity");
        fragmentMapping.put("MyRewards", "com.evdafen.mobile.consumer.rewards.MyRewardsActivity");
        fragmentMapping.put("MyRewardsAsGuest", "com.evdafen.mobile.consumer.rewards.MyRewardsGuestFragment");
        fragmentMapping.put("MyRewardsGuestLogin", "com.evdafen.mobile.consumer.rewards.MyRewardsGuestLoginFragment");
        fragmentMapping.put("MyRewardsGuestJoin", "com.evdafen.mobile.consumer.rewards.MyRewardsGuestJoinFragment");
        fragmentMapping.put("MyRewardsAsMember", "com.evdafen.mobile.consumer.rewards.MyRewardsMemberFragment_");
		fragmentMapping.put("MyTrips", "com.evdafen.mobile.consumer.mytrips.MyTripsActivity");
		fragmentMapping.put("Schedule", "com.evdafen.mobile.consumer.ScheduleActivity");
		fragmentMapping.put("SearchDepartureSchedule", "com.evdafen.mobile.consumer.SearchDepartureScheduleFragment_");
		fragmentMapping.put("SearchReturnSchedule", "com.evdafen.mobile.consumer.SearchReturnScheduleFragment_");
		fragmentMapping.put("Sign Out", "com.evdafen.mobile.consumer.SignOutActivity");
		fragmentMapping.put("StationInformation", "com.evdafen.mobile.consumer.StationInformationActivity");
        fragmentMapping.put("TermsConditions", "com.evdafen.mobile.consumer.information.TermsConditionsActivity");
        fragmentMapping.put("Uber", "com.evdafen.mobile.consumer.uber.UberActivity");
	}

	static {
        // Runs after the block above because static initializers run in textual order, but neither
        // block reads the other map, so their order has no effect.
        navigationMenuMapping.put("Sign In", "Sign In");
        navigationMenuMapping.put("Home", "HomePage");
        navigationMenuMapping.put("Book A Trip", "Schedule");
        navigationMenuMapping.put("BusTracker", "busTracker");
        navigationMenuMapping.put("My Trips", "MyTrips");
        navigationMenuMapping.put("View Cart", "MyCart");
        navigationMenuMapping.put("My Rewards", "MyRewards");
        // Two different labels lead to the same "MyRewards" key, so both open the same class.
        navigationMenuMapping.put("Join Bolt Rewards", "MyRewards");
        navigationMenuMapping.put("Location Information", "LocationInformation");
        navigationMenuMapping.put("FAQ", "FAQ");
        navigationMenuMapping.put("Terms and Conditions", "TermsConditions");
        navigationMenuMapping.put("Uber", "Uber");
        navigationMenuMapping.put("Contact Us", "ContactUs");
        navigationMenuMapping.put("Sign Out", "Sign Out");
	}
}
