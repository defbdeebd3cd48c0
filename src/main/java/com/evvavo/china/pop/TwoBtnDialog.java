/*
 * A title-less yes/no dialog built in the constructor. show(content, confirm, cancel) fills in the
 * message and both labels, then shows it. Both buttons share one listener, which must tell them
 * apart by id; nothing in this class closes the dialog on a click.
 */
package com.evvavo.china.pop;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.bm.yogainchina.R;

/**
 * A question with a confirm (btn_confirm) and a cancel (btn_cancel) button; both clicks go to the
 * caller's listener, which dismisses the dialog.
 */
public class TwoBtnDialog extends Dialog {
    private final TextView tv_content;
    private final Button btn_confirm, btn_cancel;

    public TwoBtnDialog(Context context, View.OnClickListener listener) {
        super(context);
        // Requested before setContentView, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_two_btn);
        tv_content = (TextView) findViewById(R.id.tv_dialog_content);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_confirm.setOnClickListener(listener);
        btn_cancel.setOnClickListener(listener);
    }

    public void show(String content, String confirm, String cancel) {
        tv_content.setText(content);
        btn_confirm.setText(confirm);
        btn_cancel.setText(cancel);
        show();
    }
}
