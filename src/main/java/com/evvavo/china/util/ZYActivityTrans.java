package com.evvavo.china.util;

import android.app.Activity;
import android.content.Intent;

/** Starts a screen for a result with the given enter and exit animations. */
public class ZYActivityTrans {
    public static void start(Activity activity, Intent intent, int requestCode, int enterAnim, int exitAnim) {
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(enterAnim, exitAnim);
    }
}
