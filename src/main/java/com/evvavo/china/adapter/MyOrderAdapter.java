/*
 * Binds Order items into list rows that show the commodity name, the integral paid and a status
 * label, and reuses each row through a Holder read back from the view's tag.
 */
package com.evvavo.china.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bm.yogainchina.R;
import com.evvavo.china.bean.Order;
import com.evvavo.china.util.HolderUtil;

public class MyOrderAdapter extends BaseAdapter<Order> {
	public MyOrderAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A row is inflated only when the list offers no recycled view; otherwise the holder kept
		// on the reused view is read back, and the new holder is handed to HolderUtil together
		// with the fresh view.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_my_order, null);
			holder = new Holder();
			HolderUtil.getClassInfo(holder, convertView, context);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Order bean = getItem(position);
		holder.tv_name.setText(bean.getCommodity_name());
		holder.tv_price.setText(getResources().getString(R.string.integral) + ": " +bean.getPay_integral());
		String str = "";
		// Status codes 1 to 4 each map to a fixed label; any other code leaves the text empty,
		// which also clears a label left behind by a recycled row.
		switch (bean.getStatus()) {
		case 1:
			str = "已支付";
			break;
		case 2:
			str = "已发货";
			break;

		case 3:
			str = "交易已完成";
			break;

		case 4:
			str = "已取消";
			break;
		}
		holder.tv_state.setText(str);
		return convertView;
	}

	private class Holder {
		public TextView tv_name;
		public TextView tv_price;
		public TextView tv_state;
	}
}
