/*
 * An EditText limited to six numeric password characters that draws its own grid: an outer box
 * split into six cells and one dark dot per entered character. A TextWatcher forwards every text
 * change to the listener and also reports when all six are entered. clearPassword empties the
 * text, which also passes through the watcher.
 */
package com.evvavo.china.view.gridpassword;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A six-digit password entry drawn as six boxes, a dot in each one filled.
 */
public class GridPasswordView extends EditText {

	public interface OnPasswordChangedListener {
		void onChanged(String psw);

		void onMaxLength(String psw);
	}

	private static final int LENGTH = 6;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnPasswordChangedListener listener;

	public GridPasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		// The length filter caps the text at six characters, so length() never exceeds the six
		// cells that onDraw draws.
		setFilters(new InputFilter[] { new InputFilter.LengthFilter(LENGTH) });
		setCursorVisible(false);
		setBackgroundColor(0xFFFFFFFF);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (listener == null)
					return;
				String psw = s.toString();
				listener.onChanged(psw);
				// onChanged fires for every edit, clearing included, while onMaxLength fires only
				// when exactly six characters are present.
				if (psw.length() == LENGTH)
					listener.onMaxLength(psw);
			}
		});
	}

	public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
		this.listener = listener;
	}

	public void clearPassword() {
		setText("");
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The box is inset by 1px. For example, width 302 gives cells of 50px with dividers at x =
		// 51, 101, 151, 201 and 251.
		float cell = (getWidth() - 2f) / LENGTH, h = getHeight() - 1f;
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(0xFFC4C4C4);
		canvas.drawRect(1, 1, getWidth() - 1, h, paint);
		for (int i = 1; i < LENGTH; i++)
			canvas.drawLine(1 + i * cell, 1, 1 + i * cell, h, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xFF222222);
		// Each dot sits in the middle of a filled cell, with a radius of one eighth of the smaller
		// of the cell width and height.
		for (int i = 0; i < length(); i++)
			canvas.drawCircle(1 + (i + 0.5f) * cell, h / 2, Math.min(cell, h) / 8, paint);
	}
}
