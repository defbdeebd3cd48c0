/*
 * Binds UserBean items into rows of R.layout.item_all_teacher, each showing a round head image
 * loaded by ImageLoader and the user's name. getView inflates a row only when the list passes no
 * recycled view. It then fills a Holder through HolderUtil.getClassInfo and sizes the head image
 * once. Recycled rows reuse the Holder read back from the view's tag and only get new data.
 */
package com.evvavo.china.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zy.imageloader.core.ImageLoader;

import com.bm.yogainchina.R;
import com.evvavo.china.bean.UserBean;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.util.AppContact;
import com.evvavo.china.util.HolderUtil;
import com.evvavo.china.util.ImageOptions;
import com.evvavo.china.view.RoundImageView;

public class AllTeacherAdapter extends BaseAdapter<UserBean> {

	public AllTeacherAdapter(Context context) {
		super(context);
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflate(R.layout.item_all_teacher);
			HolderUtil.getClassInfo(holder, convertView, context);
			
			// The head is made square at one sixth of AppContact.SCREEN_W with integer division,
			// e.g. 1080 / 6 = 180 px. The cast requires the image's parent in the layout to be a
			// LinearLayout, or it throws ClassCastException.
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.iv_head.getLayoutParams();
			layoutParams.height = AppContact.SCREEN_W/6;
			layoutParams.width = layoutParams.height;
			holder.iv_head.setLayoutParams(layoutParams);
		}else {
			holder = (Holder) convertView.getTag();
		}
		
		UserBean bean = getItem(position);
		// The URL is HttpConstant.IMG_URL followed by the user's head path, loaded with the
		// head-image display options.
		ImageLoader.getInstance().displayImage(HttpConstant.IMG_URL+bean.getHead_img_url(), holder.iv_head,ImageOptions.getHeadOptions());
		holder.tv_text.setText(bean.getName());
		return convertView;
	}
	
	private class Holder{
		public TextView tv_text;
		public RoundImageView iv_head;
	}

}
