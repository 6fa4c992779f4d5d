/*
 * Builds a persistence-layer Customer from a model Customer by copying the contact details and
 * reward counters one field at a time. Each trip record becomes a Transaction that points back at
 * the new customer. The result is a new object, and the input is only read.
 */
package com.evdafen.mobile.consumer.dao.mapper;

import com.evdafen.mobile.consumer.dao.Customer;
import com.evdafen.mobile.consumer.dao.Transaction;
import com.evdafen.mobile.consumer.model.FutureTripRecord;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Mapper between model entity and persistent data class.
 */
final public class CustomerDaoMapper {
    /**
     * Map from future trips customer entity to customer data entity.
     */
    public static Customer convertToCustomerDao(com.evdafen.mobile.consumer.model.Customer futureTripsCustomer) {
        Customer daoCustomer = new Customer();

        // do the customer
        daoCustomer.setFirstName(futureTripsCustomer.getFirstName());
        daoCustomer.setLastName(futureTripsCustomer.getLastName());
        daoCustomer.setAddress1(futureTripsCustomer.getAddress1());
        daoCustomer.setAddress2(futureTripsCustomer.getAddress2());
        daoCustomer.setCity(futureTripsCustomer.getCity());
        daoCustomer.setState(futureTripsCustomer.getState());
        daoCustomer.setZipcode(futureTripsCustomer.getZipcode());
        daoCustomer.setEmailAddress(futureTripsCustomer.getEmailAddress());
        daoCustomer.setTripsEarned(futureTripsCustomer.getTripsEarned());
        daoCustomer.setPointsNextReward(futureTripsCustomer.getPointsNextReward());
        daoCustomer.setPointsEarned(futureTripsCustomer.getPointsEarned());

        // do the associated transactions
        List<FutureTripRecord> futureTripRecords = futureTripsCustomer.getFutureTripRecords();
        Collection<Transaction> transactions = new ArrayList<>();

        // Transactions are set only when the model has at least one trip record. With a null or
        // empty list, setTransactions is never called, so the new customer keeps whatever its
        // constructor gave it.
        if ((futureTripRecords != null) && (!futureTripRecords.isEmpty())) {

            for (int i = 0; i < futureTripRecords.size(); i++) {
                Transaction transaction = new Transaction();
                // Only the record id is carried over, turned into text with String.valueOf, so a
                // record id of 42 becomes the transaction id "42".
                transaction.setTransactionId(String.valueOf(futureTripRecords.get(i).getTransactionRecordId()));
                transaction.setCustomer(daoCustomer);
                transactions.add(transaction);
            }

            daoCustomer.setTransactions(transactions);
        }

        return daoCustomer;
    }
}
