// Stand-in for the Baidu map SDK (com.baidu.mapapi): the SDK start-up. The stand-in map draws itself and loads nothing.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context context) {
    }
}
