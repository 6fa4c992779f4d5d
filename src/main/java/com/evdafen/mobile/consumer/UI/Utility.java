package com.evdafen.mobile.consumer.UI;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;

import com.evdafen.mobile.consumer.model.Trip;
import com.evdafen.mobile.consumer.service.Servers;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers shared by the screens: the app's shared values, dialogs, dates and sizes.
 */
public class Utility {
    /**
     * The preferences file every screen reads and writes.
     */
    public static final String PREFERENCES = "com.evdafen.consumer.data";

    private static final String[] LOCATION_SELECTION_KEYS = {
            "origin_id", "origin_city", "origin_state", "origin_name", "origin_display",
            "destination_id", "destination_city", "destination_state", "destination_name", "destination_display"};

    private static final String[] SCHEDULE_SEARCH_KEYS = {
            "departure_date", "return_date", "selected_schedules", "purchaseItem_id", "depart_arrival_time"};

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * @return the stored text, or null when the key is absent
     */
    public static String getSharedValue(Context context, String key) {
        return getPreferences(context).getString(key, null);
    }

    /**
     * Stores the value, or removes the key when the value is null.
     */
    public static void writeSharedValue(Context context, String key, String value) {
        HashMap<String, String> values = new HashMap<>();
        values.put(key, value);
        writeSharedValue(context, values);
    }

    /**
     * Stores every value at once; a null value removes its key.
     */
    public static void writeSharedValue(Context context, HashMap<String, String> values) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            if (entry.getValue() == null) {
                editor.remove(entry.getKey());
            } else {
                editor.putString(entry.getKey(), entry.getValue());
            }
        }
        editor.commit();
    }

    /**
     * Stores the trips (serialized, as Base64 text) under the key.
     */
    public static void writeSharedValue(Context context, String key, List<Trip> trips) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(new ArrayList<>(trips));
            out.close();
            writeSharedValue(context, key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @return the trips stored under "MyTrips", or null when there are none
     */
    @SuppressWarnings("unchecked")
    public static List<Trip> retrieveMyTrips(Context context) {
        String stored = getSharedValue(context, "MyTrips");
        if (stored == null) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(stored, Base64.NO_WRAP)));
            return (List<Trip>) in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Forgets the chosen origin and destination stations.
     */
    public static void clearSearchLocationSelection(Context context) {
        removeSharedValues(context, LOCATION_SELECTION_KEYS);
    }

    /**
     * Forgets the stations, dates and picks of the last schedule search.
     */
    public static void clearScheduleSearchData(Context context) {
        removeSharedValues(context, LOCATION_SELECTION_KEYS);
        removeSharedValues(context, SCHEDULE_SEARCH_KEYS);
    }

    private static void removeSharedValues(Context context, String[] keys) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.commit();
    }

    /**
     * @return the app's version name, or "" when it cannot be read
     */
    public static String getVersionName(Context context) {
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * @return a dialog with the title, the text and an OK button that closes it
     */
    public static Dialog createEvdaFenInformationalDialog(Context context, String title, String text) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(text)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    /**
     * @return the login address for the user name and password
     */
    public static String buildAuthenticationURL(Context context, String user, String password) {
        return Servers.url("https://www.coachline.example/services")
                + "/login?username=" + encode(user) + "&password=" + encode(password);
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * @return the messages one after another, each already ending in its line break
     */
    public static String generateErrorMessage(ArrayList<String> messages) {
        StringBuilder sb = new StringBuilder();
        for (String message : messages) {
            sb.append(message);
        }
        return sb.toString().trim();
    }

    public static long generateJanFirst1800InMillisec() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(1800, Calendar.JANUARY, 1);
        return calendar.getTimeInMillis();
    }

    public static DisplayMetrics getScreenSize(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics;
    }

    public static int convertDpToPixel(float dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * @return whether the soft keyboard covers part of the view's window
     */
    public static boolean isKeyboardUp(View view) {
        Rect visible = new Rect();
        view.getWindowVisibleDisplayFrame(visible);
        int covered = view.getRootView().getHeight() - visible.height();
        return covered > convertDpToPixel(100, view.getContext());
    }

    /**
     * @return the date of a server date such as "/Date(1735729200000-0600)/" (its milliseconds)
     */
    public static Date convertDate(String serverDate) {
        Matcher matcher = Pattern.compile("\\d+").matcher(serverDate);
        matcher.find();
        return new Date(Long.parseLong(matcher.group()));
    }

    /**
     * @return the same clock time on the same day, read as Central time
     */
    public static DateTime swapTimeZoneWithCentralTime(DateTime dateTime) {
        return dateTime.withZoneRetainFields(DateTimeZone.forID("America/Chicago"));
    }

    /**
     * @return the month of a card expiry "MMYY"
     */
    public static String extractCardMonth(String expiration) {
        return expiration.substring(0, 2);
    }

    /**
     * @return the year of a card expiry "MMYY"
     */
    public static String extractCardYear(String expiration) {
        return expiration.substring(2, 4);
    }

    public static List<String> getCanadaStateList() {
        return Arrays.asList("AB", "BC", "MB", "NB", "NL", "NS", "NT", "NU", "ON", "PE", "QC", "SK", "YT");
    }
}
