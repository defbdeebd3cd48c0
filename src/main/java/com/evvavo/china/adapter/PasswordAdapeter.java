/*
 * Supplies six cells for a password entry row, each showing the character at its position when
 * there is one.
 */
package com.evvavo.china.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.bm.yogainchina.R;
import com.evvavo.china.util.AppContact;
import com.evvavo.china.util.Tools;

public class PasswordAdapeter extends BaseAdapter<String> {

	public PasswordAdapeter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		// The count is fixed at six whatever number of items is held, so empty cells still draw.
		return 6;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh cell is inflated on every call; convertView is not reused.
		View view = inflate(R.layout.item_pass);
		TextView tv = (TextView) view.findViewById(R.id.tv);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.txt35));
		if (!Tools.isNull(getItem(position))) {
			tv.setText(getItem(position));
		}
		view.setBackgroundResource(R.color.white);
		int offset = getResources().getDimensionPixelOffset(R.dimen.dim8);
		// The cell width is one sixth of (99/108 of the screen width minus dim8). The height is
		// 135/1080 of the screen width minus dim6, so a 1080 px screen gives 135 px minus dim6.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams((AppContact.SCREEN_W * 99 / 108 - offset) / 6,
				AppContact.SCREEN_W * 135 / 1080 - getResources().getDimensionPixelOffset(R.dimen.dim6));
		view.setLayoutParams(params);
		return view;
	}

}
