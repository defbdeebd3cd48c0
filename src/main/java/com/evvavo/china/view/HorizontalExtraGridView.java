/*
 * A GridView whose width is measured against a very large AT_MOST bound instead of the width the
 * parent offers, while its height is measured as given.
 */
package com.evvavo.china.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class HorizontalExtraGridView extends GridView {

	public HorizontalExtraGridView(Context context, AttributeSet attrs,	int defStyle) {
		super(context, attrs, defStyle);
	}

    public HorizontalExtraGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalExtraGridView(Context context) {
        super(context);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Replacing the parent's width spec lets the grid grow wider than its container instead of
        // being limited to the width passed down.
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);        
        super.onMeasure(expandSpec, heightMeasureSpec);
    }
}
