/*
 * Binds Record entries into a payment history that is grouped by month. A month header is shown on
 * the first row and on any row whose year-month differs from the row above, so the items must be
 * sorted by record time for the groups to hold. Header positions are collected into positions as
 * rows are bound and exposed through getPositions.
 */
package com.evvavo.china.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bm.yogainchina.R;
import com.evvavo.china.bean.Record;
import com.evvavo.china.util.HolderUtil;
import com.evvavo.china.util.TimeUtil;

import java.util.ArrayList;

public class PaymentAdapter extends BaseAdapter<Record> {

	// 存储显示月份头的位置
	private ArrayList<Integer> positions = new ArrayList<Integer>();
	/**
	 * This holds only the header positions bound so far; the contains checks keep each position to
	 * a single entry when rows are bound again.
	 */
	public ArrayList<Integer> getPositions() {
		return positions;
	}

	public PaymentAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_payment, null);
			holder = new Holder();
			HolderUtil.getClassInfo(holder, convertView, context);
		} else
			holder = (Holder) convertView.getTag();
		Record data = getItem(position);
		// 显示月份头
		if (position == 0) {
			// The first row always gets a header. Its year-month, the first seven characters of
			// record_time, is compared with the current time formatted as yyyy-MM.
			holder.tv_month.setVisibility(View.VISIBLE);
			if (! positions.contains(position))
				positions.add(position);
			// 判断是否为本月
			if (data.getRecord_time().substring(0, 7).equals(TimeUtil.format(System.currentTimeMillis(), "yyyy-MM")))
				holder.tv_month.setText("本月");
			else {
				// Otherwise the label is the two month digits plus a suffix. A leading zero is
				// stripped, so month 03 becomes 3, while 10, 11 and 12 do not start with zero and
				// stay as they are.
				String time = data.getRecord_time().substring(5, 7) + "月";
				if (time.startsWith("0"))
					time = time.replace("0", "");
				holder.tv_month.setText(time);
			}
			// 该月的首条记录
		}  else if (isFirst(position)) {
			// Later rows get a header only when isFirst finds a change of month from the row
			// above; these headers always show the month number, never the current-month label.
			holder.tv_month.setVisibility(View.VISIBLE);
			if (! positions.contains(position))
				positions.add(position);
			String time = data.getRecord_time().substring(5, 7) + "月";
			if (time.startsWith("0"))
				time = time.replace("0", "");
			holder.tv_month.setText(time);
		} else
			holder.tv_month.setVisibility(View.GONE);
		
		// record_time is parsed with the pattern yyyy-MM-dd HH:mm:ss and formatted twice, once for
		// the day and once for the clock time.
		holder.tv_date.setText(TimeUtil.format(TimeUtil.parseTimeStamp(data.getRecord_time(), "yyyy-MM-dd HH:mm:ss"), "MM月dd日"));
		holder.tv_time.setText(TimeUtil.format(TimeUtil.parseTimeStamp(data.getRecord_time(), "yyyy-MM-dd HH:mm:ss"), "HH:mm"));
		// 充值
		if(data.getType() == 1) {
			holder.tv_price.setText("+" + data.getAmount());
			holder.tv_type.setText(data.getTitle());
			holder.tv_price.setTextColor(context.getResources().getColor(R.color.base_green));
		}else {
			holder.tv_price.setText("-" + data.getAmount());
			holder.tv_price.setTextColor(context.getResources().getColor(R.color.tv_orange));
			holder.tv_type.setText(data.getTitle());
		}
		return convertView;
	}
	
	private class Holder {
		public TextView tv_month, tv_date, tv_time, tv_type, tv_price;
	}
	
	// 是否为该月的首条记录
	private boolean isFirst(int position) {
		// Requires a position of at least 1, which getView guarantees by handling position 0
		// first; the method compares the first seven characters of both record times.
		String former_time = getItem(position - 1).getRecord_time().substring(0 ,7);
		String now_time = getItem(position).getRecord_time().substring(0 ,7);
		if (former_time.equals(now_time))
			return false;
		else
			return true;
	}
}
