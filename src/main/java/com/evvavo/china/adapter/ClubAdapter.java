/*
 * Binds Commercial items into R.layout.item_club cards showing a cover image, a round logo, the
 * city, the club name and a star rating bar. On first inflation it sizes the cover and logo from
 * AppContact.SCREEN_W so both scale with screen width. Recycled rows keep those sizes and only get
 * new data. Both images go through ImageLoader with HttpConstant.IMG_URL as the URL prefix.
 */
package com.evvavo.china.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zy.imageloader.core.ImageLoader;

import com.bm.yogainchina.R;
import com.evvavo.china.bean.Commercial;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.util.AppContact;
import com.evvavo.china.util.HolderUtil;
import com.evvavo.china.view.RoundImageView;

public class ClubAdapter extends BaseAdapter<Commercial> {

	@SuppressWarnings("deprecation")
	public ClubAdapter(Context context) {
		super(context);
	}
	
	@SuppressWarnings("deprecation")
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_club, null);
			HolderUtil.getClassInfo(holder, convertView, context);
			
			// The cover height is 9/16 of the screen width, with the multiply done before the
			// integer division, e.g. 1080 * 9 / 16 = 607. The width stays as the layout declares
			// it, and the cast requires a FrameLayout parent.
			FrameLayout.LayoutParams params=(FrameLayout.LayoutParams)holder.iv_img.getLayoutParams();
			params.height = AppContact.SCREEN_W*9/16;
			holder.iv_img.setLayoutParams(params);
			
			// The logo is square at SCREEN_W * 0.115625 truncated to int, e.g. a 640 px width
			// gives exactly 74 px and 1080 gives 124 px. The cast requires a RelativeLayout
			// parent.
			RelativeLayout.LayoutParams headParams = (RelativeLayout.LayoutParams) holder.iv_head.getLayoutParams();
			headParams.height = (int)(AppContact.SCREEN_W*0.115625);
			headParams.width = headParams.height;
			holder.iv_head.setLayoutParams(headParams);
			
		}else{
			holder =(Holder)convertView.getTag();
		}
		
		Commercial commercial = getItem(position);
		ImageLoader.getInstance().displayImage(HttpConstant.IMG_URL+commercial.getLogo_img_url(), holder.iv_head);
		ImageLoader.getInstance().displayImage(HttpConstant.IMG_URL+commercial.getCover_img_url(), holder.iv_img);
		
		holder.tv_dist.setText(commercial.getCity());
		holder.tv_name.setText(commercial.getCname());
		// The star value is applied as raw progress rather than through setRating, so how it maps
		// to stars follows the bar's max set in the layout.
		holder.rb_star.setProgress(commercial.getStar());
		
		return convertView;
	}
	
	
	
	private class Holder{
		public TextView tv_name;
		public TextView tv_dist;
		public RoundImageView iv_head;
		public ImageView iv_img;
		public RatingBar rb_star;
	}

}
