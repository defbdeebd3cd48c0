/*
 * Holds one UserBean in memory and mirrors it as a Gson JSON string under the key "user" in the
 * private "yoga_user" preferences. init loads the stored JSON once, and putUser and clearUser
 * change the field and the stored copy together. Each setter reads the current bean, changes one
 * field and writes the whole bean back through putUser. Every getter reads through user(), so it
 * falls back to a fresh UserBean when no user is held.
 */
package com.evvavo.china.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.evvavo.china.bean.UserBean;
import com.google.gson.Gson;

/**
 * The logged-in user, kept as JSON in SharedPreferences. init(Context) must run first
 * (App.onCreate). With no user every getter gives null.
 */
public class UserPre {
    /**
     * Created on the first getInstance call and shared by the whole process, so init must have run
     * on it before any put or clear, since sp stays null until then.
     */
    private static UserPre instance;
    private SharedPreferences sp;
    private UserBean user;

    public static UserPre getInstance() {
        if (instance == null)
            instance = new UserPre();
        return instance;
    }

    public void init(Context context) {
        sp = context.getSharedPreferences("yoga_user", Context.MODE_PRIVATE);
        // Restores the saved user; when the key is absent Gson yields null, so the user stays
        // unset and getters go through the fallback in user().
        user = new Gson().fromJson(sp.getString("user", ""), UserBean.class);
    }

    public void putUser(UserBean user) {
        this.user = user;
        // The field changes at once while apply() writes in the background, so reads through this
        // object see the new user immediately.
        sp.edit().putString("user", new Gson().toJson(user)).apply();
    }

    public void clearUser() {
        user = null;
        sp.edit().remove("user").apply();
    }

    private UserBean user() {
        // The fresh bean is returned but not stored, so getters do not throw when no user is held;
        // they give whatever a new UserBean holds.
        return user == null ? new UserBean() : user;
    }

    public String getMid() {
        return user().getMid();
    }

    public String getAccount() {
        return user().getAccount();
    }

    public String getNick_name() {
        return user().getNick_name();
    }

    public String getHead_img() {
        return user().getHead_img();
    }

    public String getPay_password() {
        return user().getPay_password();
    }

    public int getSex() {
        return user().getSex();
    }

    public String getBirthday() {
        return user().getBirthday();
    }

    public String getCity() {
        return user().getCity();
    }

    public int getGroup() {
        return user().getGroup();
    }

    public String getReal_name() {
        return user().getReal_name();
    }

    public String getQq_open_id() {
        return user().getQq_open_id();
    }

    public String getQq_nick_name() {
        return user().getQq_nick_name();
    }

    public String getWx_open_id() {
        return user().getWx_open_id();
    }

    public String getWx_nick_name() {
        return user().getWx_nick_name();
    }

    public String getSina_open_id() {
        return user().getSina_open_id();
    }

    public String getSina_nick_name() {
        return user().getSina_nick_name();
    }

    public String getAccount_fund() {
        return user().getAccount_fund();
    }

    public void setAccount_fund(String account_fund) {
        // With no user this is a new empty bean, and putUser then stores it, so after any setter a
        // logged-out state holds a bean with only this field set.
        UserBean u = user();
        u.setAccount_fund(account_fund);
        putUser(u);
    }

    public int getIntegral() {
        return user().getIntegral();
    }

    public void setIntegral(int integral) {
        UserBean u = user();
        u.setIntegral(integral);
        putUser(u);
    }

    public int getYcoins() {
        return user().getYcoins();
    }

    public void setYcoins(int ycoins) {
        UserBean u = user();
        u.setYcoins(ycoins);
        putUser(u);
    }
}
