package com.evdafen.mobile.consumer.usecase;

import android.content.Context;

import com.evdafen.mobile.consumer.UI.Utility;
import com.evdafen.mobile.consumer.tools.DataEncryptor;
import com.evdafen.mobile.consumer.tools.SecretKeyGenerator;

import javax.crypto.Cipher;

public class GetAuthTokenUseCase {

    /**
     * Retrieves the current auth token
     *
     * @param context the app context
     * @return the decrypted auth token
     */
    public String execute(Context context) {
        return retrieveAuthToken(context);
    }

    private String retrieveAuthToken(Context context) {
        String secretKey = SecretKeyGenerator.retrieveSecretKey(context);
        DataEncryptor dataEncryptor = new DataEncryptor(secretKey);
        // The decrypt mode goes with decrypt() and the encrypt mode with encrypt() in these use cases.
        dataEncryptor.setMode(Cipher.DECRYPT_MODE);
        // Reads the value SaveUserUseCase stored encrypted under the same key.
        return dataEncryptor.decrypt(Utility.getSharedValue(context, "auth-token_v2"));
    }

}
