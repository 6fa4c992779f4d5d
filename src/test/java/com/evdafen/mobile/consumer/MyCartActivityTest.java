/*
 * Tests the cart screen against trips written straight into the database with
 * SchedTestSupport.cartItem. The cart helper waits until the screen has either built its adapter
 * or started finishing, so the tests cover both a filled cart and one that empties itself. Trip
 * order, totals and the sign-in link are checked through the adapter and footer fields. The edit
 * item is reached through a fake options menu, and the Purchase that checkout creates is read from
 * the database.
 */
package com.evdafen.mobile.consumer;

import static com.evdafen.mobile.consumer.SchedTestSupport.DAY;
import static com.evdafen.mobile.consumer.SchedTestSupport.HOUR;
import static com.evdafen.mobile.consumer.SchedTestSupport.cartItem;
import static com.evdafen.mobile.consumer.SchedTestSupport.db;
import static com.evdafen.mobile.consumer.SchedTestSupport.scheduleJson;
import static com.evdafen.mobile.consumer.SearchScheduleActivityTest.text;
import static com.evdafen.mobile.consumer.ShellTestSupport.prefs;
import static com.evdafen.mobile.consumer.service.ReplacementServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.evdafen.mobile.consumer.dao.Customer;
import com.evdafen.mobile.consumer.dao.Purchase;
import com.evdafen.mobile.consumer.dao.PurchaseItem;
import com.evdafen.mobile.consumer.purchase.CheckoutActivity;
import com.evdafen.mobile.consumer.usecase.SaveCustomerUseCase;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyCartActivityTest {
    /** A one-way trip of $18.50 added yesterday and a round trip of 2 x $21.00 added now. */
    static PurchaseItem[] twoTrips() throws Exception {
        long departs = System.currentTimeMillis() + 2 * DAY;
        return new PurchaseItem[] {
                cartItem(scheduleJson(1100, departs, departs + HOUR, 18.5, 40, false, false), null, 1, 3, new DateTime().minusDays(1)),
                cartItem(scheduleJson(1700, departs, departs + HOUR, 21, 40, false, false),
                        scheduleJson(1710, departs + 5 * HOUR, departs + 6 * HOUR, 21, 40, false, false), 3, 4, new DateTime())};
    }

    static MyCartActivity cart() throws Exception {
        MyCartActivity cart = Robolectric.setupActivity(MyCartActivity.class);
        // Either condition ends the wait: an adapter means trips are shown, while finishing means
        // every trip was dropped.
        await(() -> cart.adapter != null || cart.isFinishing());
        return cart;
    }

    /**
     * A RoboMenu is filled by the activity's own create and prepare callbacks, and the item with
     * this id is clicked from it.
     */
    private static void clickMenuItem(Activity activity, int id) {
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        ((RoboMenuItem) menu.findItem(id)).click();
    }

    @Test
    public void showsTheTripsNewestFirstWithTheTotalAndGoesOnToCheckout() throws Exception {
        twoTrips();
        // The passenger count is stored as a two-digit string; "01" becomes one passenger on the
        // Purchase.
        prefs().edit().putString("nbr_passenger", "01").commit();
        MyCartActivity cart = cart();
        ExpandableListView list = cart.findViewById(R.id.cartlist);
        // Groups follow display order, newest first, so group 0, "Trip 1", holds schedule 1700,
        // the round trip added now.
        assertEquals("Trip 1", cart.adapter.getGroup(0));
        assertEquals(1700, (int) ((PurchaseItem) cart.adapter.getChild(0, 0)).getDepartureSchedule().getScheduleId());
        assertEquals("Trip 1 Totals", text(cart.adapter.getChildView(0, 0, true, null, list), R.id.cart_item_food_transaction_name));
        assertEquals("60.50", text(cart.footer, R.id.total_amount_in_dollars) + "." + text(cart.footer, R.id.total_amount_in_cents));

        TextView guest = cart.footer.findViewById(R.id.mycart_message);
        // The first seven characters of the guest footer message carry the clickable sign-in link,
        // which starts LoginActivity for result with request code 5.
        ClickableSpan signIn = ((Spanned) guest.getText()).getSpans(0, 7, ClickableSpan.class)[0];
        signIn.onClick(guest);
        ShadowActivity.IntentForResult login = shadowOf(cart).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(5, login.requestCode);
        // Clearing the queue means the next getNextStartedActivity call sees only what the
        // following tap starts.
        shadowOf(cart).clearNextStartedActivities();

        cart.footer.findViewById(R.id.add_more_trips_button).performClick();
        assertEquals(ScheduleActivity.class.getName(), shadowOf(cart).getNextStartedActivity().getComponent().getClassName());

        clickMenuItem(cart, R.id.mycart_edit_menu_item);
        ShadowActivity.IntentForResult edit = shadowOf(cart).getNextStartedActivityForResult();
        assertEquals(EditCartActivity.class.getName(), edit.intent.getComponent().getClassName());
        shadowOf(cart).clearNextStartedActivities();
        // A RESULT_OK from the edit screen makes the cart start an activity whose intent carries
        // delete_success set to true.
        shadowOf(cart).receiveResult(edit.intent, Activity.RESULT_OK, null);
        assertTrue(shadowOf(cart).getNextStartedActivity().getBooleanExtra("delete_success", false));
        shadowOf(cart).clearNextStartedActivities();

        cart.footer.findViewById(R.id.continue_button).performClick();
        assertEquals(CheckoutActivity.class.getName(), shadowOf(cart).getNextStartedActivity().getComponent().getClassName());
        // Continuing creates a Purchase holding both cart items, with the amount 60.50 and the
        // passenger count taken from "01".
        Purchase purchase = db().getPurchaseDao().queryForAll().get(0);
        assertEquals(60.5, purchase.getAmount(), 0.001);
        assertEquals(1, purchase.getNbrPassengers());
        assertEquals(2, purchase.getPurchaseItem().size());
    }

    @Test
    public void membersSeeTheirEmailAndTripsEarned() throws Exception {
        twoTrips();
        Customer customer = new Customer();
        customer.setId(1);
        customer.setFirstName("Dana");
        customer.setLastName("Reyes");
        customer.setEmailAddress("dana@example.com");
        customer.setTripsEarned(12);
        // A stored Customer switches the footer to its member form: the e-mail goes in the
        // username view, and trips earned becomes the bold span of the points text.
        new SaveCustomerUseCase().execute(SchedTestSupport.app(), customer);
        MyCartActivity cart = cart();
        assertEquals("dana@example.com", text(cart.footer, R.id.username));
        Spanned points = (Spanned) ((TextView) cart.footer.findViewById(R.id.boston_points)).getText();
        StyleSpan bold = points.getSpans(0, points.length(), StyleSpan.class)[0];
        assertEquals("12", points.subSequence(points.getSpanStart(bold), points.getSpanEnd(bold)).toString());
    }

    @Test
    public void tripsThatDepartedOrWereAddedOverAWeekAgoAreDropped() throws Exception {
        long now = System.currentTimeMillis();
        // The first trip departed a day ago. The second departs in two days but was added eight
        // days ago. Both are dropped with a toast, and the emptied cart starts planning with
        // cart_empty set.
        cartItem(scheduleJson(1100, now - DAY, now - DAY + HOUR, 18, 40, false, false), null, 1, 3, new DateTime().minusDays(2));
        cartItem(scheduleJson(1101, now + 2 * DAY, now + 2 * DAY + HOUR, 18, 40, false, false), null, 1, 3, new DateTime().minusDays(8));
        MyCartActivity cart = cart();
        assertEquals(cart.getString(R.string.mycart_items_expired), ShadowToast.getTextOfLatestToast());
        assertEquals(0, db().getPurchaseItemDao().countOf());
        Intent planning = shadowOf(cart).getNextStartedActivity();
        assertEquals(ScheduleActivity.class.getName(), planning.getComponent().getClassName());
        assertTrue(planning.getBooleanExtra("cart_empty", false));
    }

    @Test
    public void theTotalShowsEveryCentOfTheFares() throws Exception {
        long departs = System.currentTimeMillis() + 2 * DAY;
        // A double cannot hold 16.15 exactly, and truncating 16.15 * 100 gives 1614, so the footer
        // has to round to show 15 cents.
        cartItem(scheduleJson(1100, departs, departs + HOUR, 16.15, 40, false, false), null, 1, 3, new DateTime());
        MyCartActivity cart = cart();
        assertEquals("16.15", text(cart.footer, R.id.total_amount_in_dollars) + "." + text(cart.footer, R.id.total_amount_in_cents));
    }
}
