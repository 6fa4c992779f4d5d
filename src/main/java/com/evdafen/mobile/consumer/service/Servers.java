package com.evdafen.mobile.consumer.service;

/**
 * The one setting that points every server address the app names at another host: the system
 * property "evdafen.server" (for example http://127.0.0.1:8089). Unset, each address stays as written.
 */
public final class Servers {
    public static String url(String address) {
        String host = System.getProperty("evdafen.server");
        return host == null ? address : address.replaceFirst("^[a-z]+://[^/]+", host);
    }
}
