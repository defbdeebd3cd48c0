/*
 * Verifies the bound phone number with a code before a password change. getVeriCode posts the
 * account number with a timestamp and a SHA-1 signature, disables the button and starts a
 * 90-second countdown. The reply stores the expected code. next compares the typed code with it
 * and opens the password screen named by the "next_title" extra, passing the code along.
 */
package com.evvavo.china.activity.mine.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;

import com.bm.yogainchina.R;
import com.google.gson.reflect.TypeToken;
import com.evvavo.china.activity.base.BaseViewAc;
import com.evvavo.china.activity.login.SetPasswordAc;
import com.evvavo.china.bean.BaseBean;
import com.evvavo.china.http.Http;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.util.Tools;
import com.evvavo.china.util.UserPre;

import java.util.LinkedHashMap;

/**
 * 验证手机号，再去设置 next_title 所说的密码
 */
@SetContentView(R.layout.ac_veri_code)
public class VeriCodeAc extends BaseViewAc {
    @FindView
    private TextView tv_tel;
    @FindView
    private EditText et_veri_code;
    @FindView
    private Button btn_get_veri_code;
    private String veriCode;
    /**
     * Runs 90000 ms with 1000 ms ticks, so the button reads 89s, 88s and so on; onFinish restores
     * the label and re-enables it. onDestroy cancels it.
     */
    private CountDownTimer myTime = new CountDownTimer(90000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            btn_get_veri_code.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            btn_get_veri_code.setText(R.string.get_veri_code);
            btn_get_veri_code.setEnabled(true);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // "title" is a string resource id, not text; without it the title is the password string.
        setTitle(getIntent().getIntExtra("title", R.string.password));
        tv_tel.setText(UserPre.getInstance().getAccount());
    }

    public void getVeriCode(View v) {
        String tel = UserPre.getInstance().getAccount();
        // A missing account and a malformed one both get the same binding prompt.
        if (Tools.isNull(tel) || !Tools.validatePhone(tel)) {
            showToast("请先绑定手机号");
            return;
        }
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("telephone", tel);
        map.put("type", "1");
        long t = System.currentTimeMillis();
        map.put("timestamp", String.valueOf(t));
        // The hashed text joins key, telephone and timestamp in this fixed order; the same t is
        // sent as "timestamp", so the params match what was hashed.
        map.put("sign", Tools.SHA1("key=SIGN_KEY_PLACEHOLDER&telephone=" + tel + "&timestamp=" + t));
        Http.getInstance().post(HttpConstant.getVerificationCode, map, new TypeToken<BaseBean<String>>() {
        }.getType(), HttpConstant.getVerificationCode, handler);
        // Stays disabled until the countdown ends, which blocks repeat requests for 90 seconds
        // even if the request fails.
        btn_get_veri_code.setEnabled(false);
        myTime.start();
    }

    public void next(View v) {
        String code = et_veri_code.getText().toString();
        if (Tools.isNull(code)) {
            showToast(R.string.input_veri_code);
        } else if (!code.equals(veriCode)) {
            showToast(R.string.input_correct_veri_code);
        } else {
            int next = getIntent().getIntExtra("next_title", R.string.set_pay_password);
            Intent it;
            // The reset-login choice goes to SetPasswordAc with the resolved title text and the
            // account. Any other choice goes to PasswordAc with the resource id itself and
            // isForget set.
            if (next == R.string.reset_login_password) {
                it = new Intent(this, SetPasswordAc.class);
                it.putExtra("title", getStr4Res(next));
                it.putExtra("account", UserPre.getInstance().getAccount());
            } else {
                it = new Intent(this, PasswordAc.class);
                it.putExtra("title", next);
                it.putExtra("isForget", true);
            }
            it.putExtra("code", code);
            startAc(it);
            // Closing this screen means back from the password screen skips it.
            finishAc();
        }
    }

    @Override
    protected void httpResSuccess(String sign, Bundle bundle) {
        showToast(bundle.getString("M"));
        // "D" holds the code that next() checks against; "M" is the server's message.
        veriCode = bundle.getString("D");
    }

    @Override
    protected void onDestroy() {
        myTime.cancel();
        super.onDestroy();
    }
}
