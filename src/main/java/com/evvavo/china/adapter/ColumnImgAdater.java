/*
 * Shows square images whose relative paths are the adapter's String items. Each image is loaded
 * from HttpConstant.IMG_URL plus the path, using the banner display options. The square side is
 * computed once per inflated row and kept through recycling via the Holder in the view tag.
 */
package com.evvavo.china.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.zy.imageloader.core.ImageLoader;

import com.bm.yogainchina.R;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.util.AppContact;
import com.evvavo.china.util.HolderUtil;
import com.evvavo.china.util.ImageOptions;

public class ColumnImgAdater extends BaseAdapter<String>{

	public ColumnImgAdater(Context context) {
		super(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_img, null);
			HolderUtil.getClassInfo(holder, convertView, context);
			
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.iv_img.getLayoutParams();
			// The side is the screen width minus the dim40 offset, e.g. 1080 - 40 = 1040 px if
			// dim40 resolves to 40 px. The height copies the width to keep the image square.
			params.width = AppContact.SCREEN_W  - context.getResources().getDimensionPixelOffset(R.dimen.dim40);
			params.height = params.width;
			holder.iv_img.setLayoutParams(params);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		ImageLoader.getInstance().displayImage(HttpConstant.IMG_URL+getItem(position), holder.iv_img,ImageOptions.getBannerOptions());

		return convertView;
	}
	
	private class Holder{
		public ImageView iv_img;
	}

}
