package com.evdafen.mobile.consumer.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evdafen.mobile.consumer.dao.Schedule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.TimeZone;

/** The trip search's schedule call, made as the search screens make it. */
@RunWith(RobolectricTestRunner.class)
public class EvdaFenServiceTest {
    @Rule
    public ReplacementServer replacementServer = new ReplacementServer();

    private static String day(int daysFromToday) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("America/Chicago"));
        calendar.add(Calendar.DAY_OF_MONTH, daysFromToday);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d");
        format.setTimeZone(calendar.getTimeZone());
        return format.format(calendar.getTime());
    }

    @Test
    public void findsTheRoutesDeparturesOnTheDateWithPartyFaresAndSeats() {
        EvdaFenService bbs = new EvdaFenService_(RuntimeEnvironment.getApplication());
        bbs.setHeader("Content-Type", "application/json");
        String date = day(1);
        Collection<Schedule> schedules = bbs.searchSchedule(3, 1, date, 2, 0, false);

        SimpleDateFormat local = new SimpleDateFormat("yyyy-M-d HH:mm");
        local.setTimeZone(TimeZone.getTimeZone("America/Chicago"));
        List<String> departures = new ArrayList<>();
        for (Schedule schedule : schedules) {
            departures.add(local.format(schedule.getDepartureDateTime()));
            assertEquals(95, (schedule.getArrivalDateTime().getTime() - schedule.getDepartureDateTime().getTime()) / 60000);
            assertEquals(36.0, schedule.getFare(), 0.001);
            assertArrayEquals(new Double[] {18.0, 18.0}, schedule.getFares());
            assertEquals(50, schedule.getAvailable().intValue());
            assertEquals(Boolean.FALSE, schedule.isIsDeparted());
            assertEquals(1, schedule.getDurationHours());
            assertEquals(35, schedule.getDurationMinutes());
        }
        assertEquals(List.of(date + " 06:30", date + " 09:15", date + " 12:00", date + " 15:30", date + " 18:45"), departures);
    }

    @Test
    public void marksYesterdaysDeparturesDepartedAndFindsNoneOffTheRoutes() {
        EvdaFenService bbs = new EvdaFenService_(RuntimeEnvironment.getApplication());
        Collection<Schedule> yesterday = bbs.searchSchedule(1, 4, day(-1), 1, 0, false);
        assertEquals(3, yesterday.size());
        for (Schedule schedule : yesterday) {
            assertTrue(schedule.isIsDeparted());
        }
        assertTrue(bbs.searchSchedule(2, 5, day(1), 1, 0, false).isEmpty());
    }
}
