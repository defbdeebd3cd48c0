/*
 * Renders each VideoPrice as a fixed-size day label whose background and text colour show whether
 * the item is checked. Every getView call inflates a new item_recommend row and ignores
 * convertView, so no row is ever reused.
 */
package com.evvavo.china.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.yogainchina.R;
import com.evvavo.china.bean.VideoPrice;
import com.evvavo.china.util.AppContact;

public class VideoDayAdapter extends BaseAdapter<VideoPrice> {

	public VideoDayAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = inflate(R.layout.item_recommend);
		TextView tv_text = (TextView) view.findViewById(R.id.tv_city);
		VideoPrice videoPrice = getItem(position);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv_text.getLayoutParams();
		// The width is a quarter of AppContact.SCREEN_W minus the dim20 offset. For example, with
		// SCREEN_W at 1080 and dim20 resolving to 20 px, the label is 270 - 20 = 250 px wide.
		layoutParams.width = AppContact.SCREEN_W/4-getResources().getDimensionPixelOffset(R.dimen.dim20);
		layoutParams.height = context.getResources().getDimensionPixelOffset(R.dimen.dim60);
		tv_text.setLayoutParams(layoutParams);
		if(videoPrice.isChecked()){
			tv_text.setBackgroundResource(R.drawable.bg_green_corner);
			tv_text.setTextColor(getResources().getColor(R.color.white));
		}else{
			tv_text.setBackgroundResource(R.drawable.bg_white_fragme_green_corner);
			tv_text.setTextColor(getResources().getColor(R.color.tv_black));
		}
		tv_text.setText(videoPrice.getDays()+"天");
		// A day count of 40000 or more overwrites the "天" text set just above with "无限期".
		if(videoPrice.getDays()>=40000){
			tv_text.setText("无限期");
		}
		
		return view;
	}

}
