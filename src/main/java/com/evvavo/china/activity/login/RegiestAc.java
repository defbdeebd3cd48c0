/*
 * Registers a new account by phone number: the user requests an SMS verification code, fills in
 * the form, and on success the screen logs in with the same account and password, then closes.
 * Every request goes through the shared Http singleton with a sign string that comes back in
 * httpResSuccess, which branches on it, so the chain runs code request, then registration, then
 * login. The code the server returns is kept in the veriCode field and compared locally in submit.
 * Any edit to the phone field clears that stored code, so a code fetched for one number cannot be
 * submitted with another.
 */
package com.evvavo.china.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;
import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;

import com.bm.yogainchina.R;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.evvavo.china.activity.WebOrTextAc;
import com.evvavo.china.activity.base.BaseViewAc;
import com.evvavo.china.bean.BaseBean;
import com.evvavo.china.bean.UserBean;
import com.evvavo.china.http.Http;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.util.PreUtil;
import com.evvavo.china.util.Tools;
import com.evvavo.china.util.UserPre;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;

@SetContentView(value = R.layout.ac_regiest)
public class RegiestAc extends BaseViewAc implements TextWatcher {
    @FindView
    private Button btn_get_veri_code;
    @FindView
    private EditText et_account, et_veri_code, et_password, et_nick_name;
    @FindView
    private CheckBox cb_check;

