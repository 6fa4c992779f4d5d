// Stand-in for the servers the app calls: the replacement server's entry point, on the loopback address.
package com.evdafen.stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * The replacement server: one loopback HTTP server that does the work of the servers the app and
 * the video library call (version check, login and customer, schedules, fees, card tokenizer,
 * purchase; video settings, positions, tracking, media and licence), from the data files in
 * stubs/data. Run alone with a port argument, or started by the tests and the start command.
 */
public final class StubServer {
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        CoachServices.register(server);
        VideoServices.register(server);
        server.start();
        return server;
    }

    /** Base URL of a started server, as the "evdafen.server" setting takes it. */
    public static String baseUrl(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("replacement server at " + baseUrl(server));
    }
}
