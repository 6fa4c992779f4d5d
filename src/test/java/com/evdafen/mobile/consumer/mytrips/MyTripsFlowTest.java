/*
 * Follows a purchased trip from storage to the boarding pass screens. storeTrip writes one trip
 * under the shared MyTrips key; the trips list then shows it, a row click opens the trip detail,
 * and a tap on the barcode opens the barcode screen. Two further tests check that zone-less date
 * texts read by Gson display as written, and that a pinch enlarges the barcode only up to the
 * screen width. pinch and event build the two-finger MotionEvents that the pinch test sends.
 */
package com.evdafen.mobile.consumer.mytrips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evdafen.mobile.consumer.R;
import com.evdafen.mobile.consumer.UI.Utility;
import com.evdafen.mobile.consumer.model.Passenger;
import com.evdafen.mobile.consumer.model.Trip;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class MyTripsFlowTest {

    /**
     * Image text used as the passenger's barcode; the tests pass it through and never check the
     * image itself.
     */
    private static final String BARCODE =
            "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAAAAADhZOFXAAAAEklEQVR4nGP4/5+BAYQZKGMAAJvkH+ErSvXdAAAAAElFTkSuQmCC";

    /** A trip as checkout stores it after a purchase (CheckoutPaymentFragment.writeToCache). */
    private static void storeTrip(Context context) {
        Passenger passenger = new Passenger();
        passenger.setFirstName("Ann");
        passenger.setLastName("Lee");
        passenger.setConfirmationNumber("EVD-1042-7731");
        passenger.setBoardingGroup("EVD");
        passenger.setTransactionDetailId("5001");
        passenger.setBarCode(BARCODE);
        Trip trip = new Trip(900.0);
        trip.setPassengers(Collections.singletonList(passenger));
        trip.setDateTimeOfTravel(new Date(1767286800000L));   // 2026-01-01 11:00 in Chicago
        trip.setDateTimeOfArrival(new Date(1767318300000L));  // 2026-01-01 19:45 in Chicago, 01:45 the next day in UTC
        trip.setOriginId(1);
        trip.setOriginName("Chicago Union Station");
        trip.setOriginCity("Chicago");
        trip.setOriginState("IL");
        trip.setDestinationId(3);
        trip.setDestinationName("Milwaukee Intermodal Station");
        trip.setDestinationCity("Milwaukee");
        trip.setDestinationState("WI");
        // Stored as a one-element list under the key the trips screen reads back.
        Utility.writeSharedValue(context, "MyTrips", Arrays.asList(trip));
    }

    @Test
    public void listsTheStoredTripsAndOpensTheirBoardingPassAndBarcode() {
        // Built before storeTrip runs, so the list is empty and the no-trips message shows.
        MyTripsActivity empty = Robolectric.setupActivity(MyTripsActivity.class);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.no_trips).getVisibility());

        storeTrip(RuntimeEnvironment.getApplication());
        MyTripsActivity trips = Robolectric.setupActivity(MyTripsActivity.class);
        ListView list = trips.findViewById(R.id.trip_list);
        // populateItems lays the rows out as real children, so getChildAt(0) returns the first
        // TripView instead of null.
        shadowOf(list).populateItems();
        TripView row = (TripView) list.getChildAt(0);
        assertEquals("Chicago, IL", row.originLocation.getText().toString());
        // The list shows the stored instants as Chicago clock times with AM or PM, whatever zone
        // the device uses.
        assertEquals("11:00 AM", row.originTime.getText().toString());
        assertEquals("Milwaukee, WI", row.destinationLocation.getText().toString());
        assertEquals("7:45 PM", row.destinationTime.getText().toString());

        shadowOf(list).performItemClick(0);
        Intent detailIntent = shadowOf(trips).getNextStartedActivity();
        assertEquals(TripDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        TripDetailActivity detail = Robolectric.buildActivity(TripDetailActivity.class, detailIntent).setup().get();
        assertEquals("Chicago, IL", ((TextView) detail.findViewById(R.id.origin_location)).getText().toString());
        // The destination name is cut after 22 characters, "Milwaukee Intermodal S", and followed
        // by three dots.
        assertEquals("Milwaukee Intermodal S...", ((TextView) detail.findViewById(R.id.destination_name)).getText().toString());
        assertEquals("Ann Lee", ((TextView) detail.findViewById(R.id.passenger_name)).getText().toString());
        // The arrive date follows the Chicago calendar day, so an arrival that falls after
        // midnight in UTC does not move to the next day.
        assertEquals("Thu, 01-Jan-2026", ((TextView) detail.findViewById(R.id.arrive_date)).getText().toString());
        // The schedule number is expected to be the middle dash-separated part of the confirmation
        // number: 1042 from EVD-1042-7731.
        assertEquals("1042", ((TextView) detail.findViewById(R.id.schedule_number)).getText().toString());

        detail.findViewById(R.id.barcode_image).performClick();
        Intent barcodeIntent = shadowOf(detail).getNextStartedActivity();
        assertEquals(BarcodeActivity.class.getName(), barcodeIntent.getComponent().getClassName());
        BarcodeActivity barcode = Robolectric.buildActivity(BarcodeActivity.class, barcodeIntent).setup().get();
        assertEquals("EVD-1042-7731", ((TextView) barcode.findViewById(R.id.confirmationNumberTextView)).getText().toString());
    }

    /** Zone-less date texts are Chicago times, as checkout writes them; the boarding pass shows them so on any device. */
    @Test
    public void textDatesShowAsTheirChicagoTimes() {
        // Both dates carry no zone offset; the Trip read from them must keep their clock times
        // unchanged.
        Trip trip = new Gson().fromJson("{\"DateOfTravel\":\"2026-01-01T11:00:00\",\"DateOfArrival\":\"2026-01-01T19:45:00\","
                + "\"OriginName\":\"Chicago Union Station\",\"DesinationName\":\"Milwaukee\",\"Passengers\":[]}", Trip.class);
        TripDetailActivity detail = Robolectric.buildActivity(TripDetailActivity.class, new Intent().putExtra("TripDetail", trip)).setup().get();
        // The detail screen shows hour and minute without AM or PM, so 19:45 reads 7:45.
        assertEquals("11:00", ((TextView) detail.findViewById(R.id.depart_time)).getText().toString());
        assertEquals("7:45", ((TextView) detail.findViewById(R.id.arrive_time)).getText().toString());
    }

    /** On a 450 dp wide phone the barcode can be pinched up to 450 dp, not just its 300 dp. */
    @Test
    @Config(qualifiers = "w450dp-h800dp-xhdpi")
    public void barcodeZoomsUpToTheScreenWidth() {
        Intent intent = new Intent().putExtra("confirmationNumber", "EVD-1042-7731").putExtra("barcodeImage", BARCODE);
        BarcodeActivity activity = Robolectric.buildActivity(BarcodeActivity.class, intent).setup().get();
        View barcode = activity.findViewById(R.id.barcodeImageView);
        float density = activity.getResources().getDisplayMetrics().density;
        // xhdpi gives a density of 2, so the barcode starts 300 dp, or 600 px, wide.
        assertEquals(Math.round(300 * density), barcode.getLayoutParams().width);

        // A ninefold span, from 200 to 1800 px, would scale 600 px far past the screen, so the
        // exact 900 px below shows the size is capped at 450 dp.
        pinch(barcode, 200, 1800);
        assertEquals(Math.round(450 * density), barcode.getLayoutParams().width);
        // The height follows the width, so the barcode stays square as it grows.
        assertEquals(Math.round(450 * density), barcode.getLayoutParams().height);
    }

    /**
     * Two fingers centred on x = 1000 at y = 400 start fromSpan apart, spread in four equal steps
     * to toSpan and then lift the second finger; 200 to 1800 gives spans of 600, 1000, 1400 and
     * 1800.
     */
    private static void pinch(View view, float fromSpan, float toSpan) {
        long down = SystemClock.uptimeMillis();
        float y = 400;
        view.dispatchTouchEvent(event(down, down, MotionEvent.ACTION_DOWN, y, 1000));
        // The pointer index 1 is shifted into the action, so the event says the second finger went
        // down.
        view.dispatchTouchEvent(event(down, down + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                y, 1000 - fromSpan / 2, 1000 + fromSpan / 2));
        for (int step = 1; step <= 4; step++) {
            // Evaluated left to right in float, so (1800 - 200) * 3 / 4 adds 1200 at step 3 with
            // nothing lost to integer division.
            float span = fromSpan + (toSpan - fromSpan) * step / 4;
            // Event times rise 20 ms per step after the second finger lands, so each move follows
            // the last.
            view.dispatchTouchEvent(event(down, down + 10 + 20 * step, MotionEvent.ACTION_MOVE, y, 1000 - span / 2, 1000 + span / 2));
        }
        view.dispatchTouchEvent(event(down, down + 200, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                y, 1000 - toSpan / 2, 1000 + toSpan / 2));
    }

    /**
     * Builds one pointer per x coordinate, all at the same y, and obtains the event with zero meta
     * state, buttons, device, edge flags, source and flags, and a precision of 1 on both axes.
     */
    private static MotionEvent event(long down, long time, int action, float y, float... xs) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids equal their indexes, so finger 0 and finger 1 keep the same ids in every
            // event of one gesture.
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = y;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        return MotionEvent.obtain(down, time, action, xs.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
