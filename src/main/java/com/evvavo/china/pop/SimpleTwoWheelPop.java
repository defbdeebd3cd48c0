/*
 * Offers two WheelViews in a bottom popup and reports the text of one chosen item. Callers set
 * each wheel's adapter and may hook a changing listener to the left wheel. On confirm the right
 * wheel's text wins and the left is the fallback. text() gets that text by asking the adapter for
 * the current item's view and digging down to a TextView.
 */
package com.evvavo.china.pop;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bm.yogainchina.R;
import com.evvavo.china.view.adapters.WheelViewAdapter;
import com.evvavo.china.view.wheelview.OnWheelChangedListener;
import com.evvavo.china.view.wheelview.WheelView;

/**
 * Two wheels side by side (wv_left, wv_right) at the bottom of the screen; confirming answers
 * onClick(tag, text of the right wheel's item), or of the left one's when the right is empty.
 */
public class SimpleTwoWheelPop extends PopupWindow implements View.OnClickListener {

	private WheelView wv_left, wv_right;
	private WheelViewAdapter adapter1, adapter2;
	private WheelPopListen listen;
	private int tag;

	public SimpleTwoWheelPop(Context context, int tag, WheelPopListen listen) {
		this.tag = tag;
		this.listen = listen;
		View view = LayoutInflater.from(context).inflate(R.layout.pop_two_wheel, null);
		wv_left = (WheelView) view.findViewById(R.id.wv_left);
		wv_right = (WheelView) view.findViewById(R.id.wv_right);
		view.findViewById(R.id.btn_cancel).setOnClickListener(this);
		view.findViewById(R.id.btn_confirm).setOnClickListener(this);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(context.getResources().getDrawable(R.color.trans));
	}

	/**
	 * The adapter is kept next to its wheel because text() needs the adapter itself to rebuild the
	 * current item's view.
	 */
	public void setWheelAdapter1(WheelViewAdapter adapter) {
		adapter1 = adapter;
		wv_left.setViewAdapter(adapter);
	}

	public void setWheelAdapter2(WheelViewAdapter adapter) {
		adapter2 = adapter;
		wv_right.setViewAdapter(adapter);
	}

	/**
	 * Only the left wheel is hooked, so turning the right wheel raises no callback through this
	 * method.
	 */
	public void addWeelChangingListen(OnWheelChangedListener listener) {
		wv_left.addChangingListener(listener);
	}

	public void show(View view) {
		showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_confirm) {
			String text = text(wv_right, adapter2);
			// The right wheel gives null when it has no adapter, has no items, or has no TextView
			// along its first-child chain; the left wheel is tried next.
			if (text == null)
				text = text(wv_left, adapter1);
			// When neither wheel yields text the listener is skipped, but the popup still closes.
			if (text != null)
				listen.onClick(tag, text);
		}
		dismiss();
	}

	private String text(WheelView wheel, WheelViewAdapter adapter) {
		if (adapter == null || adapter.getItemsCount() == 0)
			return null;
		// The item view is requested anew from the adapter for the wheel's current index, with no
		// convert view to reuse.
		View view = adapter.getItem(wheel.getCurrentItem(), null, wheel);
		// Follows first children downward. An item laid out as LinearLayout > TextView yields that
		// TextView. A layout whose first child is an ImageView gives null, even if a later child
		// holds text.
		while (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0)
			view = ((ViewGroup) view).getChildAt(0);
		return view instanceof TextView ? ((TextView) view).getText().toString() : null;
	}
}
