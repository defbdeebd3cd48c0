/*
 * Wraps two SharedPreferences files. A shared instance over "yoga_pre" serves the typed get and
 * put calls, and static helpers store the Weibo token under "weibo_token". Writes use apply, so
 * they return before the data reaches disk, while later reads in the process already see the new
 * values.
 */
package com.evvavo.china.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * App settings in SharedPreferences. init(Context) must run first (App.onCreate).
 */
public class PreUtil {
    private static PreUtil instance;
    private SharedPreferences sp;

    public static PreUtil getInstance() {
        if (instance == null)
            instance = new PreUtil();
        return instance;
    }

    public void init(Context context) {
        // Until this runs sp is null, so none of the getters or setters can be used.
        sp = context.getSharedPreferences("yoga_pre", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean def) {
        return sp.getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int def) {
        return sp.getInt(key, def);
    }

    public void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long def) {
        return sp.getLong(key, def);
    }

    public void putLong(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    public String getString(String key) {
        // A missing key reads as an empty string, not null.
        return sp.getString(key, "");
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    /** The Weibo token saved by writeAccessToken; empty when there is none. */
    public static Oauth2AccessToken readAccessToken(Context context) {
        SharedPreferences pref = context.getSharedPreferences("weibo_token", Context.MODE_PRIVATE);
        // A missing file or missing keys give uid and token "" and expiry 0, rather than a null
        // token.
        Oauth2AccessToken token = new Oauth2AccessToken();
        token.setUid(pref.getString("uid", ""));
        token.setToken(pref.getString("access_token", ""));
        // The key is named expires_in but holds the getExpiresTime() value that writeAccessToken
        // stored, so reader and writer must keep the same key.
        token.setExpiresTime(pref.getLong("expires_in", 0));
        return token;
    }

    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        context.getSharedPreferences("weibo_token", Context.MODE_PRIVATE).edit().putString("uid", token.getUid())
                .putString("access_token", token.getToken()).putLong("expires_in", token.getExpiresTime()).apply();
    }
}
