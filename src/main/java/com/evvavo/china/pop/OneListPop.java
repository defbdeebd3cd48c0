/*
 * Drop-down list of strings anchored under a view; the layout's second list has its ScrollView
 * parent hidden, so only the left list shows. setData builds a fresh list with the first row
 * selected, and show scrolls so the current selection is visible. Picking a different row restyles
 * it and passes the popup's tag field and the row text to the WheelPopListen. The list view's own
 * tag stores the selected position between calls.
 */
package com.evvavo.china.pop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bm.yogainchina.R;
import com.evvavo.china.adapter.AreaAdapter;
import com.evvavo.china.util.AppContact;
import com.evvavo.china.view.ExtraListView;

import java.util.ArrayList;

public class OneListPop extends PopupWindow implements AdapterView.OnItemClickListener {

	private ExtraListView lv_left;
	private Context context;
	private WheelPopListen listen;
	private int tag;

	public void setTag(int tag) {
		this.tag = tag;
	}

	public OneListPop(Context context, WheelPopListen listen) {
		this.context = context;
		this.listen = listen;
		View view = LayoutInflater.from(context).inflate(R.layout.pop_two_list, null);
		lv_left = (ExtraListView) view.findViewById(R.id.lv_left);
		lv_left.setOnItemClickListener(this);
		lv_left.setTag(0);
		lv_left.setDivider(null);
		((ScrollView) view.findViewById(R.id.lv_right).getParent()).setVisibility(View.GONE);
		setContentView(view);
		setWidth(AppContact.SCREEN_W);
		// The height is a third of the screen height; for example, a 1920 px screen gives 640 px.
		setHeight(AppContact.SCREEN_H / 3);
		setOutsideTouchable(true);
		setBackgroundDrawable(context.getResources().getDrawable(R.color.trans));
	}

	public void show(View view) {
		// An unset or empty list has nothing to show, so the popup is not opened.
		if (lv_left.getAdapter() == null || lv_left.getAdapter().getCount() <= 0) {
			return;
		}
		showAsDropDown(view);
		int left_tag = (int) lv_left.getTag();
		if (left_tag > 0) {
			((AreaAdapter) lv_left.getAdapter()).setSelection(left_tag);
			// Scrolls to a row up to two rows above the selection: position 5 uses row 3, position
			// 2 uses row 1 and position 1 uses row 0.
			int offset = left_tag > 2 ? 2 : left_tag > 1 ? 1 : 0;
			int y = (int) lv_left.getChildAt(left_tag - offset).getY();
			((ScrollView) lv_left.getParent()).smoothScrollTo(0, y);
		}
	}

	public void setData(ArrayList<String> areas) {
		setLeftList(areas);
	}

	private void setLeftList(ArrayList<String> list) {
		AreaAdapter adapter = new AreaAdapter(context);
		adapter.setFirst(true);
		adapter.setList(list);
		adapter.setSelection(0);
		lv_left.setAdapter(adapter);
		lv_left.setTag(0);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int pos = (int) parent.getTag();
		switch (parent.getId()) {
			case R.id.lv_left:
				// Tapping the row that is already selected only closes the popup, with no
				// callback.
				if (pos != position) {
					parent.getChildAt(pos).setBackgroundResource(R.color.trans);
					((TextView) parent.getChildAt(pos).findViewById(R.id.tv_text)).setTextColor(context.getResources().getColor(R.color.tv_black));
					view.setBackgroundResource(R.color.line_grey);
					((TextView) view.findViewById(R.id.tv_text)).setTextColor(context.getResources().getColor(R.color.base_green));
					listen.onClick(tag, lv_left.getAdapter().getItem(position).toString());
				}
				dismiss();
				break;
		}
		// The position is stored after the switch, so the next tap and the next show know the
		// current row.
		parent.setTag(position);
	}

}
