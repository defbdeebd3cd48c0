/*
 * Finishes a password reset: the user types a new password twice, and it is posted together with
 * the account and code passed in through the starting Intent under "account" and "code". The
 * screen title also comes from the Intent. On a successful forgetPwd response the server message
 * is shown and the screen closes.
 */
package com.evvavo.china.activity.login;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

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

@SetContentView(value = R.layout.ac_set_password)
public class SetPasswordAc extends BaseViewAc {
	@FindView
	private EditText et_password, et_password_again;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getStringExtra("title"));
	}

	/**
	 * Checks stop at the first problem: empty first field, empty second field, then mismatch. Only
	 * equal, non-empty values are sent. The Intent extras are not checked and go out as given,
	 * null if they are absent.
	 */
	public void confirm(View view) {
		String password = et_password.getText().toString();
		String passwordAgain = et_password_again.getText().toString();
		if (Tools.isNull(password))
			showToast(R.string.input_password);
		else if (Tools.isNull(passwordAgain))
			showToast(R.string.input_password_again);
		else if (!password.equals(passwordAgain))
			showToast(R.string.input_correct_password_again);
		else {
			LinkedHashMap<String, String> params = new LinkedHashMap<>();
			params.put("account", getIntent().getStringExtra("account"));
			params.put("password", password);
			params.put("code", getIntent().getStringExtra("code"));
			Type tp = new TypeToken<BaseBean<Boolean>>() {
			}.getType();
			Http.getInstance().post(HttpConstant.forgetPwd, params, tp, HttpConstant.forgetPwd, handler);
		}
	}

	@Override
	protected void httpResSuccess(String sign, Bundle data) {
		if (sign.equals(HttpConstant.forgetPwd)) {
			showToast(data.getString("M"));
			finishAc();
		}
	}

	@Override
	protected void httpResFail(String sign, Bundle data) {

	}
}
