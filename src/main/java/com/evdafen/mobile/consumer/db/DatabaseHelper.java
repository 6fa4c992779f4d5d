/*
 * Opens the app's SQLite file through ORMLite. onCreate makes every table in TABLES and then seeds
 * the stations, while onUpgrade drops them all and runs onCreate again. getHelper hands out one
 * shared instance for the application context. The typed DAO getters each go through ORMLite's
 * getDao, which caches one DAO per class.
 */
package com.evdafen.mobile.consumer.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.evdafen.mobile.consumer.dao.Customer;
import com.evdafen.mobile.consumer.dao.Destination;
import com.evdafen.mobile.consumer.dao.Location;
import com.evdafen.mobile.consumer.dao.Purchase;
import com.evdafen.mobile.consumer.dao.PurchaseItem;
import com.evdafen.mobile.consumer.dao.Schedule;
import com.evdafen.mobile.consumer.dao.Segment;
import com.evdafen.mobile.consumer.dao.Transaction;
import com.google.gson.Gson;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.List;

/**
 * The app's database. The tables are made on first open, and the stations and their destinations
 * are then filled from the stations file shipped in the assets.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static final String DATABASE_NAME = "evdafen.db";
    /**
     * Raising this number makes the next open run onUpgrade, which drops every table, including
     * purchases and the customer, before seeding again.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String STATIONS_FILE = "stations.json";
    /**
     * onCreate and onUpgrade both walk this list, so an entity class missing from it never gets a
     * table and is never dropped.
     */
    private static final Class<?>[] TABLES = {Location.class, Destination.class, Schedule.class, Segment.class,
            Purchase.class, PurchaseItem.class, Customer.class, Transaction.class};

    private static DatabaseHelper helper;

    private final Context context;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // Holds the application context rather than the caller's activity, so the instance kept in
        // the static field does not hold on to an activity; getHelper compares against this.
        this.context = context.getApplicationContext();
    }

    /**
     * @return the helper the app shares
     */
    public static synchronized DatabaseHelper getHelper(Context context) {
        // A new helper replaces the old one only when there is none yet or the application context
        // differs; the old one is not closed here.
        if (helper == null || helper.context != context.getApplicationContext()) {
            helper = new DatabaseHelper(context);
        }
        return helper;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            for (Class<?> table : TABLES) {
                TableUtils.createTable(connectionSource, table);
            }
            // Seeding runs only on a first create or after an upgrade. SQLiteOpenHelper runs
            // onCreate inside a transaction, so any failure rolls it back, and the
            // IllegalStateException fails the open instead of leaving empty station tables.
            seedStations();
        } catch (Exception e) {
            throw new IllegalStateException("Cannot create the database", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            for (Class<?> table : TABLES) {
                // ignoreErrors true lets a table that is already missing be skipped instead of
                // stopping the drop loop.
                TableUtils.dropTable(connectionSource, table, true);
            }
        } catch (SQLException e) {
            throw new IllegalStateException("Cannot upgrade the database", e);
        }
        // Called outside the try, so a failure here comes up as onCreate's own
        // IllegalStateException.
        onCreate(database, connectionSource);
    }

    /**
     * The stations file: {"stations": [Location fields], "routes": [[id, id]]}; a coach runs each
     * route both ways.
     */
    private static class Stations {
        /**
         * Gson fills these two fields by name. Both keys must be in the file, since a missing one
         * leaves its list null and the loop over it throws.
         */
        List<Location> stations;
        List<int[]> routes;
    }

    private void seedStations() throws Exception {
        Stations stations;
        // try-with-resources closes the asset stream even when Gson throws.
        try (Reader reader = new InputStreamReader(context.getAssets().open(STATIONS_FILE), StandardCharsets.UTF_8)) {
            stations = new Gson().fromJson(reader, Stations.class);
        }
        Dao<Location, Integer> locationDao = getLocationDao();
        Dao<Destination, Integer> destinationDao = getDao(Destination.class);
        // Every station is written before any route, so the lookups below can find both ends.
        for (Location location : stations.stations) {
            locationDao.create(location);
        }
        for (int[] route : stations.routes) {
            // Every route id must name a station in the file. Otherwise queryForId returns null,
            // the Destination constructor throws on it, and onCreate fails.
            Location one = locationDao.queryForId(route[0]);
            Location other = locationDao.queryForId(route[1]);
            // Each route makes two rows, one per direction: route [1, 2] adds destination 2 under
            // origin 1 and destination 1 under origin 2.
            destinationDao.create(new Destination(one, other));
            destinationDao.create(new Destination(other, one));
        }
    }

    /**
     * Schedules are keyed by a String, unlike the other tables.
     */
    public Dao<Schedule, String> getScheduleDao() throws SQLException {
        return getDao(Schedule.class);
    }

    public Dao<Segment, Integer> getSegmentDao() throws SQLException {
        return getDao(Segment.class);
    }

    public Dao<Location, Integer> getLocationDao() throws SQLException {
        return getDao(Location.class);
    }

    public Dao<PurchaseItem, Integer> getPurchaseItemDao() throws SQLException {
        return getDao(PurchaseItem.class);
    }

    public Dao<Purchase, Integer> getPurchaseDao() throws SQLException {
        return getDao(Purchase.class);
    }

    public Dao<Customer, Integer> getCustomerDao() throws SQLException {
        return getDao(Customer.class);
    }

    public Dao<Transaction, Integer> getTransactionsDao() throws SQLException {
        return getDao(Transaction.class);
    }
}
