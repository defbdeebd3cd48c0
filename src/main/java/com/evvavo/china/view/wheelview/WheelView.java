/*
 * Keeps one current index into a WheelViewAdapter and rebuilds its children around it. Its rows
 * share the height equally: real items where the index is in range, adapter empty items outside
 * it, with non-current rows faded. Drags measured in row heights call setCurrentItem, which clamps
 * the index, rebuilds and tells every registered listener. Data changes reach the registered
 * observer, which re-clamps the index and rebuilds.
 */
package com.evvavo.china.view.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.evvavo.china.view.adapters.WheelViewAdapter;

import java.util.ArrayList;

/**
 * A vertical picker: shows the current item of its adapter between two lines, with its
 * neighbours above and below; dragging by one item's height steps to the next item.
 */
public class WheelView extends LinearLayout {

	private WheelViewAdapter adapter;
	private int current, visibleItems = 5;
	private float lastY;
	private final Paint paint = new Paint();
	private final ArrayList<OnWheelChangedListener> listeners = new ArrayList<OnWheelChangedListener>();
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Keeps current in range after the data shrinks; with an empty adapter this is max(0,
			// -1) = 0.
			current = Math.max(0, Math.min(current, adapter.getItemsCount() - 1));
			rebuild();
		}
	};

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setWillNotDraw(false);
		paint.setColor(0xFF2EAA6A);
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		if (adapter != null)
			adapter.unregisterDataSetObserver(observer);
		adapter = viewAdapter;
		// A new adapter always starts at its first item, and no listener is told of this reset.
		current = 0;
		if (adapter != null)
			adapter.registerDataSetObserver(observer);
		rebuild();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		rebuild();
	}

	public int getCurrentItem() {
		return current;
	}

	public void setCurrentItem(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0)
			return;
		// Out-of-range requests are clamped, for example index 12 with 10 items becomes 9; an
		// unchanged index neither rebuilds nor notifies.
		index = Math.max(0, Math.min(count - 1, index));
		if (index != current) {
			int old = current;
			current = index;
			rebuild();
			for (OnWheelChangedListener listener : listeners)
				listener.onChanged(this, old, index);
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		listeners.add(listener);
	}

	private void rebuild() {
		removeAllViews();
		if (adapter == null)
			return;
		int count = adapter.getItemsCount();
		// Rows run from current - visibleItems/2 to current + visibleItems/2. With 5 rows and
		// current 1, indexes -1 to 3 are built and -1 gets an empty item. An even count such as 4
		// still builds 5 rows.
		for (int i = current - visibleItems / 2; i <= current + visibleItems / 2; i++) {
			View view = i >= 0 && i < count ? adapter.getItem(i, null, this) : adapter.getEmptyItem(null, this);
			if (view == null)
				view = new View(getContext());
			view.setAlpha(i == current ? 1f : 0.4f);
			// Height 0 with weight 1 gives each row an equal share of the view's height.
			addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Intercepting every event keeps item views from taking touches, so all drags reach
		// onTouchEvent.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// step is one row's height, the same value dispatchDraw uses to place the selection lines.
		float step = (float) getHeight() / visibleItems;
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			lastY = event.getY();
			// Keeps a scrolling parent from taking over the drag once it starts here.
			getParent().requestDisallowInterceptTouchEvent(true);
		} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && step > 0) {
			// Each full step dragged down moves to the previous item and each full step up moves
			// to the next. lastY advances one step at a time, so leftover distance carries into
			// the next move. At either end setCurrentItem clamps, but lastY still advances.
			for (; event.getY() - lastY > step; lastY += step)
				setCurrentItem(current - 1);
			for (; lastY - event.getY() > step; lastY -= step)
				setCurrentItem(current + 1);
		}
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// The two lines bracket the middle row; for height 500 and 5 items, step is 100 and the
		// lines sit at 200 and 300.
		float step = (float) getHeight() / visibleItems, top = (getHeight() - step) / 2;
		canvas.drawLine(0, top, getWidth(), top, paint);
		canvas.drawLine(0, top + step, getWidth(), top + step, paint);
	}
}
