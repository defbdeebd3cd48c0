/*
 * Binds MemberCard items into R.layout.item_my_card rows showing use count, club name, combo name,
 * card number, remaining days and a logo image. Rows are recycled through a Holder kept in the
 * view tag. Because a recycled row keeps its earlier state, the money label and its hint are set
 * to VISIBLE or GONE on every bind.
 */
package com.evvavo.china.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zy.imageloader.core.ImageLoader;

import com.bm.yogainchina.R;
import com.evvavo.china.bean.MemberCard;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.util.HolderUtil;
import com.evvavo.china.view.RoundImageView;

public class CardAdapter extends BaseAdapter<MemberCard> {
	public CardAdapter(Context context) {
		super(context);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_my_card, null);
			HolderUtil.getClassInfo(holder, convertView, context);

		} else {
			holder = (Holder) convertView.getTag();
		}

		MemberCard memberCard = getItem(position);
		holder.tv_many.setText(memberCard.getUse_count());
		holder.tv_name.setText(memberCard.getCname());
		holder.tv_tag.setText(memberCard.getCombo_name());
		holder.tv_number.setText(memberCard.getCard_num());
		// Remaining days are shown with a 天 suffix by string concatenation, e.g. 30 becomes "30天".
		holder.tv_remain.setText(memberCard.getDays() + "天");
		// Only ctype 5 shows the fee, e.g. fee 300 renders as "300元". Every other ctype hides both
		// money views.
		if (memberCard.getCtype() == 5) {
			holder.tv_money.setText(memberCard.getFee() + "元");
			holder.tv_hint_money.setVisibility(View.VISIBLE);
			holder.tv_money.setVisibility(View.VISIBLE);
		}else{
			holder.tv_hint_money.setVisibility(View.GONE);
			holder.tv_money.setVisibility(View.GONE);
		}
		
		// This call passes no ImageOptions, unlike the head images in the other adapters.
		ImageLoader.getInstance().displayImage(
				HttpConstant.IMG_URL + memberCard.getLogo_img_url(),
				holder.iv_icon);

		return convertView;
	}

	private class Holder {
		public TextView tv_name;
		public TextView tv_remain;
		public TextView tv_many;
		public RoundImageView iv_icon;
		public TextView tv_number;
		public TextView tv_tag;
		public TextView tv_hint_money;
		public TextView tv_money;
	}

}
