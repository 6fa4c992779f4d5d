package com.evdafen.mobile.consumer.usecase;

import android.content.Context;

import com.evdafen.mobile.consumer.UI.Utility;
import com.evdafen.mobile.consumer.tools.DataEncryptor;
import com.evdafen.mobile.consumer.tools.SecretKeyGenerator;

import javax.crypto.Cipher;

public class GetEmailUseCase {

    /**
     * Retrieves the current email of user
     *
     * @param context the app context
     * @return the segment on Email of customer vendor data
     */
    public String execute(Context context) {
        return retrieveEmail(context);
    }

    private String retrieveEmail(Context context) {
        String secretKey = SecretKeyGenerator.retrieveSecretKey(context);
        DataEncryptor dataEncryptor = new DataEncryptor(secretKey);
        dataEncryptor.setMode(Cipher.DECRYPT_MODE);
        // Reads the value SaveUserUseCase stored encrypted under the same key.
        return dataEncryptor.decrypt(Utility.getSharedValue(context, "member_email_address_v2"));
    }

}
