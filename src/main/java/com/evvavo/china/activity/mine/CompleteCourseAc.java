/*
 * Shows a finished-course screen with a fixed course name and the phone view made visible. No
 * request is sent, so both HTTP callbacks are empty.
 */
package com.evvavo.china.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;

import com.bm.yogainchina.R;
import com.evvavo.china.activity.base.BaseViewAc;
import com.evvavo.china.view.ExtraListView;

@SetContentView(R.layout.ac_finished_activity)
public class CompleteCourseAc extends BaseViewAc {
    @FindView
    private ExtraListView lv_list;

    @FindView
    private TextView tv_tel;
    @FindView
    private TextView tv_activity_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lv_list.setFocusable(false);
        setTitle(R.string.my_comment);
        tv_tel.setVisibility(View.VISIBLE);
        // The course name is fixed text set here, not loaded from data.
        tv_activity_name.setText("课程：阴瑜伽");

    }

    @Override
    protected void httpResSuccess(String sign, Bundle responseBody) {
    }

    @Override
    protected void httpResFail(String sign, Bundle responseBody) {

    }
}
