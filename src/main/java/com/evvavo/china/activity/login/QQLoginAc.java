/*
 * Signs in with QQ without a layout of its own. When StartAc.mTencent has no valid session, the
 * SDK login runs with loginListener. Its token, expiry and openid are stored on mTencent, and the
 * user info is then fetched. If the session is already valid, the fetch happens directly once
 * StartAc.ready passes. The user info comes back through BaseUIListener to mHandler, which posts
 * the avatar, gender and nickname to the third-party login endpoint. A successful reply stores the
 * user and closes with RESULT_OK; an error or cancel closes with RESULT_CANCELED.
 */
package com.evvavo.china.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.reflect.TypeToken;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.evvavo.china.activity.base.BaseAc;
import com.evvavo.china.activity.start.StartAc;
import com.evvavo.china.bean.BaseBean;
import com.evvavo.china.bean.UserBean;
import com.evvavo.china.http.Http;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.util.PreUtil;
import com.evvavo.china.util.UserPre;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class QQLoginAc extends BaseAc {
	public final String SCOPE = "all";
	UserInfo userInfo;
	/**
	 * BaseUiListener handles null and empty responses first, so doComplete only sees a JSONObject
	 * with content.
	 */
	IUiListener loginListener = new BaseUiListener() {
		@Override
		protected void doComplete(JSONObject values) {
			initOpenidAndToken(values);
		}
	};

	@Override
	protected void httpResSuccess(String sign, Bundle dataBundle) {
		showToast(dataBundle.getString("M"));
		UserPre.getInstance().putUser((UserBean) dataBundle.getSerializable("D"));
		PreUtil.getInstance().putBoolean("is_login", true);
		setResult(Activity.RESULT_OK);
		// The sign-in is recorded with analytics under the given label and the new member id.
		MobclickAgent.onProfileSignIn("sina", UserPre.getInstance().getMid());
		finishAc();
	}

	@Override
	protected void httpResFail(String sign, Bundle dataBundle) {
		// No result is set here, so the caller gets the Activity default of RESULT_CANCELED.
		finishAc();
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so
	 * BaseUIListener's messages are handled on that thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case BaseUIListener.ON_COMPLETE:
				JSONObject response = (JSONObject) msg.obj;
				Log.i("info", "response==" + response);
				try {
					// A missing key throws JSONException, which is only logged; no request is sent
					// and the screen stays open.
					qqLogin(response.getString("figureurl_qq_1"),
							response.getString("gender"),
							response.getString("nickname"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case BaseUIListener.ON_ERROR:
				// Both error and cancel close with no data Intent.
				finishAc(null, RESULT_CANCELED);
				break;
			case BaseUIListener.ON_CANCEL:
				finishAc(null, RESULT_CANCELED);
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userInfo = new UserInfo(this, StartAc.mTencent.getQQToken());
		// A valid stored session skips the SDK login and goes straight to the user-info fetch.
		if (!StartAc.mTencent.isSessionValid()) {
			StartAc.mTencent.login(this, SCOPE, loginListener);
		} else {
			if (StartAc.ready(this)) {
				userInfo.getUserInfo(new BaseUIListener(this,
						"get_simple_userinfo", mHandler));
			}
		}
	}

	public void initOpenidAndToken(JSONObject jsonObject) {
		try {
			String token = jsonObject.getString("access_token");
			String expires = jsonObject.getString("expires_in");
			String openId = jsonObject.getString("openid");
			// All three values must be non-empty; otherwise nothing is fetched and the screen
			// stays open. A missing key lands in the catch block and shows a toast.
			if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
					&& !TextUtils.isEmpty(openId)) {
				StartAc.mTencent.setAccessToken(token, expires);
				StartAc.mTencent.setOpenId(openId);
				userInfo.getUserInfo(new BaseUIListener(this,
						"get_simple_userinfo", mHandler));
			}
		} catch (Exception e) {
			showToast("exception");
		}
	}

	/**
	 * This is a separate inner class from BaseUIListener. It closes the activity directly rather
	 * than posting messages.
	 */
	private class BaseUiListener implements IUiListener {
		@Override
		public void onCancel() {
			setResult(RESULT_CANCELED);
			finish();
		}

		@Override
		public void onComplete(Object response) {
			if (null == response) {
				setResult(RESULT_CANCELED);
				finish();
				return;
			}
			JSONObject jsonResponse = (JSONObject) response;
			// An empty JSON object is treated like a cancel.
			if (null != jsonResponse && jsonResponse.length() == 0) {
				setResult(RESULT_CANCELED);
				finish();
				return;
			}
			doComplete(jsonResponse);
		}

		protected void doComplete(JSONObject values) {
		}

		@Override
		public void onError(UiError error) {
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding lets the SDK deliver the result of its login screen to loginListener.
		Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
	}

	private void qqLogin(String headImg, String gender, String nickname) {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("type", "3");
		map.put("regist_id", JPushInterface.getRegistrationID(this));
		map.put("regist_type", "2");
		// The openid is the one set in initOpenidAndToken or kept from the existing session.
		map.put("openid", StartAc.mTencent.getOpenId());
		map.put("headImg", headImg);
		map.put("gender", gender);
		// When a user is already logged in, the current member id is sent along.
		if (PreUtil.getInstance().getBoolean("is_login", false)) {
			map.put("mid", UserPre.getInstance().getMid());
		}
		map.put("nickname", nickname);
		Type type = new TypeToken<BaseBean<UserBean>>() {
		}.getType();
		Http.getInstance().post(false, HttpConstant.thridLogin, map, type,
				handler);
	}
}
