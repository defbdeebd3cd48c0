/*
 * Popup window subclass that keeps a PopListen listener reference.
 */
package com.evvavo.china.pop;

import android.widget.PopupWindow;

public class ClubSearchPop extends PopupWindow {
    private PopListen popListen;
}
