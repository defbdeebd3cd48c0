/*
 * Draws one anti-aliased circle in a fixed light green, centred in the view and as large as the
 * smaller side allows.
 */
package com.evvavo.china.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A filled light green circle, the mark of a signed-in day.
 */
public class RoundView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(0xFFB8E6CC);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// For a 40x30 view the radius is 15 and the centre is at (20, 15).
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
	}
}
