/*
 * Wraps a ViewPager whose adapter shows the views list directly, adding and removing the views as
 * pages. A posted Runnable moves one page forward every three seconds while the view is attached
 * and playing. A page-change listener turns a landing on either end pad into an unanimated jump to
 * the page that pad copies. onClick maps the clicked view back to its unpadded index. Looping
 * applies only once views holds three or more entries, and the caller must supply the pads in the
 * list.
 */
package com.evvavo.china.view.slidingPlayView;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner carousel over a ViewPager that turns to the next page every few seconds once started.
 * Three or more pages are taken as a loop padded like VpUtil's list (last, pages..., first):
 * reaching a pad jumps to the page it copies, and clicks report the index in the unpadded list.
 */
public class AbSlidingPlayView extends FrameLayout implements View.OnClickListener {

	public interface AbOnItemClickListener {
		void onClick(int position);
	}

	private static final long DELAY = 3000;
	private final ArrayList<View> views = new ArrayList<View>();
	private final ViewPager viewPager;
	private AbOnItemClickListener listener;
	private boolean playing;
	/**
	 * Each run reposts itself, so one startPlay keeps the pages turning until onDetachedFromWindow
	 * or a later startPlay removes it.
	 */
	private final Runnable play = new Runnable() {
		@Override
		public void run() {
			int next = viewPager.getCurrentItem() + 1;
			// Past the last entry it wraps to 1 in loop mode, skipping the front pad, and to 0
			// otherwise.
			viewPager.setCurrentItem(next < views.size() ? next : isLoop() ? 1 : 0);
			postDelayed(this, DELAY);
		}
	};

	public AbSlidingPlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewPager = new ViewPager(context);
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(views.get(position));
				return views.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// With five entries (pad, A, B, C, pad), landing on 0 jumps to 3 (C) and landing
				// on 4 jumps to 1 (A).
				if (isLoop() && position == 0)
					viewPager.setCurrentItem(views.size() - 2, false);
				else if (isLoop() && position == views.size() - 1)
					viewPager.setCurrentItem(1, false);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	private boolean isLoop() {
		return views.size() >= 3;
	}

	public void addViews(List<View> list) {
		for (View view : list) {
			view.setOnClickListener(this);
			views.add(view);
		}
		viewPager.getAdapter().notifyDataSetChanged();
		// In loop mode the first page shown is moved from the front pad at 0 to the first real
		// page at 1.
		if (isLoop() && viewPager.getCurrentItem() == 0)
			viewPager.setCurrentItem(1, false);
	}

	public ViewPager getViewPager() {
		return viewPager;
	}

	public void setOnItemClickListener(AbOnItemClickListener listener) {
		this.listener = listener;
	}

	public void startPlay() {
		// Removing any pending run first keeps a second call from running two loops at once.
		removeCallbacks(play);
		playing = true;
		postDelayed(play, DELAY);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// playing survives a detach, so reattaching restarts the loop that onDetachedFromWindow
		// stopped.
		if (playing)
			startPlay();
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(play);
		super.onDetachedFromWindow();
	}

	@Override
	public void onClick(View v) {
		// In loop mode count is the number of real pages. With (pad, A, B, C, pad), count is 3,
		// positions 1, 2 and 3 give 0, 1 and 2, and the pads at 0 and 4 give 2 and 0.
		int position = views.indexOf(v), count = views.size() - 2;
		if (listener != null && position >= 0)
			listener.onClick(isLoop() ? (position - 1 + count) % count : position);
	}
}
