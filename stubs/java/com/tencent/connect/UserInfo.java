// Stand-in for the QQ connect SDK (com.tencent.tauth, com.tencent.connect): the profile of the signed-in QQ account (the stand-in account:
// a nickname made from its open id).
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts to the main thread a fixed profile built from the open id, or error 100030 without a valid
 * session and open id.
 */
public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!token.isSessionValid() || token.getOpenId() == null) {
                    listener.onError(new UiError(100030, "未登录", null));
                    return;
                }
                try {
                    JSONObject info = new JSONObject();
                    info.put("ret", 0);
                    info.put("nickname", "QQ用户" + token.getOpenId().substring(0, 6));
                    info.put("gender", "男");
                    info.put("figureurl_qq_1", "");
                    listener.onComplete(info);
                } catch (JSONException e) {
                    listener.onError(new UiError(-1, e.getMessage(), null));
                }
            }
        });
    }
}
