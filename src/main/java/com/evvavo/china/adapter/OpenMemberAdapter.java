/*
 * Binds MemberCard items into rows with a cover image, a logo, a name, a price and a combo type.
 * The cover height is fixed once per inflated row from the screen width. An optional click
 * listener is attached to each row's ibtn_pro button, whose tag holds the row position.
 */
package com.evvavo.china.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zy.imageloader.core.ImageLoader;

import com.bm.yogainchina.R;
import com.evvavo.china.bean.MemberCard;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.util.AppContact;
import com.evvavo.china.util.HolderUtil;

public class OpenMemberAdapter extends BaseAdapter<MemberCard> {

	/**
	 * It is attached only to rows inflated after it is set, so it has to be supplied before the
	 * list first draws.
	 */
	private View.OnClickListener onClickListener;

	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	public OpenMemberAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_open_member, null);
			HolderUtil.getClassInfo(holder, convertView, context);
			// 重新计算比例
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.iv_img.getLayoutParams();
			// The height is (screen width minus dim60) times 0.66554, truncated to an int; a 1080
			// px screen with a 60 px dim60 gives 1020 × 0.66554, about 678 px. The width stays as
			// the layout defines it.
			params.height = (int) ((AppContact.SCREEN_W - context.getResources().getDimensionPixelOffset(R.dimen.dim60)) * 0.66554);
			holder.iv_img.setLayoutParams(params);
			// 添加点击事件
			if (onClickListener != null) 
				holder.ibtn_pro.setOnClickListener(onClickListener);
		} else
			holder = (Holder) convertView.getTag();
		MemberCard data = getItem(position);
		ImageLoader.getInstance().displayImage(HttpConstant.IMG_URL + data.getCover_img_url(), holder.iv_img);
		ImageLoader.getInstance().displayImage(HttpConstant.IMG_URL + data.getLogo_img_url(), holder.iv_icon);
		holder.tv_name.setText(data.getCname());
		holder.tv_price.setText("￥" + data.getReal_price());
		holder.tv_type.setText(data.getCombo_name());
		// The position tag lets the shared listener find which card was tapped.
		holder.ibtn_pro.setTag(position);
		return convertView;
	}

	private class Holder {
		public ImageView iv_img, iv_icon;
		public ImageButton ibtn_pro;
		public TextView tv_price, tv_type, tv_name;
	}
}
