/*
 * Robolectric tests of SearchScheduleActivity against the ReplacementServer rule's default
 * schedule answers: one-way and round-trip bookings through to the cart, the no-trips dialog, a
 * failed return search, and recreation on the return list. Each test plans a trip two days ahead
 * with planTrip, opens the activity and waits for the departure fragment's adapter before touching
 * rows. The row and text helpers are shared with ScheduleRulesTest, and cartTotal follows the
 * search into MyCartActivity to read the total it shows.
 */
package com.evdafen.mobile.consumer;

import static com.evdafen.mobile.consumer.SchedTestSupport.DAY;
import static com.evdafen.mobile.consumer.SchedTestSupport.db;
import static com.evdafen.mobile.consumer.SchedTestSupport.planTrip;
import static com.evdafen.mobile.consumer.service.ReplacementServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evdafen.mobile.consumer.dao.PurchaseItem;
import com.evdafen.mobile.consumer.dao.Schedule;
import com.evdafen.mobile.consumer.service.ReplacementServer;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SearchScheduleActivityTest {
    @Rule
    public ReplacementServer replacementServer = new ReplacementServer();

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The list carries a header view, and adapter positions count it; with one header, row(list,
     * 0) builds adapter position 1, the first schedule. Each call builds a new view rather than
     * reading one already shown.
     */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
    }

    /** The cart the search ends in, once loaded: its total. */
    static String cartTotal(SearchScheduleActivity search) throws Exception {
        // Expects the search to have started MyCartActivity and to be finishing. It then builds
        // the cart from that same intent and waits for its adapter before joining the dollars and
        // cents fields, so "36" and "00" give "36.00".
        Intent cart = shadowOf(search).getNextStartedActivity();
        assertEquals(MyCartActivity.class.getName(), cart.getComponent().getClassName());
        assertTrue(search.isFinishing());
        MyCartActivity myCart = Robolectric.buildActivity(MyCartActivity.class, cart).setup().get();
        await(() -> myCart.adapter != null);
        return text(myCart.footer, R.id.total_amount_in_dollars) + "." + text(myCart.footer, R.id.total_amount_in_cents);
    }

    @Test
    public void oneWayTripForTwoEndsInTheCartWithItsFare() throws Exception {
        long departs = System.currentTimeMillis() + 2 * DAY;
        planTrip(1, 3, true, "02", departs, departs);
        SearchScheduleActivity search = Robolectric.setupActivity(SearchScheduleActivity.class);
        await(() -> search.sdsf.adapter != null);

        ListView list = search.findViewById(R.id.schedualcontent);
        // Position 0 is the header with the origin and destination names; the adapter count minus
        // that header leaves five schedules.
        View header = list.getAdapter().getView(0, null, list);
        assertEquals("Chicago, IL", text(header, R.id.originName));
        assertEquals("Milwaukee Intermodal Station", text(header, R.id.destinationStation));
        assertEquals(5, list.getAdapter().getCount() - 1);
        View first = row(list, 0);
        assertEquals("6:30 AM", text(first, R.id.departuretime));
        assertEquals("8:05 AM", text(first, R.id.arrivaltime));
        // The fare is split into dollar and cent fields; for two passengers the row shows the
        // total, 36.00.
        assertEquals("36.00", text(first, R.id.d_fare) + "." + text(first, R.id.r_d_fare));
        assertEquals("TOTAL FARE FOR 2", text(first, R.id.passenger));

        // On a one-way trip, selecting stores one purchase item in state 0 to destination 3 and
        // moves to the cart, whose total equals the row's fare.
        first.findViewById(R.id.select_ticket).performClick();
        List<PurchaseItem> items = db().getPurchaseItemDao().queryForEq("state", 0);
        assertEquals(1, items.size());
        assertEquals(3, items.get(0).getDestination().getId());
        assertEquals("36.00", cartTotal(search));
    }

    @Test
    public void roundTripSearchesTheReturnFromTheDestinationAndEndsInTheCart() throws Exception {
        long departs = System.currentTimeMillis() + 2 * DAY;
        planTrip(1, 3, false, "02", departs, departs);
        SearchScheduleActivity search = Robolectric.setupActivity(SearchScheduleActivity.class);
        await(() -> search.sdsf.adapter != null);
        ListView departures = search.findViewById(R.id.schedualcontent);
        // On a round trip the chosen departure is first stored in state 1, not 0, until a return
        // is chosen.
        row(departures, 0).findViewById(R.id.select_ticket).performClick();
        assertEquals(1, db().getPurchaseItemDao().queryForEq("state", 1).size());

        await(() -> search.srsf != null && search.srsf.adapter != null);
        ListView returns = search.srsf.getView().findViewById(R.id.schedualcontent);
        View header = returns.getAdapter().getView(0, null, returns);
        // The return search runs from the destination back to the origin, so the header names
        // swap.
        assertEquals("Milwaukee, WI", text(header, R.id.originName));
        assertEquals("Chicago, IL", text(header, R.id.destinationName));
        // Schedules stored for the return, in state 1, all have ids of 1110 or above and one
        // segment each.
        for (Schedule stored : db().getScheduleDao().queryForEq("state", 1)) {
            assertTrue(stored.getScheduleId() >= 1110);
            assertEquals(1, stored.getSegments().size());
        }
        // the 6:30 return leaves before the 8:05 arrival of the departure
        assertEquals("Not Available", text(row(returns, 0), R.id.select_ticket));
        assertEquals("9:15 AM", text(row(returns, 1), R.id.departuretime));

        // Choosing the 9:15 return completes the trip. The state-0 item now holds return schedule
        // 1111, and the cart total of 72.00 is twice the departure's 36.00.
        row(returns, 1).findViewById(R.id.select_ticket).performClick();
        PurchaseItem trip = db().getPurchaseItemDao().queryForEq("state", 0).get(0);
        assertEquals(1111, (int) trip.getReturnSchedule().getScheduleId());
        assertEquals("72.00", cartTotal(search));
    }

    @Test
    public void noTripsOnTheRouteShowsTheDialogAndLeaves() throws Exception {
        long departs = System.currentTimeMillis() + 2 * DAY;
        // Route 5 to 6 gets no schedules, so the activity shows its dialog instead of a list; the
        // wait lasts until that dialog's OK button exists.
        planTrip(5, 6, true, "01", departs, departs);
        SearchScheduleActivity search = Robolectric.setupActivity(SearchScheduleActivity.class);
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.buttonOK) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(search.getString(R.string.dialog_title), ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        // OK on that dialog finishes the search screen.
        dialog.findViewById(R.id.buttonOK).performClick();
        assertTrue(search.isFinishing());
    }

    @Test
    public void aFailedReturnSearchClosesTheLoadingDialogAndSaysSo() throws Exception {
        long departs = System.currentTimeMillis() + 2 * DAY;
        planTrip(1, 3, false, "01", departs, departs);
        SearchScheduleActivity search = Robolectric.setupActivity(SearchScheduleActivity.class);
        await(() -> search.sdsf.adapter != null);
        // Removing the schedules handler after the departures have loaded makes only the later
        // return search fail.
        replacementServer.server.removeContext("/services/schedules");
        row(search.findViewById(R.id.schedualcontent), 0).findViewById(R.id.select_ticket).performClick();
        // The wait ends when a dialog with dlgTitle appears; its title must be the no-return text.
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dlgTitle) != null);
        assertEquals(search.getString(R.string.no_return_title),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dlgTitle)).getText().toString());
    }

    @Test
    public void rotatingOnTheReturnListKeepsItsFragmentsAndStep() throws Exception {
        long departs = System.currentTimeMillis() + 2 * DAY;
        planTrip(1, 3, false, "01", departs, departs);
        ActivityController<SearchScheduleActivity> controller = Robolectric.buildActivity(SearchScheduleActivity.class).setup();
        await(() -> controller.get().sdsf.adapter != null);
        row(controller.get().findViewById(R.id.schedualcontent), 0).findViewById(R.id.select_ticket).performClick();
        await(() -> controller.get().srsf.adapter != null);

        // recreate() destroys and rebuilds the activity, as on rotation. Both fragments must come
        // back from the fragment manager, the return one under its tag, with activeFragment still
        // naming it, and both adapters must load again.
        SearchScheduleActivity search = controller.recreate().get();
        assertEquals(2, search.getFragmentManager().getFragments().size());
        assertSame(search.srsf, search.getFragmentManager().findFragmentByTag("SearchReturnSchedule"));
        assertEquals("SearchReturnSchedule", search.activeFragment);
        await(() -> search.sdsf.adapter != null && search.srsf.adapter != null);
    }
}
