package com.evdafen.mobile.consumer.service;

import android.os.AsyncTask;
import android.util.Log;

import com.evdafen.mobile.consumer.LoginActivity;

import org.springframework.http.HttpStatus;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.HttpStatusCodeException;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

import java.net.URI;

/**
 * Signs in with the authentication URL (GET) off the UI thread and hands the reply to the login
 * screen. A failed call gives a response that carries its HTTP status (403 = bad credentials).
 */
public class LoginTask extends AsyncTask<String, Void, LoginResponse> {

    private LoginActivity parentActivity;

    public LoginTask(LoginActivity parentActivity) {
        this.parentActivity = parentActivity;
    }

    @Override
    protected LoginResponse doInBackground(String... params) {
        try {
            RestTemplate restTemplate = new RestTemplate();
            restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
            // The URL is already encoded, so it goes as a URI rather than a template.
            return restTemplate.getForObject(URI.create(params[0]), LoginResponse.class);
        } catch (HttpStatusCodeException e) {
            return new LoginResponse(e.getStatusCode());
        } catch (RestClientException e) {
            Log.e("LoginTask", String.valueOf(e.getMessage()));
            return new LoginResponse(HttpStatus.SERVICE_UNAVAILABLE);
        }
    }

    @Override
    protected void onPostExecute(LoginResponse loginResponse) {
        parentActivity.loginCallback(loginResponse);
    }
}
