/*
 * Account settings menu: the login-password row opens VeriCodeAc, and the pay-password row opens
 * PasswordSetAc when a pay password is stored, or PasswordAc in set-new mode when none is. Titles
 * are passed as string resource ids in intent extras.
 */
package com.evvavo.china.activity.mine.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.zy.inject.inter.SetContentView;

import com.bm.yogainchina.R;
import com.evvavo.china.activity.base.BaseViewAc;
import com.evvavo.china.util.UserPre;

@SetContentView(R.layout.ac_account_setting)
public class AccountSettingAc extends BaseViewAc {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.account_settings);
    }
    
    public void onClick(View v){
        Intent intent = new Intent();
        switch (v.getId()) {
        case R.id.tv_password: // 修改密码
            intent.setClass(this, VeriCodeAc.class);
            intent.putExtra("title", R.string.login_password);
            intent.putExtra("next_title", R.string.reset_login_password);
            break;
        case R.id.tv_pay_password: // 修改支付密码
            // A null or empty stored pay password counts as none set; isForget true then makes
            // PasswordAc skip checking an original password and start at the set-new step.
            if(UserPre.getInstance().getPay_password()!=null&&UserPre.getInstance().getPay_password().length()>0){
                intent.setClass(this, PasswordSetAc.class);
                intent.putExtra("title", R.string.pay_password);
                intent.putExtra("change", R.string.change_pay_password);
                intent.putExtra("forget", R.string.retrieve_pay_password);
            }else {
                intent.setClass(this, PasswordAc.class);
                intent.putExtra("title", R.string.set_pay_password);
                intent.putExtra("isForget", true);
            }
            break;
        default:
            break;
        }
        startAc(intent);
    }

    @Override
    protected void httpResSuccess(String sign, Bundle data) {
        
    }

    @Override
    protected void httpResFail(String sign, Bundle data) {
        
    }

}
