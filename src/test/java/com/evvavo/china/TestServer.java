package com.evvavo.china;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import stubserver.BackendServer;

/** Starts the backend stand-in once per JVM and points the app's base address at it. */
public final class TestServer {
    public static synchronized void start() throws Exception {
        if (System.getProperty("yoga.host") == null)
            System.setProperty("yoga.host", "http://127.0.0.1:" + BackendServer.start(0).port());
    }

    /** Runs the main looper until the condition holds (replies come from worker threads). */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + Long.getLong("idle.ms", 10000);
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean() || System.currentTimeMillis() > end)
                return;
            Thread.sleep(20);
        }
    }

    /** Waits until every request sent so far has been answered. */
    public static void settle() throws InterruptedException {
        idleUntil(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("http")));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
