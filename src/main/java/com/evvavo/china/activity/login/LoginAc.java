/*
 * Logs in with an account and password, and closes with RESULT_OK on success. If the "is_login"
 * preference is already true, both login() and onResume close the screen at once. Otherwise the
 * request carries the JPush registration id. On success it stores the account, the flag and the
 * returned UserBean, and records the sign-in with analytics. Registration is started for result
 * 256, and any RESULT_OK returned from a child screen closes this one with that code.
 */
package com.evvavo.china.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;
import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;

import com.bm.yogainchina.R;
import com.bm.yogainchina.wxapi.WXEntryActivity;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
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

/**
 * 登录
 * 
 */
@SetContentView(R.layout.ac_login)
public class LoginAc extends BaseViewAc {
	@FindView
	private EditText et_account, et_password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.login);
	}

	/***
	 * 登录
	 * 
	 * @param v
	 */
	public void login(View v) {
		// An earlier login makes the button close the screen instead of sending a request.
		if (PreUtil.getInstance().getBoolean("is_login", false)) {
			setResult(Activity.RESULT_OK);
			finishAc();
		} else {
			String tel = et_account.getText().toString();
			String pwd = et_password.getText().toString();
			if (Tools.isNull(tel)) {
				showToast(R.string.input_tel_no);
				et_account.requestFocus();
			} else if (Tools.isNull(pwd)) {
				showToast(R.string.input_password);
				et_password.requestFocus();
			} else {
				LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
				map.put("account", tel);
				map.put("password", pwd);
				map.put("regist_id", JPushInterface.getRegistrationID(this));
				map.put("regist_type", "2");
				Type type = new TypeToken<BaseBean<UserBean>>() {
				}.getType();
				// httpResSuccess does not check the "login" sign, so any success reply is treated
				// as a login.
				Http.getInstance().post(true, HttpConstant.login, map, type, "login", handler);
			}
		}
	}

	public void QQLogin(View v) {
		startAc(QQLoginAc.class);
	}

	public void regiest(View v) {
		// onActivityResult ignores this request code and acts only on resultCode.
		startAc(new Intent(this, RegiestAc.class), 256);
	}

	/***
	 * 新浪登陆
	 * 
	 * @param v
	 */
	public void sinaLogin(View v) {
		startAc(SinaLoginAc.class);
	}

	/***
	 * 微信登录
	 * 
	 * @param v
	 */
	public void wechatLogin(View v) {
		startAc(new Intent(this, WXEntryActivity.class).putExtra("isLogin",
				true));
	}
	
	/***
	 * 忘记密码
	 * @param v
	 */
	public void forgetPwd(View v){
		startAc(ForgetPwdAc.class);
	}

	@Override
	protected void onResume() {
		// This runs before super.onResume, so a login finished in another screen that set is_login
		// closes this one on return.
		if (PreUtil.getInstance().getBoolean("is_login", false)) {
			setResult(Activity.RESULT_OK);
			finishAc();
		}
		super.onResume();
	}

	@Override
	protected void httpResSuccess(String sign, Bundle dataBundle) {
		// The account is read from the field when the reply arrives, not when the request was
		// sent.
		PreUtil.getInstance().putString("account",
				et_account.getText().toString());
		PreUtil.getInstance().putBoolean("is_login", true);
		showToast(dataBundle.getString("M"));
		// D holds the UserBean parsed with the TypeToken given in login().
		UserPre.getInstance().putUser((UserBean) dataBundle.getSerializable("D"));
		MobclickAgent.onProfileSignIn("YIC", UserPre.getInstance().getMid());
		setResult(Activity.RESULT_OK);
		finishAc();
	}

	@Override
	protected void httpResFail(String sign, Bundle dataBundle) {

	}

	// 回调(请求)
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any child screen that returns RESULT_OK closes this screen with the same result.
		if (resultCode == RESULT_OK) {
			setResult(resultCode);
			finishAc();
		}
	}
}
