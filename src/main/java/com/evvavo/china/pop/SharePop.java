/*
 * Bottom sheet with three share buttons over a translucent grey background. show anchors it to the
 * bottom of the screen, and any button tap, like a tap outside, simply closes it.
 */
package com.evvavo.china.pop;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.bm.yogainchina.R;

public class SharePop extends PopupWindow implements View.OnClickListener {
    private PopListen callBack;
    private Context context;

    public SharePop(Context context, PopListen callBack) {
        this.context = context;
        this.callBack = callBack;
        View popView = LayoutInflater.from(context).inflate(R.layout.pop_share,null);
        popView.findViewById(R.id.btn_sina).setOnClickListener(this);
        popView.findViewById(R.id.btn_wechat).setOnClickListener(this);
        popView.findViewById(R.id.btn_moment).setOnClickListener(this);
        this.setContentView(popView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        // 外部可触
        this.setOutsideTouchable(true);

        // Setting a background drawable is what lets touches outside the window dismiss a
        // PopupWindow.
        this.setBackgroundDrawable(context.getResources().getDrawable(R.color.trans_grey));
    }

    @Override
    public void onClick(View v) {
        // Every button lands here and only dismisses the window; no PopListen method is called.
        dismiss();
    }

    public void show(View view) {
        this.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }
}
