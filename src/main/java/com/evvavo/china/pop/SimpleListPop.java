/*
 * Shows a ListView in a bottom popup and passes the tapped row's position, together with the
 * caller's tag, to PopListen. The rows come from the adapter the caller supplies through
 * setadapter before show; the popup holds no data of its own. A row tap and the optional cancel
 * button both dismiss the popup, but only the tap calls back.
 */
package com.evvavo.china.pop;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.bm.yogainchina.R;

/**
 * A list at the bottom of the screen; a click answers callBack(position, tag) and closes it.
 */
public class SimpleListPop extends PopupWindow implements AdapterView.OnItemClickListener, View.OnClickListener {

	private ListView lv;
	private PopListen listen;
	private int tag;

	public SimpleListPop(Context context, int tag, PopListen listen, boolean hasCancel) {
		this.tag = tag;
		this.listen = listen;
		View view = LayoutInflater.from(context).inflate(R.layout.pop_simple_list, null);
		lv = (ListView) view.findViewById(R.id.lv);
		lv.setOnItemClickListener(this);
		View btn_cancel = view.findViewById(R.id.btn_cancel);
		// With hasCancel false the button is GONE and takes no space. The popup then closes
		// through a row tap or a tap outside.
		btn_cancel.setVisibility(hasCancel ? View.VISIBLE : View.GONE);
		btn_cancel.setOnClickListener(this);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// Focusable and outside-touchable together with a background drawable let a tap outside or
		// the back key dismiss the popup. The transparent color only supplies that background.
		setOutsideTouchable(true);
		setBackgroundDrawable(context.getResources().getDrawable(R.color.trans));
	}

	public void setadapter(ListAdapter adapter) {
		lv.setAdapter(adapter);
	}

	public void show(View view) {
		showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		listen.callBack(position, tag);
		dismiss();
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}
}
