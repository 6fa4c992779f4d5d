/*
 * Tests the cart-editing screen against trips stored by MyCartActivityTest.twoTrips. Each test
 * opens the activity, waits for its background load to fill the selected array, then taps rows and
 * buttons. It then checks the database, the result code and the next started activity. The first
 * test deletes one trip and then empties the cart; the second taps mark before loading has
 * finished.
 */
package com.evdafen.mobile.consumer;

import static com.evdafen.mobile.consumer.MyCartActivityTest.twoTrips;
import static com.evdafen.mobile.consumer.SchedTestSupport.db;
import static com.evdafen.mobile.consumer.SearchScheduleActivityTest.row;
import static com.evdafen.mobile.consumer.SearchScheduleActivityTest.text;
import static com.evdafen.mobile.consumer.service.ReplacementServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.evdafen.mobile.consumer.dao.PurchaseItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

@RunWith(RobolectricTestRunner.class)
public class EditCartActivityTest {

    /**
     * Polls until selected is set, which marks the end of the cart load; a test that taps rows
     * before then would find no rows to tap.
     */
    private static EditCartActivity edit() throws Exception {
        EditCartActivity edit = Robolectric.setupActivity(EditCartActivity.class);
        await(() -> edit.selected != null);
        return edit;
    }

    @Test
    public void deletesTheMarkedTripsAndGoesBackToPlanningWhenNoneAreLeft() throws Exception {
        // Rows are newest first, so row 0 holds trips[1], the round trip created now, priced 2 x
        // 21 = 42.
        PurchaseItem[] trips = twoTrips();
        EditCartActivity edit = edit();
        ListView list = edit.findViewById(R.id.cartlist);
        assertEquals("Trip 1", text(row(list, 0), R.id.trip_index));
        assertEquals("42", text(row(list, 0), R.id.tripPrice));
        // The expected start time uses the hh:mm pattern in the America/Chicago zone, the same
        // form the row shows.
        assertEquals(DateTimeFormatter.ofPattern("hh:mm").withZone(ZoneId.of("America/Chicago"))
                .format(trips[1].getDepartureSchedule().getDepartureDateTime().toInstant()), text(row(list, 0), R.id.startTime));
        // Each tap on delete text toggles a mark: row 1 (the older one-way trip) is marked, while
        // row 0 is marked and then unmarked. Only the one-way trip is deleted, so trips[1] is the
        // one left.
        row(list, 1).findViewById(R.id.deleteText).performClick();
        row(list, 0).findViewById(R.id.deleteText).performClick();
        row(list, 0).findViewById(R.id.deleteText).performClick();
        edit.findViewById(R.id.deletebutton).performClick();
        // With a trip still in the cart, the screen finishes with RESULT_OK instead of opening
        // planning.
        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals(trips[1].getPurchaseItemId(), db().getPurchaseItemDao().queryForAll().get(0).getPurchaseItemId());

        // A fresh screen now lists only the remaining trip. The mark button marks it, and deleting
        // empties the cart, which starts ScheduleActivity with cart_empty set.
        EditCartActivity again = edit();
        again.findViewById(R.id.markbutton).performClick();
        again.findViewById(R.id.deletebutton).performClick();
        assertEquals(0, db().getPurchaseItemDao().countOf());
        Intent planning = shadowOf(again).getNextStartedActivity();
        assertEquals(ScheduleActivity.class.getName(), planning.getComponent().getClassName());
        assertTrue(planning.getBooleanExtra("cart_empty", false));
    }

    @Test
    public void markingBeforeTheCartHasLoadedDoesNotCrash() throws Exception {
        twoTrips();
        // create() runs only onCreate, so the load may still be running when mark is tapped. The
        // test passes if the tap does not throw and the load still yields one selected flag per
        // stored trip.
        EditCartActivity edit = Robolectric.buildActivity(EditCartActivity.class).create().get();
        edit.findViewById(R.id.markbutton).performClick();
        await(() -> edit.selected != null);
        assertEquals(2, edit.selected.length);
    }
}
