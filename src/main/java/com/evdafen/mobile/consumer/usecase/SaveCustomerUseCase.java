/*
 * Stores a customer in encrypted form and replaces the saved transactions with that customer's
 * list. It encrypts the customer with an encrypting DataEncryptor and writes it with
 * createOrUpdate. It then deletes every transaction row and inserts each transaction from the
 * encrypted customer. The result is true unless a SQLException occurs; in that case any steps
 * already done stay done and false is returned.
 */
package com.evdafen.mobile.consumer.usecase;

import android.content.Context;

import com.evdafen.mobile.consumer.dao.Customer;
import com.evdafen.mobile.consumer.dao.Transaction;
import com.evdafen.mobile.consumer.dao.mapper.CustomerEncryptor;
import com.evdafen.mobile.consumer.db.DatabaseHelper;
import com.evdafen.mobile.consumer.tools.DataEncryptor;
import com.evdafen.mobile.consumer.tools.SecretKeyGenerator;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

import javax.crypto.Cipher;

public class SaveCustomerUseCase {

    /**
     * Saves the vendor data of a Customer
     *
     * @param context the app context
     * @param customer the entity to be persisted
     * @return result of operation
     */
    public boolean execute(Context context, Customer customer) {
        return persistCustomer(context, customer);
    }

    private boolean persistCustomer(Context context, Customer customer) {
        boolean isSuccess = true;
        String secretKey = SecretKeyGenerator.retrieveSecretKey(context);
        DataEncryptor dataEncryptor = new DataEncryptor(secretKey);
        dataEncryptor.setMode(Cipher.ENCRYPT_MODE);

        try {
            DatabaseHelper databaseHelper = DatabaseHelper.getHelper(context);
            Dao<Customer, Integer> customerDao = databaseHelper.getCustomerDao();
            Dao<Transaction, Integer> transactionsDao = databaseHelper.getTransactionsDao();

            Customer encryptedCustomer = CustomerEncryptor.encryptCustomerDao(dataEncryptor, customer);

            // persist or update customer
            customerDao.createOrUpdate(encryptedCustomer);

            // Clearing all rows first leaves the table holding only this customer's transactions,
            // and createIfNotExists then adds each one. The transactions are taken from the
            // encrypted copy, so they are stored in whatever form CustomerEncryptor produced.
            transactionsDao.delete(transactionsDao.queryForAll());
            // persist transactions
            if (encryptedCustomer != null && encryptedCustomer.getTransactions() != null) {
                for (Transaction transaction : encryptedCustomer.getTransactions()) {
                    transactionsDao.createIfNotExists(transaction);
                }
            }
        } catch (SQLException e) {
            isSuccess = false;
        }

        return isSuccess;
    }

}
