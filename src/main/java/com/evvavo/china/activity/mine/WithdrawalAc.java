/*
 * Withdrawal form that shows the stored account fund, lets the user pick a bank through BankAc,
 * checks the entered fields in confirm and then posts a withdraw request. withdraw runs only after
 * confirm has passed every check, and it reads the same text fields again to build its parameters.
 * On success the fund returned by the server replaces the stored one, the screen reports RESULT_OK
 * to its caller and closes; a failed request changes nothing here.
 */
package com.evvavo.china.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;

import com.bm.yogainchina.R;
import com.google.gson.reflect.TypeToken;
import com.evvavo.china.activity.base.BaseViewAc;
import com.evvavo.china.bean.BaseBean;
import com.evvavo.china.http.Http;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.util.Tools;
import com.evvavo.china.util.UserPre;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;

@SetContentView(R.layout.ac_withdrawal)
public class WithdrawalAc extends BaseViewAc {

    /**
     * tv_open_bank stays empty until BankAc returns a bank name; tv_amount shows the stored fund
     * text.
     */
    @FindView
    private TextView tv_open_bank, tv_amount;
    @FindView
    private EditText et_zhihang, et_account, et_name, et_amount;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.withdrawal);
        tv_amount.setText(UserPre.getInstance().getAccount_fund());
    }
    
    /**
     * Checks run in order and stop at the first failure with a toast; the amount, the name, the
     * bank, the branch and the account must all pass before the request is sent.
     */
    public void confirm(View v){
        if(Tools.isNull(et_amount.getText().toString().trim())){
            showToast("请输入提款金额");
            return;
        }
        Double money;
        try {
            money = Double.parseDouble(et_amount.getText().toString());
        } catch (NumberFormatException e) {
            // Text that is no number, such as a lone ".", is refused below like any invalid amount.
            money = null;
        }
        // The amount must be positive and a whole multiple of 100, so 300 passes while 250 leaves
        // a remainder of 50 and 0 fails the positive test; !(money>0) also refuses NaN, because
        // NaN>0 is false.
        if(money==null||!(money>0)||money%100!=0){
            showToast("请输入有效的提款额度");
            return;
        }
        // The amount is compared with the stored fund parsed as a double; an amount equal to the
        // fund is allowed and only a larger one is refused.
        if(money>Double.parseDouble(UserPre.getInstance().getAccount_fund())){
            showToast("您的余额不足");
            return;
        }
        if(Tools.isNull(et_name.getText().toString().trim())){
            showToast("请输入您的姓名");
            return;
        }
        // length()==0 means no bank has been picked yet, since only onActivityResult writes this
        // view.
        if(tv_open_bank.length()==0){
            showToast("请选择开户行");
            return;
        }
        if(Tools.isNull(et_zhihang.getText().toString().trim())){
            showToast("请输入开户支行");
            return;
        }
        if(Tools.isNull(et_account.getText().toString().trim())){
            showToast("请输入您的账号");
            return;
        }
        withdraw();
    }
    
    public void bank(View v){
        // onActivityResult does not check the request code 0x10010; it looks only at the result
        // code.
        startAc(new Intent(this, BankAc.class), 0x10010);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any RESULT_OK return copies the "bank" extra into the bank field.
        if(resultCode == Activity.RESULT_OK){
            tv_open_bank.setText(data.getStringExtra("bank"));
        }
    }
    
    @Override
    protected void httpResSuccess(String sign, Bundle bundle) {
        // "D" carries the new fund as a String, matching the BaseBean<String> type that withdraw
        // declares for the response.
        UserPre.getInstance().setAccount_fund(bundle.getString("D"));
        tv_amount.setText(UserPre.getInstance().getAccount_fund());
        setResult(Activity.RESULT_OK);
        finishAc();
    }
    
    @Override
    protected void httpResFail(String sign, Bundle bundle) {
        
    }
    
    private void withdraw() {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("user_id", UserPre.getInstance().getMid());
        params.put("amount", et_amount.getText().toString());
        params.put("card_num", et_account.getText().toString());
        params.put("card_name", et_name.getText().toString());
        // Bank name and branch are sent joined together in one parameter, with no separator.
        params.put("bank_name", tv_open_bank.getText().toString()
                + et_zhihang.getText().toString());
        Type type = new TypeToken<BaseBean<String>>() {
        }.getType();
        Http.getInstance().post(true, HttpConstant.withdraw, params, type, handler);
    }

}
