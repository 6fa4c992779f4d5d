package com.evdafen.mobile.consumer.usecase;

import android.content.Context;

import com.evdafen.mobile.consumer.UI.Utility;
import com.evdafen.mobile.consumer.tools.DataEncryptor;
import com.evdafen.mobile.consumer.tools.SecretKeyGenerator;

import javax.crypto.Cipher;

public class GetUsernameUseCase {

    /**
     * Retrieves the last remembered username
     *
     * @param context the app context
     * @return the segment on username of customer vendor data
     */
    public String execute(Context context) {
        return retrieveUsername(context);
    }

    private String retrieveUsername(Context context) {
        String secretKey = SecretKeyGenerator.retrieveSecretKey(context);
        DataEncryptor dataEncryptor = new DataEncryptor(secretKey);
        dataEncryptor.setMode(Cipher.DECRYPT_MODE);
        // SaveUserUseCase writes this key only when "remember" is true.
        return dataEncryptor.decrypt(Utility.getSharedValue(context, "username_v2"));
    }

}
