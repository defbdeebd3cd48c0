/*
 * Supplies a fixed three-row text menu; each row shows one string through a recycled Holder read
 * back from the view tag.
 */
package com.evvavo.china.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bm.yogainchina.R;
import com.evvavo.china.util.HolderUtil;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * BalanceAc's menu; the row order is what its onItemClick reads: withdraw, top up, payments.
 */
public class BalanceAdapter extends BaseAdapter<String> {

	public BalanceAdapter(Context context) {
		super(context);
		// Positions 0 to 2 follow this order, so 0 is 提现, 1 充值, 2 收支明细; getItem past 2 returns
		// null.
		setList(new ArrayList<String>(Arrays.asList("提现", "充值", "收支明细")));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflate(R.layout.item_balance);
			HolderUtil.getClassInfo(holder, convertView, context);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.tv_name.setText(getItem(position));
		return convertView;
	}

	private class Holder {
		public TextView tv_name;
	}
}
