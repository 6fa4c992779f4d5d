package com.evdafen.mobile.consumer.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;

import retrofit.client.Client;
import retrofit.client.Request;
import retrofit.client.Response;

/**
 * A retrofit Client that hands each request to the wrapped client, and fails at once (a network
 * error) when the device has no connection.
 */
public class ConnectivityAwareUrlClient implements Client {

    private final Client wrappedClient;
    private final Context context;

    public ConnectivityAwareUrlClient(Client wrappedClient, Context context) {
        this.wrappedClient = wrappedClient;
        this.context = context;
    }

    @Override
    public Response execute(Request request) throws IOException {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnected()) {
            throw new IOException("No network connection");
        }
        return wrappedClient.execute(request);
    }
}
