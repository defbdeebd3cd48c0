/*
 * A title-less notice whose layout is inflated in the constructor, so show(content, button) can
 * fill in the message and the label at once and then display it. When a listener is given it takes
 * over the click, and closing the dialog is then up to that listener.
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
 * A notice with one button. The click goes to the caller's listener; with none, it closes the
 * dialog.
 */
public class OneBtnDialog extends Dialog {
    private final TextView tv_content;
    private final Button btn_confirm;

    public OneBtnDialog(Context context, final View.OnClickListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_one_btn);
        tv_content = (TextView) findViewById(R.id.tv_dialog_content);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is captured as a final at construction and cannot be swapped later.
                if (listener != null)
                    listener.onClick(v);
                else
                    dismiss();
            }
        });
    }

    public void show(String content, String button) {
        tv_content.setText(content);
        btn_confirm.setText(button);
        show();
    }
}
