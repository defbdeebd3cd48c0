// Stand-in for the QQ connect SDK (com.tencent.tauth, com.tencent.connect): no QQ app here. A login completes with a stand-in account made on
// this machine: an open id from a random UUID kept for the process, and a fresh access token.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * login opens neither QQ nor a web page, unlike the SDK: it posts to the main looper, fills this
 * token, calls onComplete and returns 0.
 */
public class Tencent {
    private static final String OPEN_ID = UUID.randomUUID().toString().replace("-", "").toUpperCase();
    private final QQToken token = new QQToken();

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public int login(Activity activity, String scope, final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject values = new JSONObject();
                try {
                    values.put("ret", 0);
                    values.put("openid", OPEN_ID);
                    values.put("access_token", UUID.randomUUID().toString().replace("-", ""));
                    values.put("expires_in", "7776000");
                } catch (JSONException e) {
                    listener.onError(new UiError(-1, e.getMessage(), null));
                    return;
                }
                setOpenId(OPEN_ID);
                setAccessToken(values.optString("access_token"), values.optString("expires_in"));
                listener.onComplete(values);
            }
        });
        return 0;
    }

    /**
     * Always false; the SDK passes QQ's answer to the listener.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public boolean isSessionValid() {
        return token.isSessionValid();
    }

    public QQToken getQQToken() {
        return token;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public String getOpenId() {
        return token.getOpenId();
    }
}
