/*
 * Checks that Http's post and get report failure to the caller's Handler with what 0, both when
 * nothing listens on the port and when the page is not JSON. The helper gives a request a
 * main-looper Handler, idles the test server until a reply arrives, and returns a copy of the one
 * reply whose what is not 2.
 */
package com.evvavo.china.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evvavo.china.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class HttpTest {

    /**
     * Runs the request and waits for the first counted message, then insists there was exactly
     * one, so a request that answers twice fails here.
     */
    private static Message reply(Consumer<Handler> request) throws InterruptedException {
        List<Message> got = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Messages whose what is 2 are not counted. The rest are copied with
                // Message.obtain because the looper recycles the original once handleMessage
                // returns.
                if (msg.what != 2)
                    got.add(Message.obtain(msg));
            }
        };
        request.accept(handler);
        TestServer.idleUntil(() -> !got.isEmpty());
        assertEquals(1, got.size());
        return got.get(0);
    }

    @Test
    public void stoppedServerGivesErrCodeZero() throws Exception {
        int port;
        // Port 0 lets the system pick a free port. Closing the socket at once leaves nothing
        // listening there, so the login post meets a refused connection.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        String url = "http://127.0.0.1:" + port + "/yoga/login";
        Message msg = reply(h -> Http.getInstance().post(false, url, new LinkedHashMap<String, String>(),
                Http.defaultType, "login", h));
        assertEquals(0, msg.what);
        // A refused connection carries no "M" string in its data bundle.
        assertNull(msg.getData().getString("M"));
    }

    @Test
    public void pageThatIsNotJsonGivesErrCodeZero() throws Exception {
        TestServer.start();
        String url = System.getProperty("yoga.host") + "/yoga/map/1";
        Message msg = reply(h -> Http.getInstance().get(true, url, new LinkedHashMap<String, String>(),
                Http.defaultType, "map", h));
        assertEquals(0, msg.what);
    }
}
