/*
 * Removes data kept under an older storage layout in three independent steps. It writes null for
 * the unsuffixed preference keys, deletes the customer row with id 1 and every transaction row
 * through the database helper's DAOs, and then deletes the cached parameters file. A database
 * failure is only printed, so it does not stop the file deletion.
 */
package com.evdafen.mobile.consumer.usecase;

import android.content.Context;

import com.evdafen.mobile.consumer.UI.Utility;
import com.evdafen.mobile.consumer.dao.Customer;
import com.evdafen.mobile.consumer.dao.Transaction;
import com.evdafen.mobile.consumer.db.DatabaseHelper;
import com.j256.ormlite.dao.Dao;

import java.io.File;
import java.sql.SQLException;
import java.util.HashMap;

public class ClearOldVersionCacheUseCase {

    public void execute(Context context) {
        clearOldVersionData(context);
    }

    private void clearOldVersionData(Context context) {
        // These keys lack the "_v2" suffix that the current save and get use cases write and read,
        // so the newer values are not touched here.
        HashMap<String, String> oldUserData = new HashMap<>();
        oldUserData.put("auth-token", null);
        oldUserData.put("auth_token_expires", null);
        oldUserData.put("member_email_address", null);
        oldUserData.put("username", null);
        oldUserData.put("password", null);
        oldUserData.put("remember", null);
        Utility.writeSharedValue(context, oldUserData);

        try {
            DatabaseHelper databaseHelper = DatabaseHelper.getHelper(context);
            Dao<Customer, Integer> customerDao = databaseHelper.getCustomerDao();
            customerDao.deleteById(1);

            Dao<Transaction, Integer> transactionsDao = databaseHelper.getTransactionsDao();
            transactionsDao.delete(transactionsDao.queryForAll());

        } catch (SQLException e) {
            e.printStackTrace();
        }

        // Delete existing cached parameters
        try {
            File cachedParametersFile = new File(context.getCacheDir(), "appParameters.dat");
            cachedParametersFile.delete();
        } catch (Exception ignored) {}

    }
}
