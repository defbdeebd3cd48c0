/*
 * Choice screen between changing a password and recovering it: the caller supplies the title and
 * both row labels as string resource ids, and onClick decides between the pay flow and the login
 * flow by looking for "支付" or "pay" in the tapped row's label. Change opens PasswordAc at its
 * verify-original step; forget opens VeriCodeAc with the titles for the chosen flow.
 */
package com.evvavo.china.activity.mine.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;

import com.bm.yogainchina.R;
import com.evvavo.china.activity.base.BaseViewAc;

@SetContentView(R.layout.ac_password_set)
public class PasswordSetAc extends BaseViewAc {

    @FindView
    private TextView tv_change_password;
    @FindView
    private TextView tv_forget_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getIntExtra("title", R.string.password));
        // When the extras are absent, app_name becomes the label, and onClick's keyword test then
        // runs on that text.
        tv_change_password.setText(getIntent().getIntExtra("change", R.string.app_name));
        tv_forget_password.setText(getIntent().getIntExtra("forget", R.string.app_name));
    }
    
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
        case R.id.tv_change_password:
            intent.setClass(this, PasswordAc.class);
            // false makes PasswordAc start by verifying the original pay password.
            intent.putExtra("isForget", false);
            // A label containing either word selects the pay-password title, and any other label
            // selects login; String.contains is case-sensitive, so "Pay" would not match.
            if(tv_change_password.getText().toString().contains("支付")||tv_change_password.getText().toString().contains("pay")){
                intent.putExtra("title", R.string.reset_pay_password);
            }else {
                intent.putExtra("title", R.string.reset_login_password);
            }
            break;
        case R.id.tv_forget_password:
            intent.setClass(this, VeriCodeAc.class);
            // Same keyword test as for the change row, applied to the forget label.
            if(tv_forget_password.getText().toString().contains("支付")||tv_forget_password.getText().toString().contains("pay")){
                intent.putExtra("title", R.string.pay_password);
                intent.putExtra("next_title", R.string.reset_pay_password);
            }else {
                intent.putExtra("title", R.string.login_password);
                intent.putExtra("next_title", R.string.reset_login_password);
            }
            break;
        default:
            break;
        }
        startAc(intent);
    }

    @Override
    protected void httpResSuccess(String sign, Bundle bundle) {
        
    }
    
    @Override
    protected void httpResFail(String sign, Bundle bundle) {
        
    }
}
