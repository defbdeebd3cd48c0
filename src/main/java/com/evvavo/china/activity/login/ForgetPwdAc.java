/*
 * Handles the first step of resetting a password. A phone number that passes validation is sent in
 * a signed request for a verification code, and the button is locked behind a 90-second countdown.
 * The server returns the code in D, and it is kept in veriCode. submit compares the typed code
 * with it locally; on a match it opens SetPasswordAc with the number and code and closes this
 * screen.
 */
package com.evvavo.china.activity.login;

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
import com.evvavo.china.http.Http;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.util.Tools;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;

/**
 * 忘记密码
 * 
 */
@SetContentView(R.layout.ac_forget_pwd)
public class ForgetPwdAc extends BaseViewAc {
	@FindView
	private EditText et_account, et_veri_code;
	@FindView
	private Button btn_get_veri_code;
	private MyTime myTime;
	private String veriCode, tel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.forgetPwd);
		// The timer runs for 90000 ms in total and ticks every 1000 ms.
		myTime = new MyTime(90000, 1000);
	}

	/***
	 * 获取验证码
	 * 
	 * @param v
	 */
	public void getVeriCode(View v) {
		String account = et_account.getText().toString();
		if (Tools.isNull(account)) {
			showToast(R.string.input_tel_no);
		} else {
			if (Tools.validatePhone(account)) {
				// The validated number is kept so submit forwards it even if the field is edited
				// later.
				tel = account;
				LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
				map.put("telephone", account);
				map.put("type", "1");
				long t = System.currentTimeMillis();
				// The signed string joins the key, telephone and timestamp in that order; the same
				// t is sent in the timestamp field, so the signed value and the sent value match.
				String signSource = "key=SIGN_KEY_PLACEHOLDER&telephone=" + account + "&timestamp=" + t;
				map.put("timestamp", String.valueOf(t));
				map.put("sign", Tools.SHA1(signSource));
				Type tp = new TypeToken<BaseBean<String>>() {
				}.getType();
				Http.getInstance().post(HttpConstant.getVerificationCode, map, tp,
						HttpConstant.getVerificationCode, handler);
				// The button's current width is fixed first, so the shorter countdown text does
				// not resize it.
				getVeriBtnWidth();
				// The countdown starts as soon as the request is posted, without waiting for the
				// reply.
				myTime.start();
			} else {
				showToast(R.string.input_correct_tel);
			}
		}
	}

	/***
	 * 提交
	 * 
	 * @param v
	 */
	public void submit(View v) {
		// 验证验证码
		if (veriCode != null && veriCode.length() > 0) {
			// If the codes differ, or no code has arrived yet, nothing happens and no message is
			// shown.
			if(veriCode.equals(et_veri_code.getText().toString())){
				Intent it = new Intent(this,SetPasswordAc.class);
				it.putExtra("title", getStr4Res(R.string.forgetPwd));
				it.putExtra("account", tel);
				it.putExtra("code", et_veri_code.getText().toString());
				startAc(it);
				// This screen closes so that Back from SetPasswordAc does not return to it.
				finishAc();
			}
		}
	}

	@Override
	protected void httpResSuccess(String sign, Bundle dataBundle) {
		if (sign.equals(HttpConstant.getVerificationCode)) { // 获取验证码
			showToast(dataBundle.getString("M"));
			veriCode = dataBundle.getString("D");
		}
	}

	public class MyTime extends CountDownTimer {// 参数依次为总时长,和计时的时间间隔

		public MyTime(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division gives whole seconds: 45300 ms remaining shows "45s". Each tick also
			// keeps the button unclickable.
			btn_get_veri_code.setText(millisUntilFinished / 1000 + "s");// 设置倒计时时间
			btn_get_veri_code.setClickable(false);// 设置不能点击
			btn_get_veri_code.setBackgroundResource(R.color.trans);
		}

		@Override
		public void onFinish() {
			// When the countdown ends, the label comes back and a new code can be requested.
			btn_get_veri_code.setText(getStr4Res(R.string.get_veri_code));
			btn_get_veri_code.setClickable(true);
			btn_get_veri_code.setBackgroundResource(R.color.trans);
		}
	}

	public void getVeriBtnWidth() {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) btn_get_veri_code.getLayoutParams(); // 取按钮当前的布局参数
		params.width = btn_get_veri_code.getWidth();// 固定按钮当前的宽度
		btn_get_veri_code.setLayoutParams(params); // 应用布局参数
	}

	@Override
	protected void httpResFail(String sign, Bundle dataBundle) {
		// The server's M message is shown for any failed request.
		showToast(dataBundle.getString("M"));
	}
}
