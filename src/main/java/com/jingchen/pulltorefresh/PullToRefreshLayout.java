/*
 * Watches touches in dispatchTouchEvent while idle and turns vertical drags at the child's top or
 * bottom edge into a pull offset of half the finger distance. move() shifts the child by that
 * offset and keeps a head text above it and a foot text below it, each one threshold tall,
 * labelled for the current stage. A release past the threshold sets REFRESHING or LOADING, holds
 * the offset at one threshold and calls the listener. refreshFinish or loadmoreFinish return it to
 * idle, and while not idle touches pass straight to the child.
 */
package com.jingchen.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Holds one pullable child (ListView, GridView or ScrollView). Pulling it down past the head's
 * height at its top calls onRefresh, pulling it up at its bottom calls onLoadMore; the layout
 * stays open until refreshFinish/loadmoreFinish.
 */
public class PullToRefreshLayout extends FrameLayout {

	public static final int SUCCEED = 0;
	public static final int FAIL = 1;

	public interface OnPullListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	/**
	 * Touch handling is gated on state: only IDLE lets dispatchTouchEvent change pullY.
	 */
	private static final int IDLE = 0, REFRESHING = 1, LOADING = 2;
	private View pullableView;
	private TextView head, foot;
	private OnPullListener listener;
	private boolean pullDownEnable = true, pullUpEnable = true;
	private int state = IDLE;
	private float lastY, pullY;
	private final int threshold;

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 60dp in pixels, for example 180 at density 3. It sets the head and foot height and also
		// the pull needed to trigger.
		threshold = (int) (60 * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The pullable view must be the first child in the layout; head and foot are added after
		// it.
		pullableView = getChildAt(0);
		head = addText(Gravity.TOP);
		foot = addText(Gravity.BOTTOM);
		// Places the head one threshold above the child and the foot one threshold below before
		// any pull, just outside the visible area.
		move();
	}

	private TextView addText(int gravity) {
		TextView tv = new TextView(getContext());
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(0xFF888888);
		addView(tv, new LayoutParams(LayoutParams.MATCH_PARENT, threshold, gravity));
		return tv;
	}

	public View getPullableView() {
		return pullableView;
	}

	public void setOnPullListener(OnPullListener listener) {
		this.listener = listener;
	}

	public void setPullDownEnable(boolean enable) {
		pullDownEnable = enable;
	}

	public void setPullUpEnable(boolean enable) {
		pullUpEnable = enable;
	}

	public void refreshFinish(int result) {
		finish(REFRESHING);
	}

	public void loadmoreFinish(int result) {
		finish(LOADING);
	}

	private void finish(int from) {
		// Only the matching state is cleared, so refreshFinish does nothing during a load and a
		// repeated call is ignored.
		if (state == from) {
			state = IDLE;
			pullY = 0;
			move();
		}
	}

	private void move() {
		pullableView.setTranslationY(pullY);
		head.setTranslationY(pullY - threshold);
		foot.setTranslationY(pullY + threshold);
		head.setText(state == REFRESHING ? "正在刷新..." : pullY >= threshold ? "释放立即刷新" : "下拉刷新");
		foot.setText(state == LOADING ? "正在加载..." : -pullY >= threshold ? "释放立即加载" : "上拉加载更多");
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (pullableView == null || state != IDLE)
			return super.dispatchTouchEvent(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - lastY, old = pullY;
			lastY = ev.getY();
			// A pull down starts only when the child cannot scroll further up, and then continues
			// until pullY returns to 0. Halving dy makes the content follow at half speed, so a
			// 100px drag pulls 50px, and Math.max stops one move from flipping the pull direction.
			if (pullY > 0 || pullY == 0 && dy > 0 && pullDownEnable && !pullableView.canScrollVertically(-1))
				pullY = Math.max(0, pullY + dy / 2);
			else if (pullY < 0 || pullY == 0 && dy < 0 && pullUpEnable && !pullableView.canScrollVertically(1))
				pullY = Math.min(0, pullY + dy / 2);
			// While a pull is shown, the event goes on as a cancel so the child neither scrolls
			// nor clicks along with it.
			if (pullY != 0 || old != 0) {
				move();
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A release after any pull is turned into a cancel for the child, so it does not count
			// as a click.
			if (pullY != 0)
				ev.setAction(MotionEvent.ACTION_CANCEL);
			// Without a listener no release triggers, and the view springs back to 0.
			if (pullY >= threshold && listener != null) {
				state = REFRESHING;
				// Holds the content one threshold down so the head text stays visible while
				// refreshing.
				pullY = threshold;
				move();
				listener.onRefresh(this);
			} else if (-pullY >= threshold && listener != null) {
				state = LOADING;
				pullY = -threshold;
				move();
				listener.onLoadMore(this);
			} else {
				pullY = 0;
				move();
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
