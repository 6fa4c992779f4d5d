package com.evdafen.mobile.consumer.tools;

import com.evdafen.mobile.consumer.dao.BaseLocation;

import java.util.Comparator;

/**
 * Orders stations by city, each city's header row directly before its stations, and the stations
 * of one city by what they display.
 */
public class LocationComparator implements Comparator<BaseLocation> {

    @Override
    public int compare(BaseLocation l1, BaseLocation l2) {
        int byCity = l1.getCity().compareToIgnoreCase(l2.getCity());
        if (byCity != 0) {
            return byCity;
        }
        if (l1.isGroup() != l2.isGroup()) {
            return l1.isGroup() ? -1 : 1;
        }
        return l1.getDisplay().compareToIgnoreCase(l2.getDisplay());
    }
}
