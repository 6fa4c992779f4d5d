/*
 * Exercises the trip planning screen: station picking through LocationSearchActivity_, the one-way
 * and round-trip toggles, the passenger counter, special needs and find fares. Each step is
 * checked through preferences, views, dialogs and started intents. The click helper resets
 * ButterKnife's shared tap flag and idles the main looper, so each tap is handled before the
 * checks. The second test puts a trip in the cart first to show that passengers and special needs
 * are locked.
 */
package com.evdafen.mobile.consumer;

import static com.evdafen.mobile.consumer.SchedTestSupport.cartItem;
import static com.evdafen.mobile.consumer.SchedTestSupport.day;
import static com.evdafen.mobile.consumer.SchedTestSupport.scheduleJson;
import static com.evdafen.mobile.consumer.ShellTestSupport.prefs;
import static com.evdafen.mobile.consumer.service.ReplacementServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import java.lang.reflect.Field;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ScheduleActivityTest {

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Taps a view. ButterKnife's tap handlers take no tap until the main looper has run the task
     * that turns taps back on; a test that ended before it ran leaves them off, so they are turned on first.
     */
    static void click(Activity activity, int id) throws Exception {
        // The flag is static, so it is set with null as the target object.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        activity.findViewById(id).performClick();
        // Idling runs the posted tap handling, including the task that turns taps back on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void plansARoundTripForThreeAndFindsFares() throws Exception {
        ScheduleActivity activity = Robolectric.setupActivity(ScheduleActivity.class);
        // The empty cart is found asynchronously, so cart_empty is awaited before any view is
        // read.
        await(() -> activity.cart_empty);
        assertEquals("Sign In", text(activity, R.id.top_msg));

        // With no origin chosen yet, tapping destination only shows the nullOrigin dialog.
        click(activity, R.id.destination);
        assertEquals(activity.getString(R.string.nullOrigin), dialogMessage());

        click(activity, R.id.origin);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LocationSearchActivity_.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(1, pick.intent.getIntExtra("requestcode", 0));
        shadowOf(activity).clearNextStartedActivities();
        // what the station screens store (LocationSearchActivityTest)
        prefs().edit().putInt("origin_id", 1).putString("origin_display", "Chicago Union Station")
                .putInt("destination_id", 3).putString("destination_display", "Milwaukee Intermodal Station").commit();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("destinationSelected", true));
        assertEquals("Chicago Union Station", text(activity, R.id.origin_text));
        assertEquals("Milwaukee Intermodal Station", text(activity, R.id.destination_text));

        click(activity, R.id.owButton);
        assertEquals(1, prefs().getInt("OneWayRoundTripSelector", -1));
        click(activity, R.id.returnDate);
        // In one-way mode, tapping the return date starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        click(activity, R.id.rtButton);
        assertEquals(0, prefs().getInt("OneWayRoundTripSelector", -1));

        // Starting from 1, nine plus taps stop at the cap of 8, stored as "08"; five minus taps
        // from 8 leave 3, shown unpadded.
        for (int i = 0; i < 9; i++) {
            click(activity, R.id.plusNum);
        }
        assertEquals("08", prefs().getString("nbr_passenger", null));
        for (int i = 0; i < 5; i++) {
            click(activity, R.id.cutNum);
        }
        assertEquals("3", text(activity, R.id.passengerNum2));

        click(activity, R.id.special);
        assertEquals(SpecialNeedsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        click(activity, R.id.findFaresButton);
        assertEquals(SearchScheduleActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Find fares stores the count zero-padded as "03" and today's date as departure_date,
        // since no date was picked.
        assertEquals("03", prefs().getString("nbr_passenger", null));
        assertEquals(0, prefs().getInt("OneWayRoundTripSelector", -1));
        assertEquals(day(System.currentTimeMillis()), prefs().getString("departure_date", null));
    }

    @Test
    public void passengersAndSpecialNeedsStayAsTheyAreWhileTheCartHoldsTrips() throws Exception {
        long departs = System.currentTimeMillis() + 2 * SchedTestSupport.DAY;
        cartItem(scheduleJson(1100, departs, departs + SchedTestSupport.HOUR, 18, 40, false, false), null, 1, 3, new DateTime());
        ScheduleActivity activity = Robolectric.setupActivity(ScheduleActivity.class);
        // With a stored trip, the screen fills selected_schedules asynchronously with each
        // schedule's stored id followed by a comma.
        await(() -> !prefs().getString("selected_schedules", "").isEmpty());
        assertEquals("1100" + departs + ",", prefs().getString("selected_schedules", ""));

        // While the cart holds trips, a plus tap opens a dialog titled with the modify-cart
        // message and the count stays at 1; special needs starts nothing.
        click(activity, R.id.plusNum);
        assertEquals(activity.getString(R.string.mobile_modify_shopping_cart_contents_validation_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals("1", text(activity, R.id.passengerNum2));
        click(activity, R.id.special);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
