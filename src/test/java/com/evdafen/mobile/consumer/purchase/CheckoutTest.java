/*
 * Runs whole checkouts in Robolectric against the replacement server. Each test builds its state
 * with the CheckoutSupport helpers, then asserts on screens, the local database and started
 * intents. The rule field comes from CheckoutSupport.server(), which lets those static helpers
 * reach the same server the rule starts and stops around each test. The tests cover a guest whose
 * card the server declines, a paid guest purchase carried through a parcelled intent to the
 * confirmation and My Trips data, member reward redemption with the customer refresh after it, and
 * purchase answers that arrive after the checkout is destroyed.
 */
package com.evdafen.mobile.consumer.purchase;

import static com.evdafen.mobile.consumer.purchase.CheckoutSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Parcel;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.evdafen.mobile.consumer.HomeActivity;
import com.evdafen.mobile.consumer.R;
import com.evdafen.mobile.consumer.UI.Utility;
import com.evdafen.mobile.consumer.dao.Customer;
import com.evdafen.mobile.consumer.db.DatabaseHelper;
import com.evdafen.mobile.consumer.model.Trip;
import com.evdafen.mobile.consumer.mytrips.MyTripsActivity;
import com.evdafen.mobile.consumer.mytrips.TripDetailActivity;
import com.evdafen.mobile.consumer.purchase.service.json.purchase.PurchaseResponse;
import com.evdafen.mobile.consumer.usecase.GetCustomerUseCase;
import com.evdafen.mobile.consumer.usecase.SaveCustomerUseCase;
import com.evdafen.mobile.consumer.service.ReplacementServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/** The checkout from the cart's Continue to the confirmation, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {
    /**
     * The Robolectric application, used for the database, shared values and customer use cases.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Created through CheckoutSupport.server() rather than new, so the helpers' static field names
     * this rule's server.
     */
    @Rule
    public final ReplacementServer server = CheckoutSupport.server();

    @Test
    public void aGuestReviewsTheServersFeesAndTheUnpaidCardIsDeclined() throws Exception {
        // One passenger, one way, code 00000, and no paying tokenizer, so the server's own
        // tokenize answer stays in place.
        CheckoutActivity checkout = guestAtPayment(context, 1, false, "00000");

        assertEquals("1 Passenger", text(checkout, R.id.pass_count));
        // texts gives one line per TextView in the passenger list, so a single passenger gives a
        // single line.
        assertEquals("Ada0 Lovelace\n", texts(checkout.findViewById(R.id.llPassengers)));
        assertEquals("Visa ending in 1111", text(checkout, R.id.card));
        assertEquals("Chicago, IL 60606", text(checkout, R.id.city));
        // fare 18.00; fees 1.50 + 1.00 + 0.75 + 0.50; tax 6.25% of 21.75; one totals box
        assertEquals("$1800", text(checkout, R.id.total_fare));
        assertEquals("$375", text(checkout, R.id.fees));
        assertEquals("$136", text(checkout, R.id.taxes));
        // 18.00 + 3.75 + 1.36 = 23.11, with the tax 21.75 × 0.0625 = 1.359375 shown as 1.36.
        assertEquals("$2311", text(checkout, R.id.total));
        assertEquals(1, ((ViewGroup) checkout.findViewById(R.id.totalTripsPurchaseLoggedIn)).getChildCount());

        // Purchase with the terms unticked stops at the validation alert.
        click(checkout, R.id.purchase_button);
        assertEquals("Invalid Entry\nPlease accept the terms and conditions.", alert());
        closeAlert();

        ((CheckBox) checkout.findViewById(R.id.tc_checkbox)).setChecked(true);
        click(checkout, R.id.purchase_button);
        // Purchase now reaches the server's tokenize answer and ends in the credit card error
        // alert; the wait polls until the alert's title matches.
        waitFor(() -> alert().startsWith(checkout.getString(R.string.credit_card_error_label)));
        // Index 1 is the message, because alert() joins the title and the message with a newline.
        assertEquals(checkout.getString(R.string.general_failure), alert().split("\n")[1]);
        // No confirmation is started after the decline.
        assertNull(shadowOf(checkout).getNextStartedActivity());
    }

    @Test
    public void aPaidPurchaseEndsOnTheConfirmationWithTheServersTicketsKeptInMyTrips() throws Exception {
        // Set before the checkout so the card is accepted and the purchase goes ahead.
        payingTokenizer();
        // Two passengers, a round trip and code 00001, which makes guestAtCard tick the
        // special-needs box.
        CheckoutActivity checkout = guestAtPayment(context, 2, true, "00001");
        // The payment step's total, kept to compare with the confirmation's.
        String total = text(checkout, R.id.total);
        assertEquals("2 Passengers", text(checkout, R.id.pass_count));
        ((CheckBox) checkout.findViewById(R.id.tc_checkbox)).setChecked(true);
        click(checkout, R.id.purchase_button);
        // peek leaves the intent queued, so the get below still returns it.
        waitFor(() -> shadowOf(checkout).peekNextStartedActivity() != null);

        Intent started = shadowOf(checkout).getNextStartedActivity();
        assertEquals(CheckoutConfirmationActivity.class.getName(), started.getComponent().getClassName());
        // The checkout finishes itself once the confirmation starts, and the cart's items are gone
        // from the database.
        assertTrue(checkout.isFinishing());
        assertEquals(0, DatabaseHelper.getHelper(context).getPurchaseItemDao().queryForAll().size());

        // the guest's two legs, each with both passengers and the server's reservation codes
        List<Trip> trips = Utility.retrieveMyTrips(context);
        assertEquals(2, trips.size());
        List<String> kept = new ArrayList<>();
        for (Trip trip : trips) {
            assertEquals(2, trip.getPassengers().size());
            for (com.evdafen.mobile.consumer.model.Passenger passenger : trip.getPassengers()) {
                // Each entry is the name line followed by the confirmation line, the same form
                // texts gives for a ticket row, so the two lists compare directly.
                kept.add(passenger.getFirstName() + " " + passenger.getLastName() + "\n" + passenger.getConfirmationNumber() + "\n");
            }
        }

        // the purchase and the server's answer travel in the intent, as a parcel
        Parcel parcel = Parcel.obtain();
        // Writing the intent to a Parcel and reading it back sends every extra through its
        // parcelable code, as when an intent crosses processes.
        started.writeToParcel(parcel, 0);
        // Rewinds to the start before reading.
        parcel.setDataPosition(0);
        CheckoutConfirmationActivity confirmation = Robolectric.buildActivity(CheckoutConfirmationActivity.class,
                Intent.CREATOR.createFromParcel(parcel)).setup().get();
        // The e-mail is the one billing typed.
        assertTrue(text(confirmation, R.id.confirmation_email_message_label).endsWith(" e-mail to ada@example.com"));
        assertEquals(total, text(confirmation, R.id.total_price));
        LinearLayout tickets = (LinearLayout) confirmation.findViewById(R.id.ticket_list);
        assertEquals(2, tickets.getChildCount());
        List<String> shown = new ArrayList<>();
        for (int leg = 0; leg < 2; leg++) {
            TableLayout rows = (TableLayout) tickets.getChildAt(leg).findViewById(R.id.booked_passenger_list_view);
            // Row 0 of each ticket table is the header, so passenger rows start at 1.
            assertEquals("Passengers\nConfirmation #\n", texts(rows.getChildAt(0)));
            for (int row = 1; row < rows.getChildCount(); row++) {
                shown.add(texts((TableRow) rows.getChildAt(row)));
            }
        }
        // Same passengers and codes in the same order as kept in My Trips: 2 legs of 2 passengers
        // give 4 entries.
        assertEquals(kept, shown);
        // The confirmation shows the special-needs type for the code the cart was given.
        assertEquals("Wheelchair space\n", text(confirmation, R.id.special_needs_type));
        assertTrue(text(confirmation, R.id.origin_text).startsWith("Chicago, IL"));
    }

    @Test
    public void aMemberRedeemsRewardTripsAndIsRefreshedOnTheConfirmation() throws Exception {
        CheckoutActivity checkout = memberAtCard(context, false);
        assertEquals("Now 2 reward trips are yours to use.", text(checkout, R.id.rewardsTextView));
        visaToPayment(checkout);
        assertEquals("dana.rivera@example.com", text(checkout, R.id.eRewardEmail));

        // The second add is refused with the too-many-rewards alert, which leaves one trip
        // applied.
        click(checkout, R.id.add);
        click(checkout, R.id.add);
        assertEquals(checkout.getString(R.string.too_many_rewards_requested), alert().split("\n")[1]);
        closeAlert();
        assertEquals("1", text(checkout, R.id.tripsApplied));
        // Calculate asks the server to redeem; the wait holds until the rewards line shows the
        // 18.00 fare taken off.
        click(checkout, R.id.calculate);
        // one trip's fare off: the fees and their tax are left
        waitFor(() -> "$1800".equals(text(checkout, R.id.rewards)));
        // What is left is the fees, 3.75, plus 6.25% tax on them, 0.234375 shown as 0.23, which
        // makes 3.98.
        assertEquals("$398", text(checkout, R.id.total));

        ((CheckBox) checkout.findViewById(R.id.tc_checkbox)).setChecked(true);
        click(checkout, R.id.purchase_button);
        waitFor(() -> shadowOf(checkout).peekNextStartedActivity() != null);
        // The member's purchase leaves the local My Trips list null or empty.
        assertTrue(Utility.retrieveMyTrips(context) == null || Utility.retrieveMyTrips(context).isEmpty());

        // 2 trips - 1 redeemed + (5 + 1 points) / 8
        Customer member = new GetCustomerUseCase().execute(context);
        assertEquals(Integer.valueOf(1), member.getTripsEarned());
        // A wrong local count is saved so that only the confirmation's refresh can bring it back
        // to 1.
        member.setTripsEarned(9);
        new SaveCustomerUseCase().execute(context, member);

        CheckoutConfirmationActivity confirmation = Robolectric.buildActivity(CheckoutConfirmationActivity.class,
                shadowOf(checkout).getNextStartedActivity()).setup().get();
        // The confirmation reports the redeemed trip from the intent it was given.
        assertEquals("1 reward trips used", text(confirmation, R.id.reward_trips));
        // Polls until the refreshed customer replaces the saved 9 with the server's 1.
        waitFor(() -> Integer.valueOf(1).equals(new GetCustomerUseCase().execute(context).getTripsEarned()));
    }

    @Test
    public void aMembersRoundTripShowsInMyTripsAndOpensItsTripDetail() throws Exception {
        CheckoutActivity checkout = memberAtCard(context, true);
        visaToPayment(checkout);
        // a trip added without Calculate is not in the total shown, so it is not redeemed either
        click(checkout, R.id.add);
        // Read after the add, so the comparison below shows the add alone left the total
        // unchanged.
        String total = text(checkout, R.id.total);
        ((CheckBox) checkout.findViewById(R.id.tc_checkbox)).setChecked(true);
        click(checkout, R.id.purchase_button);
        waitFor(() -> shadowOf(checkout).peekNextStartedActivity() != null);
        Intent confirmation = shadowOf(checkout).getNextStartedActivity();
        // The confirmation's total must equal the total shown when purchase was pressed.
        assertEquals(total, text(Robolectric.buildActivity(CheckoutConfirmationActivity.class, confirmation).setup().get(), R.id.total_price));
        // the confirmation's customer refresh runs on the serial executor, then saves the trip records
        CountDownLatch refreshed = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs its tasks one at a time in order, so this countdown runs only after
        // the tasks queued before it, the refresh among them.
        AsyncTask.SERIAL_EXECUTOR.execute(refreshed::countDown);
        refreshed.await();
        // Idles so that main-thread work posted by the refresh runs too.
        idle();
        // The server's answer as the confirmation received it, used to check the trip detail.
        PurchaseResponse bought = confirmation.getParcelableExtra("purchaseResponse");

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The My Trips press only records an intent; the activity is built from it.
        click(home, R.id.myTrips);
        MyTripsActivity myTrips = Robolectric.buildActivity(MyTripsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ListView list = myTrips.findViewById(R.id.trip_list);
        // The list fills asynchronously, and the round trip gives two rows.
        waitFor(() -> list.getCount() == 2);
        // populateItems creates the list's child views so getChildAt can return them.
        shadowOf(list).populateItems();
        // Outbound from Chicago first, then the return from Milwaukee.
        assertTrue(texts(list.getChildAt(0)).endsWith("\nChicago, IL\n6:30 AM\nMilwaukee, WI\n8:05 AM\n"));
        assertTrue(texts(list.getChildAt(1)).endsWith("\nMilwaukee, WI\n6:30 AM\nChicago, IL\n8:05 AM\n"));

        shadowOf(list).performItemClick(0);
        TripDetailActivity detail = Robolectric.buildActivity(TripDetailActivity.class, shadowOf(myTrips).getNextStartedActivity()).setup().get();
        // The reservation code of the first item's first passenger is what the detail screen shows
        // as the confirmation number.
        assertEquals(bought.getItems().iterator().next().getPassengers().iterator().next().getReservationCode(),
                text(detail, R.id.confirmation_number));
    }

    @Test
    public void aPurchaseAnsweredAfterTheCheckoutClosedStillKeepsTheMembersTrips() throws Exception {
        CheckoutActivity checkout = memberAtCard(context, false);
        visaToPayment(checkout);
        ((CheckBox) checkout.findViewById(R.id.tc_checkbox)).setChecked(true);
        List<Runnable> purchase = new ArrayList<>();
        // Paused AsyncTasks are handed to the list instead of being run, so the purchase call is
        // held.
        ShadowPausedAsyncTask.overrideExecutor(purchase::add);
        click(checkout, R.id.purchase_button);
        waitFor(() -> !purchase.isEmpty());     // the card is tokenized; the purchase waits
        // The checkout goes through pause, stop and destroy before the held purchase runs.
        checkoutLife.pause().stop().destroy();
        // Runs the purchase on the test thread; idle then delivers what it posted to the main
        // looper.
        purchase.get(0).run();
        idle();
        // The member's transaction is stored once, although its screen is gone.
        assertEquals(1, DatabaseHelper.getHelper(context).getTransactionsDao().queryForAll().size());
    }

    @Test
    public void aCardDeclinedAfterTheCheckoutClosedIsDropped() throws Exception {
        CheckoutActivity checkout = guestAtPayment(context, 1, false, "00000");
        CountDownLatch closed = new CountDownLatch(1);
        replacement.server.removeContext("/tokenize");
        // This handler blocks the server's handling thread until the checkout is closed, then
        // answers 500 with no body, which the -1 length signals.
        replacement.server.createContext("/tokenize", exchange -> {
            try {
                closed.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        ((CheckBox) checkout.findViewById(R.id.tc_checkbox)).setChecked(true);
        click(checkout, R.id.purchase_button);
        checkoutLife.pause().stop().destroy();
        // The held tokenize request is released only after the checkout is destroyed.
        closed.countDown();
        // Retrofit's log line beginning with <--- END HTTP shows that the failed answer has been
        // read.
        waitFor(() -> ShadowLog.getLogsForTag("Retrofit").stream().anyMatch(log -> log.msg.startsWith("<--- END HTTP")));
        // The short sleep lets the callback reach the main looper; the test passes if the idle
        // below runs it without an exception.
        Thread.sleep(200);
        idle();     // the failure answer runs here
    }
}
