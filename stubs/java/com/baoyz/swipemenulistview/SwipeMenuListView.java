// Stand-in for the SwipeMenuListView library (com.baoyz.swipemenulistview): a ListView whose row shows its
// menu buttons over the row's right end on a long press or a swipe to the left.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Builds a row's menu afresh each time and pops it over the row's right end, on a long press or
 * leftward fling.
 */
public class SwipeMenuListView extends ListView {
    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator creator;
    private OnMenuItemClickListener menuItemClickListener;
    private final GestureDetector detector;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The library opens menus only by swiping; here a long press does too, until
        // setOnItemLongClickListener replaces this.
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return showMenu(view, position);
            }
        });
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                if (e1 == null || vx >= 0 || -vx <= Math.abs(vy))
                    return false;
                int position = pointToPosition((int) e1.getX(), (int) e1.getY());
                return position != INVALID_POSITION
                        && showMenu(getChildAt(position - getFirstVisiblePosition()), position);
            }
        });
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        this.creator = creator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        detector.onTouchEvent(ev);
        return super.onTouchEvent(ev);
    }

    private boolean showMenu(View row, final int position) {
        if (creator == null || row == null)
            return false;
        final SwipeMenu menu = new SwipeMenu(getContext());
        creator.create(menu);
        LinearLayout box = new LinearLayout(getContext());
        final PopupWindow pop = new PopupWindow(box, LayoutParams.WRAP_CONTENT,
                row.getHeight() > 0 ? row.getHeight() : LayoutParams.WRAP_CONTENT, true);
        int width = 0;
        for (int i = 0; i < menu.getMenuItems().size(); i++) {
            SwipeMenuItem item = menu.getMenuItems().get(i);
            TextView tv = new TextView(getContext());
            tv.setGravity(Gravity.CENTER);
            tv.setBackground(item.background);
            tv.setText(item.title);
            if (item.titleSize > 0)
                tv.setTextSize(item.titleSize);
            tv.setTextColor(item.titleColor);
            final int index = i;
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the popup whatever the listener returns; the library keeps its menu
                    // open when it returns true.
                    pop.dismiss();
                    if (menuItemClickListener != null)
                        menuItemClickListener.onMenuItemClick(position, menu, index);
                }
            });
            box.addView(tv, new LinearLayout.LayoutParams(item.width, LayoutParams.MATCH_PARENT));
            width += item.width;
        }
        pop.showAsDropDown(row, row.getWidth() - width, -row.getHeight());
        return true;
    }
}
