/*
 * Pay-password entry driven by GridPasswordView: each time the grid is filled, onMaxLength moves
 * count through up to three steps (verify the original password, enter a new one, confirm it), and
 * once the confirmation matches it posts user_edit. hint holds the prompt for each step, indexed
 * by count. In set-new mode (isForget) count starts at 1, so the original-password step is
 * skipped. On success the returned user replaces the stored one, RESULT_OK is set and the screen
 * closes.
 */
package com.evvavo.china.activity.mine.setting;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;

import com.bm.yogainchina.R;
import com.google.gson.reflect.TypeToken;
import com.evvavo.china.activity.base.BaseViewAc;
import com.evvavo.china.bean.BaseBean;
import com.evvavo.china.bean.UserBean;
import com.evvavo.china.http.Http;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.util.Tools;
import com.evvavo.china.util.UserPre;
import com.evvavo.china.view.gridpassword.GridPasswordView;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;

/**
 * 支付密码修改
 */
@SetContentView(R.layout.ac_pay_password)
public class PasswordAc extends BaseViewAc implements GridPasswordView.OnPasswordChangedListener{
    
    @FindView
    private GridPasswordView gpv_password;
    @FindView
    private TextView tv_hint;
    /**
     * Number of steps completed, used as the index into hint; it runs from 0 to 3.
     */
    private int count = 0;
    private boolean isForget;
    private String oldPassword, newPassword;
    private int[] hint = new int[]{R.string.verify_original_payment_password, R.string.set_new_password,
            R.string.verify_new_password};
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getIntExtra("title", R.string.password));
        // Defaults to true when the extra is absent; PasswordSetAc passes false to request the
        // verify-original step.
        isForget = getIntent().getBooleanExtra("isForget", true);
        gpv_password.setOnPasswordChangedListener(this);
        count = isForget ? 1 : 0;
        tv_hint.setText(hint[count]);
    }

    @Override
    protected void httpResSuccess(String sign, Bundle bundle) {
        UserPre.getInstance().putUser((UserBean) bundle.getSerializable("D"));
        showToast(bundle.getString("M"));
        setResult(Activity.RESULT_OK);
        finishAc();
    }
    
    @Override
    protected void httpResFail(String sign, Bundle data) {
        
    }
    
    @Override
    public void onChanged(String psw) {
        
    }

    @Override
    public void onMaxLength(String psw) {
        count++;
        // Step 1 compares the MD5 of the input with the stored pay password; on a mismatch the
        // increment is undone, so the user retries the same step with the grid not cleared. This
        // branch runs only when count started at 0.
        if(count==1&&!Tools.encodeMD5(psw).equals(UserPre.getInstance().getPay_password())){
            showToast("请输入正确的支付密码");
            count--;
            return;
        }
        if(count==1){
            oldPassword = psw;
        }
        if(count==2){
            newPassword = psw;
        }
        // A mismatched confirmation drops count back to 2, so the next fill is compared with
        // newPassword again.
        if(count==3){
            if (!psw.equals(newPassword)) {
                showToast("确认密码不正确");
                count--;
                return;
            }
            // After edit, count is 3, which equals hint.length, so the prompt and grid are left as
            // they are while the request runs.
            edit();
        }
        Log.e("info", "count="+count);
        // With isForget false, the first correct fill gives count 1, which shows hint[1] and
        // clears the grid for the new password.
        if(count<hint.length){
            tv_hint.setText(hint[count]);
            gpv_password.clearPassword();
        }
    }
    
    private void edit(){
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        // In set-new mode oldPassword is still null; code is whatever the launching intent carries
        // under that key, and AccountSettingAc and PasswordSetAc put none.
        params.put("pay_password", newPassword);
        params.put("old_pay_password", oldPassword);
        params.put("code", getIntent().getStringExtra("code"));
        params.put("user_id", UserPre.getInstance().getMid());
        Type type = new TypeToken<BaseBean<UserBean>>(){}.getType();
        Http.getInstance().post(true, HttpConstant.user_edit, params, type, handler);
    }
}
