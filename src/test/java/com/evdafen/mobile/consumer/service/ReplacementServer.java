package com.evdafen.mobile.consumer.service;

import com.evdafen.stubserver.StubServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

/** Starts the replacement server for each test and points the app's server setting at it. */
public class ReplacementServer extends ExternalResource {
    public HttpServer server;

    @Override
    public void before() throws IOException {
        server = StubServer.start(0);
        System.setProperty("evdafen.server", StubServer.baseUrl(server));
    }

    @Override
    public void after() {
        System.clearProperty("evdafen.server");
        server.stop(0);
    }

    /** Runs the main looper until the condition holds: background calls post their results to it. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no answer within 20 s");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    /** Runs the main looper until the probe gives a value, and returns it. */
    public static <T> T awaitValue(Supplier<T> probe) throws InterruptedException {
        AtomicReference<T> value = new AtomicReference<>();
        await(() -> value.updateAndGet(v -> v != null ? v : probe.get()) != null);
        return value.get();
    }
}
