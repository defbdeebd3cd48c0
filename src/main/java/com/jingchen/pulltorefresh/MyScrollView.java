/*
 * Passes every scroll position change to the OnScrollChanged set on it, after the ScrollView's own
 * handling, with the view, the new left and top, and the old left and top.
 */
package com.jingchen.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports its scrolls to an OnScrollChanged.
 */
public class MyScrollView extends ScrollView {

	private OnScrollChanged onScrollChanged;

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollChanged(OnScrollChanged onScrollChanged) {
		this.onScrollChanged = onScrollChanged;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// With no listener set, it behaves as a plain ScrollView.
		if (onScrollChanged != null)
			onScrollChanged.onScrollChanged(this, l, t, oldl, oldt);
	}
}
