package com.evvavo.china.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bm.yogainchina.R;
import com.evvavo.china.bean.Fans;
import com.evvavo.china.util.HolderUtil;
import com.evvavo.china.view.RoundImageView;

/**
 * Fans or followed users. tv_tag (follow toggle) and iv_head carry the row position as tag and
 * go to the screen's click listener.
 */
public class FansAdapter extends BaseAdapter<Fans> {

	private View.OnClickListener onClickListener;
	private boolean isFans;

	public FansAdapter(Context context) {
		super(context);
	}

	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
		notifyDataSetChanged();
	}

	/**
	 * true: the user's fans, where a followed fan reads "互相关注"; false: followed users.
	 */
	public void setFans(boolean isFans) {
		this.isFans = isFans;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflate(R.layout.item_fans);
			HolderUtil.getClassInfo(holder, convertView, context);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.tv_tag.setOnClickListener(onClickListener);
		holder.iv_head.setOnClickListener(onClickListener);
		holder.tv_tag.setTag(position);
		holder.iv_head.setTag(position);
		initTag(holder.tv_tag, getItem(position));
		return convertView;
	}

	/**
	 * Shows the row's new follow state after a toggle.
	 */
	public void updateItem(View view, int position) {
		if (view == null)
			return;
		initTag(((Holder) view.getTag()).tv_tag, getItem(position));
	}

	private void initTag(TextView tv, Fans fans) {
		if (fans.getIs_follow() == 0) {
			tv.setText("+ 关注");
			tv.setTextColor(Color.parseColor("#4CAF50"));
		} else {
			tv.setText(isFans ? "互相关注" : "已关注");
			tv.setTextColor(Color.parseColor("#999999"));
		}
		tv.setEnabled(true);
	}

	private class Holder {
		public RoundImageView iv_head;
		public TextView tv_tag;
	}
}
