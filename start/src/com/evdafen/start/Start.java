package com.evdafen.start;

import com.evdafen.stubserver.StubServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start: runs the replacement server on this machine, points the app's server addresses at it, and
 * launches the app in Robolectric (the host), which Launch drives. Arguments: none for the launcher
 * activity, or an activity class name and optionally a URI to start it with (ACTION_VIEW).
 */
public class Start {
    public static void main(String[] args) throws Exception {
        HttpServer server = StubServer.start(0);
        System.setProperty("evdafen.server", StubServer.baseUrl(server));
        if (args.length > 0) {
            System.setProperty("start.activity", args[0]);
        }
        if (args.length > 1) {
            System.setProperty("start.uri", args[1]);
        }
        Result result = new JUnitCore().run(Launch.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        server.stop(0);
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
