/*
 * Wallet menu screen that sets its title and, through onClick, opens BalanceAc, MyCardAc,
 * MyIntegralAc, CouponsAc or MyYDetailsAc depending on which button was tapped; it sends no
 * requests, so both HTTP callbacks are left empty.
 */
package com.evvavo.china.activity.mine;

import android.os.Bundle;
import android.view.View;

import cn.zy.inject.inter.SetContentView;

import com.bm.yogainchina.R;
import com.evvavo.china.activity.base.BaseViewAc;
import com.evvavo.china.activity.integral.BalanceAc;
import com.evvavo.china.activity.integral.MyIntegralAc;
import com.evvavo.china.activity.venues.CouponsAc;

@SetContentView(R.layout.ac_my_wallet)
public class WalletAc extends BaseViewAc{
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.my_wallet);
    }
    
    /**
     * Routes by the tapped view's id; any id other than the five listed falls to default and does
     * nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_balance:
            startAc(BalanceAc.class);
            break;
        case R.id.btn_member:
            startAc(MyCardAc.class);
            break;
        case R.id.btn_integral:
            startAc(MyIntegralAc.class);
            break;
        case R.id.btn_coupons:
            startAc(CouponsAc.class);
            break;
        case R.id.btn_y:
            startAc(MyYDetailsAc.class);
            break;
        default:
            break;
        }
    }

    @Override
    protected void httpResSuccess(String sign, Bundle data) {
        
    }

    @Override
    protected void httpResFail(String sign, Bundle data) {
        
    }

}
