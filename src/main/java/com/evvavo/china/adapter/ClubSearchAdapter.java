/*
 * Builds each search-result row in code instead of inflating a layout. Each row is a new
 * LinearLayout holding one TextView with tv_black text at the txt35 pixel size and dim20 margins
 * above and below, showing the string at that position. convertView is ignored, so every call
 * allocates a new row.
 */
package com.evvavo.china.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.yogainchina.R;

/**
 *     搜索界面
 *
 */
public class ClubSearchAdapter extends BaseAdapter<String> {
	
	@SuppressWarnings("deprecation")
	public ClubSearchAdapter(Context context) {
		super(context);
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout layout = new LinearLayout(context);

		
		TextView textView = new TextView(context);
		textView.setText(R.string.app_name);
		textView.setTextColor(context.getResources().getColor(R.color.tv_black));
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.txt35));
		layout.addView(textView);
		// The params are read only after addView, because a TextView gets LinearLayout params from
		// its parent when it is added. Before that, getLayoutParams returns null.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
		layoutParams.setMargins(0, context.getResources().getDimensionPixelOffset(R.dimen.dim20), 0, context.getResources().getDimensionPixelOffset(R.dimen.dim20));
		textView.setLayoutParams(layoutParams);
		textView.setText(getItem(position));
		return layout;
	}


}
