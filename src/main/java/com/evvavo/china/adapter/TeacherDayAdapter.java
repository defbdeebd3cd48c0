/*
 * Shows each Tend as a row of create_date, content and address, recycling rows through a Holder
 * kept as the view tag.
 */
package com.evvavo.china.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bm.yogainchina.R;
import com.evvavo.china.bean.Tend;
import com.evvavo.china.util.HolderUtil;

/**
 * 老师日程: date, content and place of each Tend, as AddTeacherDayAc sends them.
 */
public class TeacherDayAdapter extends BaseAdapter<Tend> {

	public TeacherDayAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// New rows get their Holder from HolderUtil.getClassInfo; recycled rows read it from
		// getTag.
		if (convertView == null) {
			holder = new Holder();
			convertView = inflate(R.layout.item_teacher_day);
			HolderUtil.getClassInfo(holder, convertView, context);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Tend tend = getItem(position);
		// The time column shows create_date as received, unformatted.
		holder.tv_time.setText(tend.getCreate_date());
		holder.tv_content.setText(tend.getContent());
		holder.tv_address.setText(tend.getAddress());
		return convertView;
	}

	private class Holder {
		public TextView tv_time, tv_content, tv_address;
	}
}
