/*
 * Binds TeacherInfo items into selectable cells that show an avatar and a name, with a highlight
 * background on checked teachers. updateBg moves the highlight between two existing cells without
 * rebinding them. It does not change isChecked, so callers also have to update the flags, or a
 * later rebind restores the old highlight.
 */
package com.evvavo.china.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zy.imageloader.core.ImageLoader;

import com.bm.yogainchina.R;
import com.evvavo.china.bean.TeacherInfo;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.util.HolderUtil;
import com.evvavo.china.util.ImageOptions;
import com.evvavo.china.view.RoundImageView;

public class PrivateAdapter extends BaseAdapter<TeacherInfo> {

	public PrivateAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 初始化

		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflate(R.layout.item_private);
			HolderUtil.getClassInfo(holder, convertView, context);
		} else
			holder = (Holder) convertView.getTag();
		TeacherInfo user = getItem(position);
		// 设置选中背景
		int bg = user.isChecked() ? R.mipmap.bg_teach : R.color.white;
		convertView.setBackgroundResource(bg);
		ImageLoader.getInstance().displayImage(HttpConstant.IMG_URL + user.getHead_img_url(), holder.iv_head, ImageOptions.getHeadOptions());
		holder.tv_name.setText(user.getName());

		return convertView;
	}

	/**
	 * 更改背景
	 * 
	 * @param oldView 老的外层控件
	 * @param newView 新的外层控件
	 */
	public void updateBg(View oldView, View newView) {
		// 原框
		oldView.setBackgroundResource(R.color.trans);
		// 选中框
		newView.setBackgroundResource(R.mipmap.bg_teach);
	}

	private class Holder {
		public RoundImageView iv_head;
		public TextView tv_name;
	}
}
