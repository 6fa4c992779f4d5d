/*
 * Robolectric tests of the schedule search rules, run against the ReplacementServer rule with
 * schedule lists that each test sets through answerSchedules. The search helper plans a trip from
 * 1 to 3 on BASE, resets the saved sort to 0, opens SearchScheduleActivity and waits for the
 * departure fragment's adapter. Each test must therefore set its answers and preferences before
 * calling it. The tests check which rows can be chosen, the query strings the searches send, and
 * that the return list keeps a date picked on it.
 */
package com.evdafen.mobile.consumer;

import static com.evdafen.mobile.consumer.SchedTestSupport.DAY;
import static com.evdafen.mobile.consumer.SchedTestSupport.HOUR;
import static com.evdafen.mobile.consumer.SchedTestSupport.answerSchedules;
import static com.evdafen.mobile.consumer.SchedTestSupport.db;
import static com.evdafen.mobile.consumer.SchedTestSupport.planTrip;
import static com.evdafen.mobile.consumer.SchedTestSupport.scheduleJson;
import static com.evdafen.mobile.consumer.SearchScheduleActivityTest.row;
import static com.evdafen.mobile.consumer.SearchScheduleActivityTest.text;
import static com.evdafen.mobile.consumer.SortActivityTest.BASE;
import static com.evdafen.mobile.consumer.ShellTestSupport.prefs;
import static com.evdafen.mobile.consumer.service.ReplacementServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.evdafen.mobile.consumer.service.ReplacementServer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ScheduleRulesTest {
    @Rule
    public ReplacementServer replacementServer = new ReplacementServer();

    private static SearchScheduleActivity search(boolean oneWay, String passengers) throws Exception {
        planTrip(1, 3, oneWay, passengers, BASE, BASE);
        // Sort 0 is departure order (see SortActivityTest), so the rows come out by departure
        // time; a sort saved earlier would otherwise reorder the rows that the assertions pick by
        // index.
        prefs().edit().putInt("sortvalue", 0).commit();
        SearchScheduleActivity search = Robolectric.setupActivity(SearchScheduleActivity.class);
        // Schedules load in the background, so rows exist only once the departure fragment has its
        // adapter.
        await(() -> search.sdsf.adapter != null);
        return search;
    }

    @Test
    public void departedTripsAreLeftOutAndSoldOutWalkUpAndCartRowsCannotBeChosen() throws Exception {
        // Schedule 1 departs three hours before BASE, so only 2 to 5 are listed and the count is
        // 4. In departure order, row 0 is schedule 2, whose one seat is fewer than the two
        // passengers. Row 1 is schedule 3, the only one with the sixth argument true, and row 3 is
        // schedule 5.
        answerSchedules(replacementServer.server, scheduleJson(1, BASE - 3 * HOUR, BASE, 18, 40, false, true),
                scheduleJson(2, BASE + HOUR, BASE + 3 * HOUR, 36, 1, false, false),
                scheduleJson(3, BASE + 2 * HOUR, BASE + 4 * HOUR, 36, 40, true, false),
                scheduleJson(4, BASE + 3 * HOUR, BASE + 5 * HOUR, 36, 40, false, false),
                scheduleJson(5, BASE + 4 * HOUR, BASE + 6 * HOUR, 36, 40, false, false));
        // Marks schedule 5 as already chosen: the entry ends with its departure time, BASE + 4
        // hours, and a comma.
        prefs().edit().putString("selected_schedules", "513" + (BASE + 4 * HOUR) + ",").commit();
        SearchScheduleActivity search = search(true, "02");
        ListView list = search.findViewById(R.id.schedualcontent);
        assertEquals(4, search.sdsf.adapter.getCount());

        View soldOut = row(list, 0);
        assertNull(soldOut.findViewById(R.id.select_ticket));
        // A sold-out row has no select button; its button_view starts a chooser intent instead.
        soldOut.findViewById(R.id.button_view).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(search).getNextStartedActivity().getAction());

        View walkUp = row(list, 1);
        assertEquals("Walk-Up Only", text(walkUp, R.id.select_ticket));
        walkUp.findViewById(R.id.select_ticket).performClick();
        View inCart = row(list, 3);
        assertEquals("Already In Cart", text(inCart, R.id.select_ticket));
        // Neither the walk-up click nor the in-cart click may add a purchase item or start a
        // screen, as the next two asserts confirm; the remaining row, schedule 4, stays
        // selectable.
        inCart.findViewById(R.id.select_ticket).performClick();
        assertEquals(0, db().getPurchaseItemDao().countOf());
        assertNull(shadowOf(search).getNextStartedActivity());
        assertEquals("Select This Ticket", text(row(list, 2), R.id.select_ticket));
    }

    @Test
    public void theSearchesSendTheWheelchairsAndSpecialNeedsOfTheSpecialNeedsSetting() throws Exception {
        // the server's runs have two wheelchair places each: for three wheelchairs they are sold out
        prefs().edit().putString("SpecialNeeds", "00003").commit();
        // With three passengers and three wheelchairs the first row offers no select button, as in
        // the sold-out case above.
        assertNull(row((ListView) search(true, "03").findViewById(R.id.schedualcontent), 0).findViewById(R.id.select_ticket));
        // The indexes below show that queries are recorded only from this call on, so the search
        // above is not in the list and index 0 is the next search's departure query.
        List<String> queries = answerSchedules(replacementServer.server, scheduleJson(4, BASE + 3 * HOUR, BASE + 5 * HOUR, 36, 40, false, false),
                scheduleJson(5, BASE + 8 * HOUR, BASE + 10 * HOUR, 36, 40, false, false));
        prefs().edit().putString("SpecialNeeds", "00000").commit();
        // A round-trip search that selects nothing sends only its departure query: "00000" gives
        // wheelchairs=0 and specialNeeds=false.
        search(false, "02");
        prefs().edit().putString("SpecialNeeds", "00001").commit();
        SearchScheduleActivity search = search(false, "02");
        // Choosing the first departure starts the return search, query 2, which swaps origin and
        // destination but keeps the day, passengers and needs.
        row((ListView) search.findViewById(R.id.schedualcontent), 0).findViewById(R.id.select_ticket).performClick();
        await(() -> search.srsf != null && search.srsf.adapter != null);

        // The date parameter is the day of BASE as SchedTestSupport.day formats it.
        String day = SchedTestSupport.day(BASE);
        String outbound = "originId=1&destinationId=3&date=" + day + "&passengers=2";
        assertEquals(outbound + "&wheelchairs=0&specialNeeds=false", queries.get(0));
        assertEquals(outbound + "&wheelchairs=1&specialNeeds=true", queries.get(1));
        assertEquals("originId=3&destinationId=1&date=" + day + "&passengers=2&wheelchairs=1&specialNeeds=true", queries.get(2));
    }

    @Test
    public void aReturnDatePickedOnTheReturnListStaysAfterGoingBackToTheDepartures() throws Exception {
        // The two answered runs depart 3 and 8 hours after BASE.
        List<String> queries = answerSchedules(replacementServer.server, scheduleJson(4, BASE + 3 * HOUR, BASE + 5 * HOUR, 36, 40, false, false),
                scheduleJson(5, BASE + 8 * HOUR, BASE + 10 * HOUR, 36, 40, false, false));
        SearchScheduleActivity search = search(false, "01");
        ListView departures = search.findViewById(R.id.schedualcontent);
        row(departures, 0).findViewById(R.id.select_ticket).performClick();
        await(() -> search.srsf != null && search.srsf.adapter != null);

        ListView returns = search.srsf.getView().findViewById(R.id.schedualcontent);
        // Position 0 of the return list is its header, which holds date_select; row() is not used
        // here because it skips headers.
        returns.getAdapter().getView(0, null, returns).findViewById(R.id.date_select).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(search).getNextStartedActivityForResult();
        assertTrue(picker.intent.getBooleanExtra("selectReturn", false));
        long later = BASE + 2 * DAY;
        shadowOf(search).receiveResult(picker.intent, Activity.RESULT_OK, new Intent(picker.intent)
                .putExtra("timeInMillisDepart", BASE).putExtra("timeInMillisReturn", later));
        // Three queries are expected: the departure, the first return search, and the return
        // search for the picked day, whose answer fills the list with the two runs.
        await(() -> queries.size() == 3 && search.srsf.adapter.getCount() == 2);
        // The pattern yyyy-M-d leaves month and day unpadded, matching how the query writes the
        // date.
        String laterDay = new SimpleDateFormat("yyyy-M-d").format(new Date(later));
        assertTrue(queries.get(2).contains("&date=" + laterDay + "&"));

        // Going back from the return list hides it and shows the departures again; idling the main
        // looper lets the fragment change run before the check.
        search.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(search.srsf.isHidden() && !search.sdsf.isHidden());
        // Choosing another departure shows the same return fragment again with the picked day
        // still in returnStr. The unchanged query count shows that no new return search was sent.
        row(departures, 1).findViewById(R.id.select_ticket).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!search.srsf.isHidden());
        assertEquals(laterDay, search.srsf.returnStr);
        assertEquals(3, queries.size());
    }
}
