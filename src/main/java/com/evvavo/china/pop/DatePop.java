/*
 * Shows a DatePicker in a popup pinned to the bottom of the screen and reports the picked date
 * through WheelPopListen. The constructor builds the view and the popup settings, show anchors it,
 * and onClick handles both buttons. Only confirm formats and sends the date, and either button
 * closes the popup. The tag given at construction is echoed back, so one listener can serve
 * several pickers.
 */
package com.evvavo.china.pop;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.PopupWindow;

import com.bm.yogainchina.R;

import java.util.Locale;

/**
 * A date picker at the bottom of the screen; confirming answers onClick(tag, "yyyy-MM-dd").
 */
public class DatePop extends PopupWindow implements View.OnClickListener {

	private DatePicker dp_date;
	private WheelPopListen listen;
	private int tag;

	public DatePop(Context context, int tag, WheelPopListen listen) {
		this.tag = tag;
		this.listen = listen;
		View view = LayoutInflater.from(context).inflate(R.layout.pop_date, null);
		dp_date = (DatePicker) view.findViewById(R.id.dp_date);
		view.findViewById(R.id.btn_cancel).setOnClickListener(this);
		view.findViewById(R.id.btn_confirm).setOnClickListener(this);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(context.getResources().getDrawable(R.color.trans));
	}

	public void show(View view) {
		showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_confirm) {
			// DatePicker months run 0-11, hence the +1: a March pick returns getMonth() 2 and is
			// written "03", and %02d also pads day 5 to "05".
			listen.onClick(tag, String.format(Locale.CHINA, "%d-%02d-%02d", dp_date.getYear(),
					dp_date.getMonth() + 1, dp_date.getDayOfMonth()));
		}
		// Cancel falls through to here as well, so both buttons end by closing the popup.
		dismiss();
	}
}
