package com.evdafen.mobile.consumer.service;

import org.springframework.http.HttpMethod;
import org.springframework.http.client.ClientHttpRequest;
import org.springframework.http.client.SimpleClientHttpRequestFactory;

import java.io.IOException;
import java.net.URI;

/**
 * Request factory of the REST clients: sends each request to the host the server setting names
 * (see Servers), since an annotation's root URL is fixed.
 */
public class ServersRequestFactory extends SimpleClientHttpRequestFactory {
    @Override
    public ClientHttpRequest createRequest(URI uri, HttpMethod httpMethod) throws IOException {
        return super.createRequest(URI.create(Servers.url(uri.toString())), httpMethod);
    }
}
