/*
 * Rebuilds all its children on each setImagesData call as a vertical stack of horizontal rows.
 * Each ImageView is sized from its Image and loaded through ImageLoader.
 */
package com.evvavo.china.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.zy.imageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Shows up to nine images in rows of three (two rows of two for four images), each at its own
 * size.
 */
public class NineGridlayout extends LinearLayout {

	public NineGridlayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setImagesData(ArrayList<Image> list) {
		removeAllViews();
		// Images past the ninth are dropped. Four images give two columns, so 4 images make rows
		// of 2 and 2, while 5 make rows of 3 and 2. The gap is 4dp, for example 12px at density 3.
		int count = Math.min(list.size(), 9), columns = count == 4 ? 2 : 3, gap = (int) (4 * getResources().getDisplayMetrics().density);
		LinearLayout row = null;
		for (int i = 0; i < count; i++) {
			// A new row starts every columns items; because i starts at 0, the first pass always
			// creates a row before any use.
			if (i % columns == 0) {
				row = new LinearLayout(getContext());
				addView(row);
			}
			Image image = list.get(i);
			ImageView iv = new ImageView(getContext());
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			iv.setBackgroundColor(0xFFE2E2E2);
			LayoutParams params = new LayoutParams(image.getWidth(), image.getHeight());
			// Only right and bottom margins are set, so each picture is followed by the gap on
			// those two sides.
			params.setMargins(0, 0, gap, gap);
			row.addView(iv, params);
			ImageLoader.getInstance().displayImage(image.getUrl(), iv);
		}
	}
}
