/*
 * Hostname verifier that passes every check to the platform's default verifier, captured once when
 * the class loads. It therefore accepts exactly the hostnames that the captured default accepts.
 */
package com.evdafen.mobile.consumer.service;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class NullHostnameVerifier implements HostnameVerifier {
    private static final HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return PLATFORM_VERIFIER.verify(hostname, session);
   }
}
