/*
 * Turns each Address into a row showing name, tell, and city with address, recycling rows through
 * a Holder kept as the view tag.
 */
package com.evvavo.china.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bm.yogainchina.R;
import com.evvavo.china.bean.Address;
import com.evvavo.china.util.HolderUtil;

/**
 * 收货地址: consignee, phone and city plus street address.
 */
public class AddressAdapter extends BaseAdapter<Address> {

	public AddressAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A new row gets its Holder filled by HolderUtil; a recycled one reads it back from
		// getTag, so getClassInfo must leave it there.
		if (convertView == null) {
			holder = new Holder();
			convertView = inflate(R.layout.item_address);
			HolderUtil.getClassInfo(holder, convertView, context);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Address address = getItem(position);
		holder.tv_name.setText(address.getName());
		holder.tv_tel.setText(address.getTell());
		// City and address are joined with no separator: "A" and "B" show as "AB".
		holder.tv_address.setText(address.getCity() + address.getAddress());
		return convertView;
	}

	private class Holder {
		public TextView tv_name, tv_tel, tv_address;
	}
}
