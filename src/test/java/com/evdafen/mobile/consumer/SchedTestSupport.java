/*
 * Holds the setup shared by the schedule and cart tests: the application context and its
 * DatabaseHelper, and preferences laid out as the planning screens leave them. It also builds
 * schedule JSON in the search's wire shape, an HttpServer handler that answers fixed schedules and
 * records queries, and cart items stored with their schedules and stations. One scheduleJson
 * string can serve both as a server answer and, through cartItem, as a stored row.
 */
package com.evdafen.mobile.consumer;

import android.content.Context;
import android.content.SharedPreferences;

import com.evdafen.mobile.consumer.dao.Location;
import com.evdafen.mobile.consumer.dao.PurchaseItem;
import com.evdafen.mobile.consumer.dao.Schedule;
import com.evdafen.mobile.consumer.db.DatabaseHelper;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.joda.time.DateTime;
import org.robolectric.RuntimeEnvironment;

/** Shared steps of the trip search and cart tests. */
final class SchedTestSupport {
    /**
     * Both are in milliseconds, so HOUR = 3600000 and DAY = 86400000; test times are built as now
     * plus multiples of these.
     */
    static final long HOUR = 3600000, DAY = 24 * HOUR;

    private SchedTestSupport() {
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Gives the tests DAO access to the database of the Robolectric application.
     */
    static DatabaseHelper db() {
        return DatabaseHelper.getHelper(app());
    }

    /**
     * Formats in the JVM default time zone as yyyy-MM-dd, the form the departure_date and
     * return_date preferences hold.
     */
    static String day(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
    }

    /** The stations and dates a planned trip leaves in the preferences, as the planning screens save them. */
    static void planTrip(int originId, int destinationId, boolean oneWay, String passengers, long departs, long returns)
            throws Exception {
        SharedPreferences.Editor editor = ShellTestSupport.prefs().edit();
        // Makes one pass per station, with the key prefix picked by comparing the id to originId.
        // If both ids are equal, both passes write origin_ keys and no destination keys are set.
        for (int id : new int[] {originId, destinationId}) {
            Location station = db().getLocationDao().queryForId(id);
            String key = id == originId ? "origin_" : "destination_";
            editor.putInt(key + "id", id).putString(key + "name", station.getName()).putString(key + "display", station.getDisplay())
                    .putString(key + "city", station.getCity()).putString(key + "state", station.getState());
        }
        // A selector of 1 means one way and 0 means round trip; both dates are written even for a
        // one-way trip.
        editor.putInt("OneWayRoundTripSelector", oneWay ? 1 : 0).putString("nbr_passenger", passengers)
                .putString("departure_date", day(departs)).putString("return_date", day(returns)).commit();
    }

    /** A schedule as the search answers it. */
    static String scheduleJson(int id, long departs, long arrives, double fare, int available, boolean walkup, boolean departed) {
        // Locale.US keeps a decimal point in the fares, so 18.5 becomes 18.50 under any default
        // locale. The id fills both ScheduleId and ScheduleNBR. The fare fills Fare, WalkupFare
        // and the single Fares entry, and both dates use the /Date(millis-0600)/ form.
        return String.format(java.util.Locale.US, "{\"ScheduleId\":%d,\"ScheduleNBR\":%d,\"DepartureDate\":\"/Date(%d-0600)/\","
                        + "\"ArrivalDate\":\"/Date(%d-0600)/\",\"Available\":%d,\"AvailableWheelchair\":1,\"Fare\":%.2f,"
                        + "\"Cancelled\":false,\"IsWalkup\":%b,\"WalkupFare\":%.2f,\"Fares\":[%.2f],\"IsDeparted\":%b,"
                        + "\"DurationString\":\"1:00\",\"Segments\":[]}",
                id, id, departs, arrives, available, fare, walkup, fare, fare, departed);
    }

    /** Replaces the server's schedule search with one that answers these schedules; returns the queries it gets. */
    static List<String> answerSchedules(HttpServer server, String... schedules) {
        // The server's handler thread adds queries while the test reads the list, so a thread-safe
        // list is used.
        List<String> queries = new CopyOnWriteArrayList<>();
        // The body is built once; every request gets the same bytes, with their length sent in the
        // headers first.
        byte[] body = ("[" + String.join(",", schedules) + "]").getBytes(StandardCharsets.UTF_8);
        // HttpServer.removeContext throws IllegalArgumentException when no handler is registered
        // at the path, so the server passed in must already serve schedules.
        server.removeContext("/services/schedules");
        server.createContext("/services/schedules", exchange -> {
            queries.add(exchange.getRequestURI().getQuery());
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        return queries;
    }

    /** Puts a trip in the cart (state 0), as choosing its schedules does. */
    static PurchaseItem cartItem(String departure, String ret, int originId, int destinationId, DateTime created) throws Exception {
        PurchaseItem item = new PurchaseItem();
        item.setDepartureSchedule(stored(departure));
        // A null return string leaves a one-way trip with no return schedule row.
        item.setReturnSchedule(ret == null ? null : stored(ret));
        item.setOrigin(db().getLocationDao().queryForId(originId));
        item.setDestination(db().getLocationDao().queryForId(destinationId));
        item.setCreatedDate(created);
        item.setState(0);
        db().getPurchaseItemDao().create(item);
        return item;
    }

    private static Schedule stored(String json) throws Exception {
        Schedule schedule = new Gson().fromJson(json, Schedule.class);
        // The stored id joins the schedule id and the departure millis as text, for example 1100
        // and 1700000000000 give "11001700000000000"; ScheduleActivityTest expects this form in
        // selected_schedules.
        schedule.setId(String.valueOf(schedule.getScheduleId()) + schedule.getDepartureDateTime().getTime());
        schedule.setState(0);
        db().getScheduleDao().create(schedule);
        return schedule;
    }
}
