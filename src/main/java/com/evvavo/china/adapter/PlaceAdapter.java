/*
 * Renders Place items as selectable chips that are sized so four fit across the screen width,
 * styled by each place's checked flag.
 */
package com.evvavo.china.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.yogainchina.R;
import com.evvavo.china.bean.Place;
import com.evvavo.china.util.AppContact;

public class PlaceAdapter extends BaseAdapter<Place> {

	public PlaceAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is inflated on every call, so convertView is ignored.
		View view = inflate(R.layout.item_recommend);
		TextView tv_text = (TextView) view.findViewById(R.id.tv_city);		
		Place place = getItem(position);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tv_text.getLayoutParams();
		// 更改宽度
		params.width = AppContact.SCREEN_W / 4 - getResources().getDimensionPixelOffset(R.dimen.dim20);
		params.height = context.getResources().getDimensionPixelOffset(R.dimen.dim60);
		tv_text.setLayoutParams(params);
		// Checked places get the green-filled background with white text; the others get the
		// outlined background with black text.
		if (place.isChecked()) {
			tv_text.setBackgroundResource(R.drawable.bg_green_corner);
			tv_text.setTextColor(getResources().getColor(R.color.white));
		} else {
			tv_text.setBackgroundResource(R.drawable.bg_white_fragme_green_corner);
			tv_text.setTextColor(getResources().getColor(R.color.tv_black));
		}
		tv_text.setText(place.getPplace());
		return view;
	}
}
