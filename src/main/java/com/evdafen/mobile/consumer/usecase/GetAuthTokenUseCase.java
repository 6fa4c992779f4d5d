package com.evdafen.mobile.consumer.usecase;

import android.content.Context;

import com.evdafen.mobile.consumer.UI.Utility;
import com.evdafen.mobile.consumer.tools.DataEncryptor;
import com.evdafen.mobile.consumer.tools.SecretKeyGenerator;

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
        // Mode 2 goes with decrypt() and mode 1 with encrypt() in these use cases.
        dataEncryptor.setMode(2);
        // Reads the value SaveUserUseCase stored encrypted under the same key.
        return dataEncryptor.decrypt(Utility.getSharedValue(context, "auth-token_v2"));
    }

}
