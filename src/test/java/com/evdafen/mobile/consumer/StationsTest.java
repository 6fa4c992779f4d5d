/*
 * Drives the station locator from the home screen to one station's details under Robolectric. A
 * click on the home screen's locator button yields an intent that builds the list screen. That
 * screen's adapter is awaited because it is set after the list data loads. A click on one station
 * row then yields the intent for the information screen. The test checks the list's row order and
 * city headers, the location id the row passes on, and which connections the information screen
 * names.
 */
package com.evdafen.mobile.consumer;

import static com.evdafen.mobile.consumer.service.ReplacementServer.awaitValue;
import static com.evdafen.mobile.consumer.ScheduleActivityTest.text;
import static com.evdafen.mobile.consumer.ShellTestSupport.startedClass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evdafen.mobile.consumer.information.LocationListActivity;
import com.evdafen.mobile.consumer.information.StationInformationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StationsTest {

    @Test
    public void theSeededStationsAreListedByCityAndOpenTheirInformation() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.stationLocator).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(home).getNextStartedActivity();
        LocationListActivity stations = Robolectric.buildActivity(LocationListActivity.class, opened).setup().get();
        ListView list = (ListView) stations.findViewById(R.id.exListView);
        // getAdapter can return null until the list data has been set, so awaitValue polls it
        // until a value appears instead of reading it once.
        ListAdapter adapter = awaitValue(list::getAdapter);

        assertEquals(11, adapter.getCount()); // five cities, six stations
        assertEquals("Chicago, IL - All Stations", rowText(list, 0));
        assertEquals("Madison, WI", rowText(list, 3));
        // Rows run header then stations per city, so the Milwaukee header is at position 5 and its
        // station row at 6; milwaukee - 1 reaches the header above the station.
        int milwaukee = 6;
        assertEquals("Milwaukee, WI", rowText(list, milwaukee - 1));

        // The click passes 6 as both position and id, yet the intent must carry location id 3, so
        // the extra comes from the station behind the row, not from the row index.
        list.performItemClick(adapter.getView(milwaukee, null, list), milwaukee, milwaukee);
        Intent info = shadowOf(stations).getNextStartedActivity();
        assertEquals(StationInformationActivity.class.getName(), startedClass(info));
        assertEquals(3, info.getIntExtra("Location_id", 0));

        StationInformationActivity station = Robolectric.buildActivity(StationInformationActivity.class, info).setup().get();
        assertEquals("Milwaukee, WI", text(station, R.id.city));
        assertEquals("Milwaukee Intermodal Station", text(station, R.id.full_name_titles));
        String connections = text(station, R.id.station_connection);
        for (String name : new String[] {"Chicago Union Station", "Chicago Midway Airport", "Madison Memorial Union", "Minneapolis Downtown"}) {
            assertTrue(connections, connections.contains(name));
        }
        // A city that is not among this station's connections must be absent, so the text cannot
        // simply list every station.
        assertFalse(connections.contains("St. Louis"));
    }

    /**
     * Builds a fresh row view for the position rather than reading a laid-out child, because the
     * list is never measured here; the cast holds only while each row is a single TextView.
     */
    private static String rowText(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row).getText().toString();
    }
}
