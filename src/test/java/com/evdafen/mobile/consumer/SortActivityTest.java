/*
 * Robolectric tests of sorting schedule search results, with the server answering the same three
 * schedules before every test. order() turns the departure fragment's adapter into a string of
 * schedule ids, so each sort can be checked against the orders in the THREE comment. One test goes
 * through SortActivity_ and the saved "sortvalue" preference into a second search; the other calls
 * sortData directly for each of the four sorts.
 */
package com.evdafen.mobile.consumer;

import static com.evdafen.mobile.consumer.SchedTestSupport.DAY;
import static com.evdafen.mobile.consumer.SchedTestSupport.HOUR;
import static com.evdafen.mobile.consumer.SchedTestSupport.answerSchedules;
import static com.evdafen.mobile.consumer.SchedTestSupport.planTrip;
import static com.evdafen.mobile.consumer.SchedTestSupport.scheduleJson;
import static com.evdafen.mobile.consumer.ShellTestSupport.prefs;
import static com.evdafen.mobile.consumer.service.ReplacementServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;
import android.widget.RadioButton;

import com.evdafen.mobile.consumer.dao.Schedule;
import com.evdafen.mobile.consumer.service.ReplacementServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SortActivityTest {
    /**
     * Set two days ahead so that no schedule has already departed. It is computed once at class
     * load, so every test here and in ScheduleRulesTest shares the same value.
     */
    static final long BASE = System.currentTimeMillis() + 2 * DAY;
    /** Schedules 1, 2 and 3, in departure order 2 1 3, arrival 3 1 2, fare 2 3 1 and seats (most first) 1 3 2. */
    static final String[] THREE = {
            scheduleJson(1, BASE + 10 * HOUR, BASE + 14 * HOUR, 30, 45, false, false),
            scheduleJson(2, BASE + 8 * HOUR, BASE + 15 * HOUR, 20, 5, false, false),
            scheduleJson(3, BASE + 12 * HOUR, BASE + 13 * HOUR, 25, 20, false, false)};

    @Rule
    public ReplacementServer replacementServer = new ReplacementServer();

    @Before
    public void answerThree() {
        // Runs before every test, so each search gets these three schedules.
        answerSchedules(replacementServer.server, THREE);
    }

    /**
     * Ids are joined without separators, so schedules 3, 1 and 2 give "312"; this reads
     * unambiguously only while ids are single digits.
     */
    static String order(SearchDepartureScheduleFragment results) {
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < results.adapter.getCount(); i++) {
            ids.append(((Schedule) results.adapter.getItem(i)).getScheduleId());
        }
        return ids.toString();
    }

    /**
     * Unlike the helper in ScheduleRulesTest, this does not reset "sortvalue", so a search here
     * keeps whatever sort was saved before it.
     */
    static SearchScheduleActivity search() throws Exception {
        planTrip(1, 3, true, "01", BASE, BASE);
        SearchScheduleActivity search = Robolectric.setupActivity(SearchScheduleActivity.class);
        await(() -> search.sdsf.adapter != null);
        return search;
    }

    @Test
    public void sortsTheResultsAndKeepsTheOrderForTheNextSearch() throws Exception {
        SearchScheduleActivity search = search();
        search.findViewById(R.id.sortIcon).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(search).getNextStartedActivityForResult();
        assertEquals(SortActivity_.class.getName(), opened.intent.getComponent().getClassName());

        SortActivity_ sort = Robolectric.buildActivity(SortActivity_.class, opened.intent).setup().get();
        ListView choices = sort.findViewById(R.id.sortList);
        assertEquals(4, choices.getAdapter().getCount());
        assertEquals("Arrival Time", choices.getAdapter().getItem(1));
        // Picks choice 1, arrival time; the sort screen finishes at once, and its result intent is
        // fed back to the search.
        choices.performItemClick(null, 1, 1);
        assertTrue(sort.isFinishing());
        shadowOf(search).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(sort).getResultIntent());
        // Idling lets the re-sort reach the adapter. By arrival, 13, 14 and 15 hours after BASE
        // give "312", and 1 is saved.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("312", order(search.sdsf));
        assertEquals(1, prefs().getInt("sortvalue", -1));

        // A new search reads the saved sort and lists arrival order again; the reopened sort
        // screen must show the saved choice's radio button checked.
        assertEquals("312", order(search().sdsf));
        SortActivity_ again = Robolectric.buildActivity(SortActivity_.class, opened.intent).setup().get();
        ListView list = again.findViewById(R.id.sortList);
        RadioButton arrival = list.getAdapter().getView(1, null, list).findViewById(R.id.radio);
        assertTrue(arrival.isChecked());
    }

    @Test
    public void departureArrivalFareAndSeatOrders() throws Exception {
        SearchScheduleActivity search = search();
        // Indexes 0 to 3 are departure, arrival, fare and seats. Departures at 8, 10 and 12 hours
        // give 213, fares 20, 25 and 30 give 231, and seats 45, 20 and 5, most first, give 132.
        String[] orders = {"213", "312", "231", "132"};
        for (int sort = 0; sort < 4; sort++) {
            search.sdsf.sortData(sort);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(orders[sort], order(search.sdsf));
        }
    }
}
