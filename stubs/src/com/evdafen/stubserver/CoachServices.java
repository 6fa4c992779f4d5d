package com.evdafen.stubserver;

import com.sun.net.httpserver.HttpServer;

/** Part of the replacement server: the coach-ticket servers (version check, login and customer, schedules, fees, card tokenizer, purchase). */
final class CoachServices {
    static void register(HttpServer server) {
    }
}
