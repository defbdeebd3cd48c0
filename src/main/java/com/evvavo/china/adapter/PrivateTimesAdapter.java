/*
 * Binds TimeBean slots into cells that show the time text, a check mark when the slot is checked,
 * and a background chosen by whether the slot can be selected.
 */
package com.evvavo.china.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.yogainchina.R;
import com.evvavo.china.bean.TimeBean;
import com.evvavo.china.util.HolderUtil;

public class PrivateTimesAdapter extends BaseAdapter<TimeBean> {

	public PrivateTimesAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflate(R.layout.item_private_times);
			HolderUtil.getClassInfo(holder, convertView, context);
		} else
			holder = (Holder) convertView.getTag();
		TimeBean data = getItem(position);
		holder.tv_time.setText(data.getTime());
		// Visibility is set both ways on each bind, so a recycled cell never keeps a stale check
		// mark.
		holder.iv_check.setVisibility(data.isChecked() ? View.VISIBLE : View.GONE);
		// Selectable slots get the green-outlined background; the others get the mine-shaft
		// background.
		int bg = data.isCanSelect() ? R.drawable.bg_white_fragme_green_corner : R.drawable.bg_mine_shaft_corner;
		holder.tv_time.setBackgroundResource(bg);

		return convertView;
	}

	private class Holder {
		public TextView tv_time;
		public ImageView iv_check;
	}
}
