/*
 * Orders Schedule objects by ascending fare, compared as double values. Equal fares return 0, so a
 * stable sort keeps their original order.
 */
package com.evdafen.mobile.consumer.tools;

import com.evdafen.mobile.consumer.dao.Schedule;

import java.util.Comparator;

public class TotalFareComparator implements Comparator<Schedule> {

    @Override
    public int compare(Schedule s1, Schedule s2) {
        return ((s1.getFare().doubleValue() > s2.getFare().doubleValue())? 1 : ((s1.getFare().doubleValue() == s2.getFare().doubleValue())? 0 : -1));
    }
}