    /**
     * Locks the code button during the resend wait; created once in onCreate and started again on
     * each accepted code request.
     */
    private MyTime myTime;
    /**
     * Last code received from the server for the current phone text; while it is null or empty,
     * submit rejects whatever code is typed.
     */
    private String veriCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setTitle(R.string.regist);
        // The activity itself watches the phone field; see onTextChanged.
        et_account.addTextChangedListener(this);
        // 90000 ms in total with 1000 ms ticks, so the button counts down from about 90s before it
        // becomes clickable again.
        myTime = new MyTime(90000, 1000);
    }

    /**
     * Opens the user agreement as a web page in WebOrTextAc; the URL is the document base with
     * document id 2 appended.
     */
    public void agreen(View view) {
        Intent intent = new Intent(this, WebOrTextAc.class);
        intent.putExtra("title", "用户协议");
        intent.putExtra("isWeb", true);
        intent.putExtra("url", HttpConstant.document + "2");
        startAc(intent);
    }

    /**
     * The countdown starts right after the post call, before any response arrives, so the button
     * stays locked for the full 90 seconds even if the request fails.
     */
    public void getVeriCode(View view) {
        String tel = et_account.getText().toString();
        if (Tools.isNull(tel)) {
            showToast(R.string.input_tel_no);
        } else if (!Tools.validatePhone(tel)) {
            showToast(R.string.input_correct_tel);
        } else {
            LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
            params.put("telephone", tel);
            params.put("type", "0");
            long time = System.currentTimeMillis();
            // request signature: SHA1 over key, telephone and timestamp
            String signSource = "key=YOUR_SIGN_KEY&telephone=" + tel + "&timestamp=" + time;
            // The timestamp sent must equal the one inside signSource, which is why the time is
            // read once and reused.
            params.put("timestamp", String.valueOf(time));
            params.put("sign", Tools.SHA1(signSource));
            Type type = new TypeToken<BaseBean<String>>() {
            }.getType();
            Http.getInstance().post(HttpConstant.getVerificationCode, params, type, HttpConstant.getVerificationCode,
                    handler);
            getVeriBtnWidth();
            myTime.start();
        }
    }

    /**
     * Pins the button to its current measured width so that it keeps its size when its label
     * switches to the shorter countdown text. The cast assumes the button sits in a LinearLayout.
     */
    public void getVeriBtnWidth() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) btn_get_veri_code.getLayoutParams();
        params.width = btn_get_veri_code.getWidth();
        btn_get_veri_code.setLayoutParams(params);
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a toast: agreement box, empty
     * phone, phone format, empty code, code mismatch, empty password, empty nickname. Only then is
     * the registration posted.
     */
    public void submit(View view) {
        if (!cb_check.isChecked()) {
            showToast("请阅读并同意《注册协议》");
            return;
        }
        String tel = et_account.getText().toString();
        String veriCode = et_veri_code.getText().toString();
        String password = et_password.getText().toString();
        String nick_name = et_nick_name.getText().toString();
        if (Tools.isNull(tel)) {
            showToast(R.string.input_tel_no);
            return;
        }
        if (!Tools.validatePhone(tel)) {
            showToast(R.string.input_correct_tel);
            return;
        }
        if (Tools.isNull(veriCode)) {
            showToast(R.string.input_veri_code);
            return;
        }
        // Example: the field holds "1234" from the server, so typing "1234" passes; if the phone
        // was edited afterwards, the field is "" and the check fails.
        if (!veriCode.equals(this.veriCode)) {
            showToast(R.string.input_correct_veri_code);
            return;
        }
        if (Tools.isNull(password)) {
            showToast(R.string.input_password);
            return;
        }
        if (Tools.isNull(nick_name)) {
            showToast(R.string.hint_nick_name);
            return;
        }
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("account", tel);
        params.put("password", password);
        params.put("nick_name", nick_name);
        params.put("code", veriCode);
        Http.getInstance().post(true, HttpConstant.regist, params, Http.defaultType, HttpConstant.regist, handler);
    }

    @Override
    protected void httpResSuccess(String sign, Bundle data) {
        // M carries the message shown to the user and D the payload; for the code request D is the
        // code string that submit checks against.
        if (sign.equals(HttpConstant.getVerificationCode)) {
            showToast(data.getString("M"));
            veriCode = data.getString("D");
        } else if (sign.equals(HttpConstant.regist)) {
            showToast(data.getString("M"));
            login();
        } else if (sign.equals(HttpConstant.login)) {
            // Saves the typed account and the returned UserBean, marks the session as logged in,
            // returns RESULT_OK to the caller and records the sign-in with Umeng analytics under
            // the label YIC.
            PreUtil.getInstance().putString("account", et_account.getText().toString());
            showToast(data.getString("M"));
            UserPre.getInstance().putUser((UserBean) data.getSerializable("D"));
            PreUtil.getInstance().putBoolean("is_login", true);
            setResult(RESULT_OK);
            MobclickAgent.onProfileSignIn("YIC",UserPre.getInstance().getMid());
            finishAc();
        }
    }

    /**
     * Reads the account and password from the form again, so it relies on those fields being
     * unchanged since submit. Sends the JPush registration id with regist_type 2 and expects a
     * BaseBean<UserBean>, whose D is read as a UserBean in httpResSuccess.
     */
    private void login() {
        String account = et_account.getText().toString();
        String pwd = et_password.getText().toString();
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("account", account);
        params.put("password", pwd);
        params.put("regist_id", JPushInterface.getRegistrationID(this));
        params.put("regist_type", "2");
        Type tp = new TypeToken<BaseBean<UserBean>>() {
        }.getType();
        Http.getInstance().post(true, HttpConstant.login, params, tp, HttpConstant.login, handler);
    }

    /**
     * Failures of any of the three requests get no handling in this class.
     */
    @Override
    protected void httpResFail(String sign, Bundle data) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any change to the phone text, whatever the edit, discards the stored code.
        veriCode = "";
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Each tick shows the whole seconds left and disables clicks; on finish the original label
     * comes back and clicks are enabled again.
     */
    private class MyTime extends CountDownTimer {
        public MyTime(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 45500 ms left shows "45s".
            btn_get_veri_code.setText(millisUntilFinished / 1000 + "s");
            btn_get_veri_code.setClickable(false);
            btn_get_veri_code.setBackgroundResource(R.color.trans);
        }

        @Override
        public void onFinish() {
            btn_get_veri_code.setText(getStr4Res(R.string.get_veri_code));
            btn_get_veri_code.setClickable(true);
            btn_get_veri_code.setBackgroundResource(R.color.trans);
        }
    }
}
