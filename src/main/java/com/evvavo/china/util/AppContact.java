package com.evvavo.china.util;

/**
 * App-wide values: screen size (set in App), the title bar height, the last located place and
 * city, and the keys of the sign-in services (placeholders: no real keys ship).
 */
public class AppContact {
    public static int SCREEN_W;
    public static int SCREEN_H;
    public static int TOP_H;
    public static double LATITUDE;
    public static double LONGITUDE;
    public static String city = "";
    public static final String WX_APPID = "wx_app_id";
    public static final String SINA_APP_KEY = "sina_app_key";
}
