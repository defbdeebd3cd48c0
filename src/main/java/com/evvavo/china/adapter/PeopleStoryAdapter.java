/*
 * Binds PeopleStory items into rows with a banner image, a user name, a creation time and a sign
 * text. The image height is set once per inflated row from the screen width; recycled rows keep it
 * and are only rebound.
 */
package com.evvavo.china.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zy.imageloader.core.ImageLoader;

import com.bm.yogainchina.R;
import com.evvavo.china.bean.PeopleStory;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.util.AppContact;
import com.evvavo.china.util.HolderUtil;
import com.evvavo.china.util.ImageOptions;

public class PeopleStoryAdapter extends BaseAdapter<PeopleStory>{
	
	public PeopleStoryAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_people_story, null);
			HolderUtil.getClassInfo(holder, convertView, context);
			// 计算宽高
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.iv_img.getLayoutParams();
			// The height is 87/160 of the screen width with integer division, so a 1080 px screen
			// gives 587 px; the width is left to the layout.
			params.height = AppContact.SCREEN_W * 87 / 160;
			holder.iv_img.setLayoutParams(params);
		} else
			holder = (Holder) convertView.getTag();
		PeopleStory data = getItem(position);
		// The path from getPATH is appended to the image base URL and loaded with the banner
		// options.
		ImageLoader.getInstance().displayImage(HttpConstant.IMG_URL + data.getPATH(), holder.iv_img, ImageOptions.getBannerOptions());
		holder.tv_name.setText(data.getUser_name());
		holder.tv_time.setText(data.getCreate_time());
		holder.tv_title.setText(data.getSign());
		return convertView;
	}
	
	private class Holder {
		public TextView tv_title, tv_name, tv_time;
		public ImageView iv_img;
	}
}
