/*
 * Persists a logged-in user's data in two stores: the encrypted customer and its transactions go
 * to the database, and the credentials, token, expiry and email go to shared preferences under
 * "_v2" keys. One execute overload runs this on the calling thread and returns the result. The
 * other runs the same work on AsyncTask's thread pool and reports through a callback. The database
 * part runs first, and a SQLException there returns false before any preference is written.
 */
package com.evdafen.mobile.consumer.usecase;

import android.content.Context;
import android.os.AsyncTask;

import com.evdafen.mobile.consumer.UI.Utility;
import com.evdafen.mobile.consumer.dao.Customer;
import com.evdafen.mobile.consumer.dao.Transaction;
import com.evdafen.mobile.consumer.dao.mapper.CustomerEncryptor;
import com.evdafen.mobile.consumer.db.DatabaseHelper;
import com.evdafen.mobile.consumer.tools.AsyncCallback;
import com.evdafen.mobile.consumer.tools.DataEncryptor;
import com.evdafen.mobile.consumer.tools.SecretKeyGenerator;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.HashMap;

import javax.crypto.Cipher;

public class SaveUserUseCase {

    /**
     * Saves the user vendor data
     *
     * @param context the app context
     * @param customer the entity to be persisted
     * @return result of operation
     */
    public boolean execute(Context context,
                           Customer customer,
                           String username,
                           String password,
                           boolean remember,
                           String authToken,
                           String authTokenExpires,
                           String memberEmailAddress) {
        // This is the blocking variant: the database and preference writes both happen on the
        // calling thread.
        return persistUserData(context, customer, username, password, remember, authToken, authTokenExpires, memberEmailAddress);
    }

    public void execute(Context context,
                        Customer customer,
                        String username,
                        String password,
                        boolean remember,
                        String authToken,
                        String authTokenExpires,
                        String memberEmailAddress,
                        AsyncCallback<Void> callback) {
        // The task runs on the shared thread pool executor rather than AsyncTask's default serial
        // executor, so it can run alongside other tasks.
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... voids) {
                return persistUserData(context, customer, username, password, remember, authToken, authTokenExpires, memberEmailAddress);
            }

            @Override
            protected void onPostExecute(Boolean saved) {
                // onPostExecute runs on the main thread, so the callback methods are called there;
                // with a null callback the result is dropped.
                super.onPostExecute(saved);
                if (callback != null) {
                    if (saved) {
                        callback.onSuccess(null);
                    } else {
                        callback.onFailure();
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private boolean persistUserData(Context context,
                                    Customer customer,
                                    String username,
                                    String password,
                                    boolean remember,
                                    String authToken,
                                    String authTokenExpires,
                                    String memberEmailAddress) {
        // The secret key and encrypt mode are set once and shared by the customer encryption and
        // the preference values written below.
        String secretKey = SecretKeyGenerator.retrieveSecretKey(context);
        DataEncryptor dataEncryptor = new DataEncryptor(secretKey);
        dataEncryptor.setMode(Cipher.ENCRYPT_MODE);

        try {
            DatabaseHelper databaseHelper = DatabaseHelper.getHelper(context);
            Dao<Customer, Integer> customerDao = databaseHelper.getCustomerDao();
            Dao<Transaction, Integer> transactionsDao = databaseHelper.getTransactionsDao();

            Customer encryptedCustomer = CustomerEncryptor.encryptCustomerDao(dataEncryptor, customer);

            // Delete old transactions
            transactionsDao.delete(transactionsDao.queryForAll());

            // persist transactions
            if (encryptedCustomer != null && encryptedCustomer.getTransactions() != null) {
                // Here old transactions are cleared and the new ones inserted before the customer
                // row is written, the reverse of the order in SaveCustomerUseCase.
                for (Transaction transaction : encryptedCustomer.getTransactions()) {
                    transactionsDao.createIfNotExists(transaction);
                }
            }

            // persist or update customer
            customerDao.createOrUpdate(encryptedCustomer);
        } catch (SQLException e) {
            // Returning here skips the preference writes, so a failed save leaves the earlier
            // credentials and token as they were.
            return false;
        }

        HashMap<String, String> userData = new HashMap<>();

        // Username and password are stored only when remembered. Without "remember", null entries
        // remove any earlier values.
        if (remember) {
            userData.put("username_v2", dataEncryptor.encrypt(username));
            userData.put("password_v2", dataEncryptor.encrypt(password));
        } else {
            userData.put("username_v2", null);
            userData.put("password_v2", null);
        }

        // Remember is stored as the text "true" or "false". The expiry on the next lines is stored
        // as given, without encryption, while the token and email are encrypted.
        userData.put("remember_v2", String.valueOf(remember));
        userData.put("auth-token_v2", dataEncryptor.encrypt(authToken));
        userData.put("auth_token_expires_v2", authTokenExpires);
        userData.put("member_email_address_v2", dataEncryptor.encrypt(memberEmailAddress));
        Utility.writeSharedValue(context, userData);

        return true;
    }

}
