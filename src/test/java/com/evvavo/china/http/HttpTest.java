package com.evvavo.china.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evvavo.china.TestServer;
import com.evvavo.china.bean.BaseBean;
import com.evvavo.china.bean.Recreation;
import com.evvavo.china.bean.UserBean;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.util.UserPre;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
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

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        UserPre.getInstance().putUser(new Gson().fromJson("{\"mid\":\"1004\"}", UserBean.class));
    }

    private static Message reply(Consumer<Handler> request) throws InterruptedException {
        List<Message> got = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what != 2)
                    got.add(Message.obtain(msg));
            }
        };
        request.accept(handler);
        TestServer.idleUntil(() -> !got.isEmpty());
        assertEquals(1, got.size());
        return got.get(0);
    }

    private static Recreation post(int rid) throws InterruptedException {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("current_user", "1004");
        params.put("page_num", "1");
        params.put("page_size", "20");
        Message msg = reply(h -> Http.getInstance().get(HttpConstant.getRecreations, params,
                new TypeToken<BaseBean<ArrayList<Recreation>>>() {
                }.getType(), HttpConstant.getRecreations, h));
        assertEquals(1, msg.what);
        for (Recreation r : (ArrayList<Recreation>) msg.getData().getSerializable("D"))
            if (r.getRid() == rid)
                return r;
        throw new AssertionError("post " + rid + " not listed");
    }

    @Test
    public void likeShowsInTheListAndUnlikeTakesItBack() throws Exception {
        int before = post(2).getSupport();
        Message liked = reply(h -> PublicHttp.getInstance().supportAdd(2, 8, h));
        assertEquals(1, liked.what);
        assertEquals(HttpConstant.support_add, liked.obj);
        assertEquals(before + 1, post(2).getSupport());
        assertEquals(1, post(2).getIs_support());

        Message again = reply(h -> PublicHttp.getInstance().supportAdd(2, 8, h));
        assertEquals(0, again.what);
        assertTrue(again.getData().getString("M").length() > 0);

        assertEquals(1, reply(h -> PublicHttp.getInstance().supportDelete(2, 8, h)).what);
        assertEquals(before, post(2).getSupport());
    }

    @Test
    public void refusedLoginReachesTheHandlerWithItsReason() throws Exception {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("account", "13800000001");
        params.put("password", "wrong");
        Message msg = reply(h -> Http.getInstance().post(false, HttpConstant.login, params,
                new TypeToken<BaseBean<UserBean>>() {
                }.getType(), "login", h));
        assertEquals(0, msg.what);
        assertEquals("login", msg.obj);
        assertEquals("密码错误", msg.getData().getString("M"));
        assertNull(msg.getData().getSerializable("D"));
    }

    @Test
    public void stoppedServerGivesErrCodeZero() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        String url = "http://127.0.0.1:" + port + "/yoga/login";
        Message msg = reply(h -> Http.getInstance().post(false, url, new LinkedHashMap<String, String>(),
                Http.defaultType, "login", h));
        assertEquals(0, msg.what);
        assertNull(msg.getData().getString("M"));
    }
}
