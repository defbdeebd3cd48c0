/*
 * Binds a phone number to the logged-in user in two steps. getVeriCode checks the number, sends a
 * signed code request and starts a 90-second countdown on the button. The code in the reply is
 * kept in veriCode. next then checks the typed code against it and posts user_edit. A successful
 * edit saves the returned user and finishes with RESULT_OK. Any failed request closes the screen.
 */
package com.evvavo.china.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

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

import java.lang.reflect.Type;
import java.util.LinkedHashMap;

@SetContentView(R.layout.ac_phone)
public class BindTelAc extends BaseViewAc {

    @FindView
    private EditText et_account;
    @FindView
    private EditText et_veri_code;
    @FindView
    private Button btn_get_veri_code;
    private MyTime myTime;
    /**
     * The code the server sent back; it stays null until a code reply arrives.
     */
    private String veriCode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("绑定手机号");
        // Counts down 90000 ms in 1000 ms ticks, so the button label runs from about 89s down to
        // 0s.
        myTime = new MyTime(90000, 1000);
    }


    public void getVeriCode(View v) {
        String tel = et_account.getText().toString();
        if (Tools.isNull(tel))
            showToast(R.string.input_tel_no);
        else if (!Tools.validatePhone(tel))
            showToast(R.string.input_correct_tel);
        else {
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            params.put("telephone", tel);
            params.put("type", "0");
            long time = System.currentTimeMillis();
            // signed request string: key, telephone and timestamp
            String keyString = "key=YOUR_SIGN_KEY&telephone=" + tel + "&timestamp=" + time;
            params.put("timestamp", String.valueOf(time));
            // The sign is the SHA1 of keyString. The timestamp is also sent alone so both sides
            // use the same value.
            params.put("sign", Tools.SHA1(keyString));
            Type resultType = new TypeToken<BaseBean<String>>() {
            }.getType();
            Http.getInstance().post(HttpConstant.getVerificationCode, params, resultType, HttpConstant.getVerificationCode, handler);
            // Fixes the button's layout width to its current pixel width before the text turns
            // into the shorter countdown.
            getVeriBtnWidth();
            // The countdown starts as soon as the request is sent, without waiting for the reply.
            myTime.start();
        }
    }


    public void getVeriBtnWidth() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) btn_get_veri_code.getLayoutParams();
        params.width = btn_get_veri_code.getWidth();
        btn_get_veri_code.setLayoutParams(params);
    }


    public void next(View v) {
        String tel = et_account.getText().toString();
        String code = et_veri_code.getText().toString();

        if (Tools.isNull(tel)) {
            showToast(R.string.input_tel_no);
        } else if (!Tools.validatePhone(tel)) {
            showToast(R.string.input_correct_tel);
        } else if (Tools.isNull(code)) {
            showToast(R.string.input_veri_code);
        } else if (!code.equals(veriCode)) {
            showToast(R.string.input_correct_veri_code);
        } else {
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            params.put("user_id", UserPre.getInstance().getMid());
            params.put("account",et_account.getText().toString());
            params.put("code", code);
            Type resultType = new TypeToken<BaseBean<UserBean>>() {}.getType();
            Http.getInstance().post(HttpConstant.user_edit, params, resultType, HttpConstant.user_edit, handler);
        }
    }

    @Override
    protected void httpResSuccess(String sign, Bundle responseBody) {
        if (sign.equals(HttpConstant.user_edit)){
            UserPre.getInstance().putUser((UserBean) responseBody.getSerializable("D"));
            finishAc(new Intent(),RESULT_OK);
        }else{
            // Any reply that is not user_edit is treated as the code reply. Its "M" message is
            // shown and "D" is kept as the code.
            showToast(responseBody.getString("M"));
            veriCode = responseBody.getString("D");
        }
    }

    @Override
    protected void httpResFail(String sign, Bundle responseBody) {
        // Every failure, for the code request or the bind, finishes the activity.
        finishAc();
    }

    private class MyTime extends CountDownTimer {

        public MyTime(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The label is whole seconds left; for example, 45300 ms shows "45s". Each tick also
            // disables the button and greys it.
            btn_get_veri_code.setText(millisUntilFinished / 1000 + "s");
            btn_get_veri_code.setClickable(false);
            btn_get_veri_code.setBackgroundResource(R.drawable.bg_grey_corner);
        }

        @Override
        public void onFinish() {
            // Turns the button back on and restores its label and green background so a new code
            // can be asked for.
            btn_get_veri_code.setText(getStr4Res(R.string.get_veri_code));
            btn_get_veri_code.setClickable(true);
            btn_get_veri_code.setBackgroundResource(R.drawable.bg_green_corner);

        }
    }
}
