/*
 * Binds Coupon items into R.layout.item_coupon rows showing a coloured type tag, the minimum-spend
 * text, the price and the validity period. Coupons the current amount can't reach are greyed out.
 * The caller sets that amount through setMoney, and each row compares its least_price against it.
 * setMoney does not refresh the list, so call it before the data is shown or call
 * notifyDataSetChanged afterwards.
 */
package com.evvavo.china.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.yogainchina.R;
import com.evvavo.china.bean.Coupon;
import com.evvavo.china.util.HolderUtil;

/**
 * 优惠券适配器
 *
 */
public class CouponAdapter extends BaseAdapter<Coupon> {

	public CouponAdapter(Context context) {
		super(context);
	}
	
	/**
	 * The amount coupons are checked against. It stays 0.0 until setMoney is called, so by default
	 * every coupon with a positive minimum is greyed.
	 */
	private double money;

	public void setMoney(double money) {
		this.money = money;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_coupon, null);
			HolderUtil.getClassInfo(holder, convertView, context);
		} else {
			holder = (Holder) convertView.getTag();
		}

		Coupon coupon = getItem(position);

		// apply_type picks the tag text and background: 1 gives 体验课 on blue, 2 gives 会员卡 on
		// yellow, 3 gives 热门活动 on red and 4 gives 全部通用 on green. Other values change neither.
		if (coupon.getApply_type() == 1) {
			holder.tv_type.setBackgroundResource(R.drawable.bg_blue_left_corner);
			holder.tv_type.setText("体验课");
		} else if (coupon.getApply_type() == 2) {
			holder.tv_type.setBackgroundResource(R.drawable.bg_yellow_left_corner);
			holder.tv_type.setText("会员卡");
		} else if (coupon.getApply_type() == 3) {
			holder.tv_type.setBackgroundResource(R.drawable.bg_red_left_corner);
			holder.tv_type.setText("热门活动");
		} else if (coupon.getApply_type() == 4) {
			holder.tv_type.setBackgroundResource(R.drawable.bg_green_left_corner);
			holder.tv_type.setText("全部通用");
		}
		
		// For example, least_price 100 renders as 消费满100元可以使用.
		holder.tv_content.setText("消费满"+coupon.getLeast_price()+"元可以使用");
		holder.tv_price.setText("￥"+String.valueOf(coupon.getPrice()));
		holder.tv_time.setText(coupon.getUse_time()+"-"+coupon.getEnd_time());
		
		// A coupon is usable when least_price <= money. With money 100, least_price 150 greys the
		// row and hides iv_icon, while least_price 100 takes the white branch. The grey branch
		// replaces the tag background set above, so this check has to come after the apply_type
		// branches.
		if (coupon.getLeast_price() > money) {
			holder.ll_top.setBackgroundResource(R.drawable.bg_grey_light_corner);
			holder.tv_type.setBackgroundResource(R.drawable.bg_grey_left_corner);
			holder.tv_time.setTextColor(getResources().getColor(R.color.athens_gray));
			holder.tv_price.setTextColor(getResources().getColor(R.color.athens_gray));
			holder.tv_content.setTextColor(getResources().getColor(R.color.athens_gray));
			
			holder.iv_icon.setVisibility(View.GONE);
		} else {
			// This branch sets the colours and the icon back because a recycled row may still be
			// grey. It leaves the tag background as the apply_type branches above set it for types
			// 1 to 4.
			holder.ll_top.setBackgroundResource(R.color.white);
			holder.tv_time.setTextColor(getResources().getColor(R.color.tv_grey));
			holder.tv_price.setTextColor(getResources().getColor(R.color.tv_orange));
			holder.tv_content.setTextColor(getResources().getColor(R.color.tv_black));
			holder.iv_icon.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	private class Holder {
		public TextView tv_type;
		public TextView tv_content;
		public TextView tv_price;
		public TextView tv_time;
		public ImageView iv_icon;
		public LinearLayout ll_top;
	}

}
