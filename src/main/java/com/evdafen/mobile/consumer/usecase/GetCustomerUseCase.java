/*
 * Loads the single stored customer and returns it decrypted. It builds a decrypting DataEncryptor
 * from the app's secret key, reads the row with id 1 through the customer DAO and hands that row
 * to CustomerEncryptor. The result is null when no such row exists or a SQLException occurs, so
 * callers must handle a missing customer.
 */
package com.evdafen.mobile.consumer.usecase;

import android.content.Context;

import com.evdafen.mobile.consumer.dao.Customer;
import com.evdafen.mobile.consumer.dao.mapper.CustomerEncryptor;
import com.evdafen.mobile.consumer.db.DatabaseHelper;
import com.evdafen.mobile.consumer.tools.DataEncryptor;
import com.evdafen.mobile.consumer.tools.SecretKeyGenerator;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

import javax.crypto.Cipher;

public class GetCustomerUseCase {

    /**
     * Retrieves Customer's vendor data
     *
     * @param context the app context
     * @return the segment on customer's vendor data
     */
    public Customer execute(Context context) {
        return retrieveCustomer(context);
    }

    private Customer retrieveCustomer(Context context) {
        Customer customer = null;
        try {
            String secretKey = SecretKeyGenerator.retrieveSecretKey(context);
            DataEncryptor dataEncryptor = new DataEncryptor(secretKey);
            dataEncryptor.setMode(Cipher.DECRYPT_MODE);
            DatabaseHelper databaseHelper = DatabaseHelper.getHelper(context);
            Dao<Customer, Integer> customerDao = databaseHelper.getCustomerDao();
            // Only id 1 is read, the same row that ClearOldVersionCacheUseCase deletes.
            Customer encryptedCustomer = customerDao.queryForId(1);
            if (encryptedCustomer != null) {
                customer = CustomerEncryptor.decryptCustomerDao(dataEncryptor, encryptedCustomer);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return customer;
    }

}
