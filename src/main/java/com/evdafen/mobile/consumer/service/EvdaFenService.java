package com.evdafen.mobile.consumer.service;

import com.evdafen.mobile.consumer.service.java.util.Collection_Schedule;
import com.google.gson.GsonBuilder;

import org.androidannotations.rest.spring.annotations.Get;
import org.androidannotations.rest.spring.annotations.Rest;
import org.springframework.http.HttpMethod;
import org.springframework.http.client.ClientHttpRequest;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.http.converter.json.GsonHttpMessageConverter;

import java.io.IOException;
import java.net.URI;

/**
 * Schedule search of the coach services (AndroidAnnotations REST client; EvdaFenService_ is generated).
 * The reply is a JSON array of schedules with WCF-style dates, read by Gson through the @Expose fields.
 */
@Rest(rootUrl = "https://www.coachline.example/services", converters = EvdaFenService.ExposeGsonConverter.class,
        requestFactory = EvdaFenService.ServersRequestFactory.class)
public interface EvdaFenService {

    @Get("/schedules?originId={originId}&destinationId={destinationId}&date={date}&passengers={passengers}&wheelchairs={wheelchairs}&specialNeeds={specialNeeds}")
    Collection_Schedule searchSchedule(int originId, int destinationId, String date, int passengers, int wheelchairs, boolean specialNeeds);

    void setHeader(String name, String value);

    class ExposeGsonConverter extends GsonHttpMessageConverter {
        public ExposeGsonConverter() {
            super(new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create());
        }
    }

    /**
     * Sends each request to the host the server setting names (see Servers).
     */
    class ServersRequestFactory extends SimpleClientHttpRequestFactory {
        @Override
        public ClientHttpRequest createRequest(URI uri, HttpMethod httpMethod) throws IOException {
            return super.createRequest(URI.create(Servers.url(uri.toString())), httpMethod);
        }
    }
}
