/*
 * Hands out one shared instance that builds 300 ms translate animations, which stay at their end
 * position.
 */
package com.evvavo.china.util;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/** Builds the short slides the screens play. */
public class AnimUtil {
    private static AnimUtil instance;

    public static AnimUtil getInstance() {
        if (instance == null)
            instance = new AnimUtil();
        return instance;
    }

    public Animation getTranslateAnimation(float fromX, float fromY, float toX, float toY) {
        // TranslateAnimation takes the x pair, then the y pair, so (fromX, fromY, toX, toY) is
        // reordered to (fromX, toX, fromY, toY).
        TranslateAnimation anim = new TranslateAnimation(fromX, toX, fromY, toY);
        anim.setDuration(300);
        anim.setFillAfter(true);
        return anim;
    }
}
