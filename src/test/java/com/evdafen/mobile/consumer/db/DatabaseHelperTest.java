package com.evdafen.mobile.consumer.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.evdafen.mobile.consumer.dao.BaseLocation;
import com.evdafen.mobile.consumer.dao.Destination;
import com.evdafen.mobile.consumer.dao.Location;
import com.evdafen.mobile.consumer.tools.LocationComparator;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    private final DatabaseHelper helper = DatabaseHelper.getHelper(RuntimeEnvironment.getApplication());

    private static List<String> displays(List<BaseLocation> rows) {
        List<String> out = new ArrayList<>();
        for (BaseLocation row : rows) {
            out.add((row.isGroup() ? "# " : "") + row.getDisplay());
        }
        return out;
    }

    private static TreeSet<Integer> ids(Iterable<Destination> destinations) {
        TreeSet<Integer> out = new TreeSet<>();
        for (Destination destination : destinations) {
            out.add(destination.getId());
        }
        return out;
    }

    @Test
    public void firstOpenSeedsTheStationsTheOriginSearchListsUnderCityHeaders() throws Exception {
        // The origin search's queries (LocationSearchActivity.initDataForOrigin).
        QueryBuilder<Location, Integer> qb = helper.getLocationDao().queryBuilder();
        qb.orderBy("City", true);
        List<BaseLocation> data = new ArrayList<BaseLocation>(qb.query());
        qb.selectColumns("City");
        qb.groupBy("City");
        for (Location city : qb.query()) {
            city.setGroup(true);
            data.add(city);
        }
        Collections.sort(data, new LocationComparator());

        assertEquals(List.of("# Chicago", "Chicago Midway Airport", "Chicago Union Station",
                "# Madison", "Madison Memorial Union", "# Milwaukee", "Milwaukee Intermodal Station",
                "# Minneapolis", "Minneapolis Downtown", "# St. Louis", "St. Louis Gateway Station"), displays(data));
    }

    @Test
    public void destinationsCarryTheirStationIdAndRunBothWays() throws Exception {
        Dao<Location, Integer> locations = helper.getLocationDao();
        Location union = locations.queryForId(1);
        assertEquals("225 S Canal St", union.getAddress1());
        assertEquals("60606", union.getZipcode());
        assertTrue(union.getLocationDesc().length() > 20);
        assertEquals(new TreeSet<>(List.of(3, 4, 5, 6)), ids(union.getDestinations()));

        // The destination search and the station screens go on from a destination to its station.
        Destination milwaukee = null;
        for (Destination destination : union.getDestinations()) {
            if (destination.getId() == 3) milwaukee = destination;
        }
        assertEquals("Milwaukee Intermodal Station", milwaukee.getDisplay());
        assertEquals("WI", milwaukee.getState());
        assertEquals(new TreeSet<>(List.of(1, 2, 4, 5)), ids(milwaukee.getLocation().getDestinations()));
        assertEquals("Milwaukee", locations.queryForId(milwaukee.getId()).getCity());
        assertEquals(new TreeSet<>(List.of(1)), ids(locations.queryForId(6).getDestinations()));
    }
}
