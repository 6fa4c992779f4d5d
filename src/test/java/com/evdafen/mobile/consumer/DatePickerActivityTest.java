/*
 * Drives the date picker the way the planning screen uses it, under Robolectric. The planning
 * activity starts the picker for a result, and the test taps dates and Done, then feeds the result
 * back through a pause and a resume. It checks the labels the picker shows, the millisecond extras
 * it returns and the day strings the planning screen stores, first for a round trip and then for a
 * one-way trip.
 */
package com.evdafen.mobile.consumer;

import static com.evdafen.mobile.consumer.SchedTestSupport.DAY;
import static com.evdafen.mobile.consumer.SchedTestSupport.day;
import static com.evdafen.mobile.consumer.ScheduleActivityTest.click;
import static com.evdafen.mobile.consumer.ShellTestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class DatePickerActivityTest {

    /** Opens the picker from the planning screen, taps the dates, taps Done and hands the result back. */
    private static Intent pick(ActivityController<ScheduleActivity> planning, int dateView, long... dates) throws Exception {
        click(planning.get(), dateView);
        ShadowActivity.IntentForResult opened = shadowOf(planning.get()).getNextStartedActivityForResult();
        // 6 is the request code the planning screen starts the picker with.
        assertEquals(6, opened.requestCode);
        DatePickerActivity picker = Robolectric.buildActivity(DatePickerActivity.class, opened.intent).setup().get();
        for (long date : dates) {
            picker.onDateSelected(new Date(date));
        }
        String shown = ((TextView) picker.findViewById(R.id.departure_date_text)).getText() + " / "
                + ((TextView) picker.findViewById(R.id.return_date_text)).getText();
        picker.findViewById(R.id.done_btn).performClick();
        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        // Pausing first follows the platform order, in which the caller gets its result while
        // paused and only then resumes.
        planning.pause();
        shadowOf(planning.get()).receiveResult(opened.intent, Activity.RESULT_OK, result);
        planning.resume();
        // The shown labels go back in the result intent so the caller can check them together with
        // the returned extras.
        return result.putExtra("shown", shown);
    }

    @Test
    public void picksTwoDatesForARoundTripAndOneForAOneWayTrip() throws Exception {
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        // Departure is three DAYs and one HOUR after today's midnight, and the return is four DAYs
        // after that; both exact values must come back unchanged in the extras.
        long out = midnight.getTimeInMillis() + 3 * DAY + SchedTestSupport.HOUR, back = out + 4 * DAY;
        // Starts the planning screen in round-trip mode (value 0), so the first pick takes two
        // dates.
        prefs().edit().putInt("OneWayRoundTripSelector", 0).commit();
        ActivityController<ScheduleActivity> planning = Robolectric.buildActivity(ScheduleActivity.class).setup();

        Intent result = pick(planning, R.id.departureDate, out, back);
        // The picker's labels use weekday, month name and two-digit day, unlike the stored strings
        // checked through day().
        SimpleDateFormat shown = new SimpleDateFormat("EEEE, MMMM dd");
        assertEquals(shown.format(out) + " / " + shown.format(back), result.getStringExtra("shown"));
        assertEquals(out, result.getLongExtra("timeInMillisDepart", 0));
        assertEquals(back, result.getLongExtra("timeInMillisReturn", 0));
        assertEquals(day(out), prefs().getString("departure_date", null));
        assertEquals(day(back), prefs().getString("return_date", null));
        assertEquals(new SimpleDateFormat("dd").format(back),
                ((TextView) planning.get().findViewById(R.id.returnDD)).getText().toString());

        // In one-way mode a single date is picked. The return extra comes back as 0 rather than
        // the default of -1, so it is present, and the stored return date follows the departure.
        click(planning.get(), R.id.owButton);
        result = pick(planning, R.id.departureDate, back);
        assertEquals(0, result.getLongExtra("timeInMillisReturn", -1));
        assertEquals(day(back), prefs().getString("departure_date", null));
        assertEquals(day(back), prefs().getString("return_date", null));
    }
}
