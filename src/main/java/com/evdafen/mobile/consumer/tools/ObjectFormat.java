package com.evdafen.mobile.consumer.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Reads the dates the screens store ("yyyy-MM-dd" and "yyyy-M-d"; one pattern reads both).
 */
public class ObjectFormat {
    private static final String STORED_DATE = "yyyy-M-d";

    /**
     * @return the date at midnight, or today at midnight when the text is no date
     */
    public static Calendar formatStrToCal(String date) {
        Calendar calendar = Calendar.getInstance();
        Date parsed = parse(date);
        if (parsed != null) {
            calendar.setTime(parsed);
        }
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * @return the date written out, for example "Tuesday, March 5, 2024"; text that is no date
     * comes back as it is
     */
    public static String formatDate(String date) {
        Date parsed = parse(date);
        if (parsed == null) {
            return date;
        }
        return new SimpleDateFormat("EEEE, MMMM d, yyyy").format(parsed);
    }

    static Date parse(String date) {
        if (date == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(STORED_DATE);
        format.setLenient(false);
        try {
            return format.parse(date.trim());
        } catch (ParseException e) {
            return null;
        }
    }
}
