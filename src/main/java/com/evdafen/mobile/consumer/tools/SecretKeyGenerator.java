package com.evdafen.mobile.consumer.tools;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The key DataEncryptor uses: made at random on first use and kept for the life of the install.
 */
public class SecretKeyGenerator {
    private static final String PREFERENCES = "com.evdafen.consumer.key";
    private static final String SECRET_KEY = "secret_key";

    public static synchronized String retrieveSecretKey(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String secretKey = preferences.getString(SECRET_KEY, null);
        if (secretKey == null) {
            secretKey = UUID.randomUUID().toString();
            preferences.edit().putString(SECRET_KEY, secretKey).commit();
        }
        return secretKey;
    }
}
