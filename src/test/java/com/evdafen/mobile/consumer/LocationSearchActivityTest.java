/*
 * Walks the two-step station picker. The origin list opens with request code 1 and is filtered by
 * typed text; its pick stores origin preferences and starts a destination picker for result with
 * code 2. The destination pick stores its own preferences and finishes with RESULT_OK. Feeding
 * that result back finishes the origin screen with destinationSelected set. The row helper renders
 * adapter rows to read either a city header or a station name with its destinations.
 */
package com.evdafen.mobile.consumer;

import static com.evdafen.mobile.consumer.ShellTestSupport.prefs;
import static com.evdafen.mobile.consumer.service.ReplacementServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class LocationSearchActivityTest {

    /**
     * Builds each row view fresh from the adapter rather than reading attached children, so any
     * position can be read. Header rows carry an R.id.header text, and station rows join the item
     * and to texts with a space.
     */
    private static String row(ListView list, int position) {
        View view = list.getAdapter().getView(position, null, list);
        TextView header = view.findViewById(R.id.header);
        if (header != null) {
            return header.getText().toString();
        }
        return ((TextView) view.findViewById(R.id.item)).getText() + " " + ((TextView) view.findViewById(R.id.to)).getText();
    }

    @Test
    public void picksAnOriginByCityThenOneOfItsDestinations() throws Exception {
        Intent pickOrigin = new Intent(RuntimeEnvironment.getApplication(), LocationSearchActivity_.class).putExtra("requestcode", 1);
        LocationSearchActivity_ origins = Robolectric.buildActivity(LocationSearchActivity_.class, pickOrigin).setup().get();
        ListView list = origins.findViewById(R.id.locationList);
        // The station list is filled asynchronously, so the adapter is awaited before any count is
        // read.
        await(() -> list.getAdapter() != null);

        ListAdapter all = list.getAdapter();
        // The 11 rows mix city headers and stations. Header row 0 is reported as disabled and
        // station row 1 as enabled, so only stations can be picked.
        assertEquals(11, all.getCount());
        assertEquals("Chicago, IL - All Stations", row(list, 0));
        assertEquals("Chicago Midway Airport (To Milwaukee Or Madison)", row(list, 1));
        assertEquals("Milwaukee, WI", row(list, 5));
        assertTrue(!all.isEnabled(0) && all.isEnabled(1));

        ((EditText) origins.findViewById(R.id.searchBox)).setText("mil");
        await(() -> list.getAdapter().getCount() == 2);
        assertEquals("Milwaukee Intermodal Station (To Chicago, Madison Or Minneapolis)", row(list, 1));

        // Position 1 picks the filtered station, and its stored id of 3 comes from the loaded
        // station data.
        list.performItemClick(null, 1, 1);
        assertEquals(3, prefs().getInt("origin_id", 0));
        assertEquals("Milwaukee Intermodal Station", prefs().getString("origin_display", null));
        ShadowActivity.IntentForResult next = shadowOf(origins).getNextStartedActivityForResult();
        assertEquals(2, next.requestCode);

        LocationSearchActivity_ destinations = Robolectric.buildActivity(LocationSearchActivity_.class, next.intent).setup().get();
        ListView destinationList = destinations.findViewById(R.id.locationList);
        await(() -> destinationList.getAdapter() != null);
        assertEquals("Select Destination", ((TextView) destinations.findViewById(R.id.title)).getText().toString());
        // The destination list holds 7 rows of stations grouped under headers; position 4 is the
        // Madison station with id 4.
        assertEquals(7, destinationList.getAdapter().getCount());
        assertEquals("Chicago, IL - All Stations", row(destinationList, 0));
        assertEquals("Madison Memorial Union (To Chicago Or Milwaukee)", row(destinationList, 4));

        destinationList.performItemClick(null, 4, 4);
        assertEquals(4, prefs().getInt("destination_id", 0));
        assertEquals("Madison, WI", prefs().getString("destination_city", "") + ", " + prefs().getString("destination_state", ""));
        assertTrue(destinations.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(destinations).getResultCode());

        // Handing the child's intent back with RESULT_OK is what makes the origin screen finish
        // and report that a destination was chosen.
        shadowOf(origins).receiveResult(next.intent, Activity.RESULT_OK, null);
        assertTrue(origins.isFinishing());
        assertTrue(shadowOf(origins).getResultIntent().getBooleanExtra("destinationSelected", false));
    }
}
