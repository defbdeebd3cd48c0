package com.evvavo.china;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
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

    /**
     * Waits until every request sent so far has been answered; each test class calls it after
     * each test, so that a late reply lands on its own test's screens and not the next test's.
     */
    public static void settle() throws InterruptedException {
        idleUntil(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("http")));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sends requests to addresses starting with url ("" for all) through a proxy on a closed port,
     * so they fail as HttpTest's does, until the caller puts the default selector back; returns the
     * addresses asked for.
     */
    public static List<String> cut(String url) throws IOException {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Proxy dead = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", port));
        List<String> asked = Collections.synchronizedList(new ArrayList<>());
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                if (!uri.toString().startsWith(url))
                    return Collections.singletonList(Proxy.NO_PROXY);
                asked.add(uri.toString());
                return Collections.singletonList(dead);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException e) {
            }
        });
        return asked;
    }
}
