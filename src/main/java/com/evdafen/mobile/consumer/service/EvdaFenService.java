package com.evdafen.mobile.consumer.service;

import com.evdafen.mobile.consumer.dao.Schedule;

import org.androidannotations.rest.spring.annotations.Get;
import org.androidannotations.rest.spring.annotations.Path;
import org.androidannotations.rest.spring.annotations.Rest;
import org.springframework.http.converter.json.GsonHttpMessageConverter;

import java.util.Collection;

/**
 * Schedule search of the coach services (AndroidAnnotations REST client; EvdaFenService_ is generated).
 * The reply is a JSON array of schedules with WCF-style dates ("/Date(ms-0600)/"), read by Gson.
 */
@Rest(rootUrl = "https://www.coachline.example/services", converters = GsonHttpMessageConverter.class,
        requestFactory = ServersRequestFactory.class)
public interface EvdaFenService {

    @Get("/schedules?originId={originId}&destinationId={destinationId}&date={date}&passengers={passengers}&wheelchairs={wheelchairs}&specialNeeds={specialNeeds}")
    Collection<Schedule> searchSchedule(@Path int originId, @Path int destinationId, @Path String date,
                                        @Path int passengers, @Path int wheelchairs, @Path boolean specialNeeds);

    void setHeader(String name, String value);
}
