/*
 * An activity styled as a bottom sheet. onCreate stretches the window to full width, wraps its
 * height and pins it to the bottom. The button handlers either forward to WXEntryActivity with a
 * scene value or just close the screen, and finish is overridden so that closing slides the sheet
 * down.
 */
package com.evvavo.china.pop;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import cn.zy.inject.inter.SetContentView;

import com.bm.yogainchina.R;
import com.bm.yogainchina.wxapi.WXEntryActivity;
import com.evvavo.china.activity.base.BaseAc;

/**
 * 分享面板：底部显示，把 title、content、url 交给微信分享后关闭
 */
@SetContentView(R.layout.ac_share)
public class ShareAc extends BaseAc {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    public void wechat(View v) {
        share(0);
    }

    public void moment(View v) {
        share(1);
    }

    private void share(int scene) {
        // Copying the incoming intent keeps whatever extras the caller set. Only the target class
        // and "scene" change: 0 from wechat, 1 from moment.
        Intent intent = new Intent(getIntent());
        intent.setClass(this, WXEntryActivity.class);
        intent.putExtra("scene", scene);
        startAc(intent);
        finishAc();
    }

    public void cancel(View v) {
        finishAc();
    }

    @Override
    public void finish() {
        super.finish();
        // This runs right after super.finish(), where Android picks up the closing transition: no
        // enter animation, and the sheet slides out downward.
        overridePendingTransition(0, R.anim.push_bottom_out);
    }
}
