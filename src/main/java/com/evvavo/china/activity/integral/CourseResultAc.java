/*
 * Shows the payment result and returns RESULT_OK however it is closed, which ConfirmOrderAc's
 * onActivityResult uses to finish itself.
 */
package com.evvavo.china.activity.integral;

import android.os.Bundle;

import cn.zy.inject.inter.SetContentView;

import com.bm.yogainchina.R;
import com.evvavo.china.activity.base.BaseViewAc;

/**
 * Description:支付成功
 */
@SetContentView(R.layout.ac_course_result)
public class CourseResultAc extends BaseViewAc {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("支付结果");
    }


    @Override
    public void finish() {
        // Set before super.finish so the result is delivered to the caller.
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    protected void httpResSuccess(String sign, Bundle data) {

    }

    @Override
    protected void httpResFail(String sign, Bundle data) {

    }
}
