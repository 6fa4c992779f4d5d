/*
 * Small HTTP helper. convertObjectToGsonString and wrapPostRequest turn an object into a
 * JSON-typed string body for makePostCall, and makeAuthenticatedGetCall sends a token header. Each
 * call builds a new RestTemplate and reads the reply into the given class.
 */
package com.evdafen.mobile.consumer.rest;

import com.google.gson.Gson;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

import java.net.URI;

/**
 * JSON calls over Spring's RestTemplate: bodies go as Gson strings, replies are read by Gson.
 */
public class RestCall {

    public String convertObjectToGsonString(Object object) {
        return new Gson().toJson(object);
    }

    public HttpEntity<String> wrapPostRequest(String request) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        return new HttpEntity<String>(request, headers);
    }

    public <T> ResponseEntity<T> makePostCall(String url, HttpEntity<?> request, Class<T> responseType) {
        // With RestTemplate's default error handler, a 4xx or 5xx reply throws a
        // RestClientException subclass instead of returning.
        return createRestTemplate().exchange(URI.create(url), HttpMethod.POST, request, responseType);
    }

    /**
     * GET with the user's token in the "AuthToken" header.
     */
    public ResponseEntity<?> makeAuthenticatedGetCall(String url, String token, Class<?> responseType) throws ClassNotFoundException {
        HttpHeaders headers = new HttpHeaders();
        headers.set("AuthToken", token);
        // The GET carries only headers; the entity has no body.
        return createRestTemplate().exchange(URI.create(url), HttpMethod.GET, new HttpEntity<Object>(headers), responseType);
    }

    private RestTemplate createRestTemplate() {
        RestTemplate restTemplate = new RestTemplate();
        // Both converters are appended to the template's list, so String bodies such as
        // wrapPostRequest's can be written and JSON replies can be read with Gson into the
        // response type.
        restTemplate.getMessageConverters().add(new StringHttpMessageConverter());
        restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
        return restTemplate;
    }
}
