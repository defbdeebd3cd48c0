package com.jingchen.pulltorefresh;

import android.view.View;

/**
 * <p>监听ScrollView滚动事件<p/>
 */
public interface OnScrollChanged {

    /**
     * 监听左右滑动
     */
    void onScrollChanged(View view, int l, int t, int oldl, int oldt);
}
