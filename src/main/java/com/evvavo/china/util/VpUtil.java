/*
 * Builds the page views for a banner pager: either six copies of a bundled placeholder image, or
 * one view per image path with the first and last paths wrapped around for looping. Each view
 * fills its parent and center-crops its image, and path images are loaded through the shared image
 * loader with banner options.
 */
package com.evvavo.china.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.zy.imageloader.core.ImageLoader;

import com.bm.yogainchina.R;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager工具类
 */
public class VpUtil {
	public static List<View> getDefaultViews(Context context){
		List<View> list = new ArrayList<View>();
		for (int i = 0; i < 6; i++) {
			ImageView view = new ImageView(context);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
			view.setLayoutParams(params);
			view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			view.setImageResource(R.mipmap.temp_banner);
			list.add(view);
		}
		return list;
	}
	public static List<View> getImageView(Context context,ArrayList<String> imagePath) {
		ArrayList<View> list = new ArrayList<View>();
		// A null or empty path list returns an empty view list.
		if (imagePath != null && !imagePath.isEmpty()) {
			// 首尾各补一张，用于循环滑动
			String last = imagePath.get(imagePath.size() - 1);
			// This pads the caller's list in place, so [A,B,C] becomes [C,A,B,C,A] and yields five
			// views; passing the same list again pads it a second time.
			imagePath.add(imagePath.get(0));
			imagePath.add(0, last);
			for (int i = 0; i < imagePath.size(); i++) {
				ImageView view = new ImageView(context);
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT);
				view.setLayoutParams(params);
				view.setScaleType(ImageView.ScaleType.CENTER_CROP);
				ImageLoader.getInstance().displayImage(imagePath.get(i), view,
						ImageOptions.getBannerOptions());
				list.add(view);
			}
		}
		return list;
	}
}
