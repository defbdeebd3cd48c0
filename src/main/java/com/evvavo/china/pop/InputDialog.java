/*
 * A title-less dialog with one text field, whose two buttons both call the listener given at
 * construction. That listener tells the buttons apart by id, reads the field with getContent, and
 * dismisses or clears the dialog itself. The views are inflated in onCreate, which Dialog runs on
 * the first show, and findViewById finds them only after that.
 */
package com.evvavo.china.pop;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.bm.yogainchina.R;

/**
 * A dialog with one text field (et_money) and two buttons (btn_confirm, btn_cancel) that both go
 * to the caller's listener.
 */
public class InputDialog extends Dialog {

	private View.OnClickListener listener;

	public InputDialog(Context context, View.OnClickListener listener) {
		super(context);
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dg_input);
		findViewById(R.id.btn_confirm).setOnClickListener(listener);
		findViewById(R.id.btn_cancel).setOnClickListener(listener);
	}

	public void show(String confirm, String cancel) {
		// super.show() runs first so onCreate has inflated the buttons before their labels are
		// set.
		super.show();
		((Button) findViewById(R.id.btn_confirm)).setText(confirm);
		((Button) findViewById(R.id.btn_cancel)).setText(cancel);
	}

	public String getContent() {
		return ((EditText) findViewById(R.id.et_money)).getText().toString();
	}

	public void clearContent() {
		((EditText) findViewById(R.id.et_money)).setText("");
	}
}
