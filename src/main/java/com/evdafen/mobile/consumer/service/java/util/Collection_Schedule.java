package com.evdafen.mobile.consumer.service.java.util;

import com.evdafen.mobile.consumer.dao.Schedule;

import java.util.ArrayList;

/**
 * Concrete subclass keeps the Schedule element type visible at runtime despite generic erasure.
 */
public class Collection_Schedule extends ArrayList<Schedule>{
}
