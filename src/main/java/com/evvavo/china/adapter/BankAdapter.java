/*
 * Lists Bank entries by name only, one recycled row per bank.
 */
package com.evvavo.china.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bm.yogainchina.R;
import com.evvavo.china.bean.Bank;
import com.evvavo.china.util.HolderUtil;

/**
 * 银行列表
 */
public class BankAdapter extends BaseAdapter<Bank> {

	public BankAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Recycled rows carry the Holder as their tag, which HolderUtil.getClassInfo must set on
		// new ones.
		if (convertView == null) {
			holder = new Holder();
			convertView = inflate(R.layout.item_bank);
			HolderUtil.getClassInfo(holder, convertView, context);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// getItem returns null past the list's end, so position must stay below getCount.
		holder.tv_name.setText(getItem(position).getName());
		return convertView;
	}

	private class Holder {
		public TextView tv_name;
	}
}
