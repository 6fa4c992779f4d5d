package com.evdafen.mobile.consumer.tools;

/**
 * Compares two stored date strings by the day they name, whichever of the two stored forms each
 * one uses.
 */
public class DateStringComparator {

    /**
     * @return below 0 when date1 is the earlier day, 0 for the same day, above 0 when it is later
     */
    public static int compare(String date1, String date2) {
        return ObjectFormat.formatStrToCal(date1).compareTo(ObjectFormat.formatStrToCal(date2));
    }
}
