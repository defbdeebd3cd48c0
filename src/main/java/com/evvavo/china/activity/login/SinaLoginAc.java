/*
 * Signs the user in through Sina Weibo. On create it reuses a stored OAuth token if that token is
 * still valid; otherwise it starts Weibo SSO authorization, and AuthListener handles the result.
 * Both paths end in login(), which posts the token and uid to the server as a type 2 third-party
 * login. A server success stores the user and finishes with RESULT_OK. A server failure just
 * finishes, and a failed, cancelled or errored authorization finishes with RESULT_CANCELED.
 */
package com.evvavo.china.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.reflect.TypeToken;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.umeng.analytics.MobclickAgent;
import com.evvavo.china.activity.base.BaseAc;
import com.evvavo.china.bean.BaseBean;
import com.evvavo.china.bean.UserBean;
import com.evvavo.china.http.Http;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.util.AppContact;
import com.evvavo.china.util.PreUtil;
import com.evvavo.china.util.UserPre;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;

public class SinaLoginAc extends BaseAc {
    AuthInfo mAuthInfo;

    private Oauth2AccessToken mAccessToken;

    SsoHandler mSsoHandler;

    UsersAPI usersAPI;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAuthInfo = new AuthInfo(this, AppContact.SINA_APP_KEY, "http://www.app.example",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        mSsoHandler = new SsoHandler(this, mAuthInfo);
        // Token saved by an earlier authorization; if it is still valid, the Weibo prompt is
        // skipped.
        mAccessToken = PreUtil.readAccessToken(this);
        usersAPI = new UsersAPI(this, AppContact.SINA_APP_KEY, mAccessToken);
        if (!mAccessToken.isSessionValid()) {
            mSsoHandler.authorize(new AuthListener());
        } else {
            login(mAccessToken.getToken(), mAccessToken.getUid());
        }
    }

    /**
     * Adds the JPush registration id with regist_type 2. If a user is already marked as logged in,
     * their mid is sent as well, so the request carries the existing user together with the Weibo
     * identity.
     */
    private void login(String access_token, String uid) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("type", "2");
        params.put("access_token", access_token);
        params.put("uid", uid);
        params.put("regist_id", JPushInterface.getRegistrationID(this));
        params.put("regist_type", "2");
        if (PreUtil.getInstance().getBoolean("is_login", false))
            params.put("mid", UserPre.getInstance().getMid());
        Type tp = new TypeToken<BaseBean<UserBean>>() {
        }.getType();
        Http.getInstance().post(HttpConstant.thridLogin, params, tp, HttpConstant.thridLogin, handler);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SSO can return through onActivityResult, and its result has to be forwarded to the
        // handler for AuthListener to be called.
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    protected void httpResSuccess(String sign, Bundle data) {
        // This screen makes only one request type, so the sign is not checked; the sign-in is
        // recorded in Umeng under the label sina.
        showToast(data.getString("M"));
        UserPre.getInstance().putUser((UserBean) data.getSerializable("D"));
        PreUtil.getInstance().putBoolean("is_login", true);
        setResult(RESULT_OK);
        MobclickAgent.onProfileSignIn("sina",UserPre.getInstance().getMid());
        finishAc();
    }

    @Override
    protected void httpResFail(String sign, Bundle data) {
        // A server rejection closes the screen without setting a result code.
        finishAc();
    }

    class AuthListener implements WeiboAuthListener {
        @Override
        public void onComplete(Bundle values) {
            // Only a valid parsed token is written to preferences and used, which lets the next
            // launch skip authorization.
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);

            if (mAccessToken.isSessionValid()) {
                PreUtil.writeAccessToken(SinaLoginAc.this, mAccessToken);
                login(mAccessToken.getToken(), mAccessToken.getUid());
            } else {
                String code = values.getString("code");
                String message = "授权失败";
                // A non-empty code from the bundle is appended to the failure message.
                if (!TextUtils.isEmpty(code)) {
                    message = message + "\nObtained the code: " + code;
                }
                showToast(message);
                setResult(RESULT_CANCELED);
                finish();
            }
        }

        @Override
        public void onCancel() {
            showToast("取消授权");
            setResult(RESULT_CANCELED);
            finish();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            showToast("Auth exception : " + e.getMessage());
            setResult(RESULT_CANCELED);
            finish();
        }
    }
}
