/*
 * Bare screen: the SetContentView annotation sets its layout, and both HTTP result callbacks from
 * BaseViewAc do nothing.
 */
package com.evvavo.china.activity;

import android.os.Bundle;

import cn.zy.inject.inter.SetContentView;

import com.bm.yogainchina.R;
import com.evvavo.china.activity.base.BaseViewAc;

@SetContentView(R.layout.ac_demo)
public class DemoAc extends BaseViewAc {

    @Override
    protected void httpResSuccess(String sign, Bundle bundle) {

    }

    @Override
    protected void httpResFail(String sign, Bundle bundle) {
    }


}
