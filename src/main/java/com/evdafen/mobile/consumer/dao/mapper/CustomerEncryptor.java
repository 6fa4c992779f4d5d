/*
 * Runs eight personal text fields of a persistence Customer through a DataEncryptor, in place.
 * Both methods change the object they are given and return that same object. Reward counts and
 * transactions are left as they are. For a round trip the two methods must cover the same set of
 * fields, or a field encrypted on the way in comes back still encrypted.
 */
package com.evdafen.mobile.consumer.dao.mapper;

import com.evdafen.mobile.consumer.dao.Customer;
import com.evdafen.mobile.consumer.tools.DataEncryptor;

/**
 * Encrypt and Decrypt customer's fields.
 */
public class CustomerEncryptor {
    public static Customer encryptCustomerDao(DataEncryptor dataEncryptor, Customer customer) {
        customer.setId(1);
        customer.setFirstName(dataEncryptor.encrypt(customer.getFirstName()));
        customer.setLastName(dataEncryptor.encrypt(customer.getLastName()));
        customer.setAddress1(dataEncryptor.encrypt(customer.getAddress1()));
        customer.setAddress2(dataEncryptor.encrypt(customer.getAddress2()));
        customer.setCity(dataEncryptor.encrypt(customer.getCity()));
        customer.setState(dataEncryptor.encrypt(customer.getState()));
        customer.setZipcode(dataEncryptor.encrypt(customer.getZipcode()));
        customer.setEmailAddress(dataEncryptor.encrypt(customer.getEmailAddress()));

        return customer;
    }

    /**
     * Expects a customer whose fields were filled by encryptCustomerDao with an equivalent
     * DataEncryptor, and replaces each field with its decrypted text.
     */
    public static Customer decryptCustomerDao(DataEncryptor dataEncryptor, Customer customer) {
        customer.setId(1);
        customer.setFirstName(dataEncryptor.decrypt(customer.getFirstName()));
        customer.setLastName(dataEncryptor.decrypt(customer.getLastName()));
        customer.setAddress1(dataEncryptor.decrypt(customer.getAddress1()));
        customer.setAddress2(dataEncryptor.decrypt(customer.getAddress2()));
        customer.setCity(dataEncryptor.decrypt(customer.getCity()));
        customer.setState(dataEncryptor.decrypt(customer.getState()));
        customer.setZipcode(dataEncryptor.decrypt(customer.getZipcode()));
        customer.setEmailAddress(dataEncryptor.decrypt(customer.getEmailAddress()));

        return customer;
    }
}
