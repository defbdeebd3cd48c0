/*
 * Turns the Tencent SDK's IUiListener callbacks into Handler messages. Completion posts
 * ON_COMPLETE with the response, an error posts ON_ERROR with the UiError, and a cancel posts
 * ON_CANCEL. All of them are posted to the handler given to the three-argument constructor, and
 * none are sent once cancel() has been called.
 */
package com.evvavo.china.activity.login;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class BaseUIListener implements IUiListener {
	private Context mContext;
	private String mScope;
	private Handler mHandler;
	/**
	 * Once set, it is never reset, so the instance drops every later callback.
	 */
	private boolean mIsCaneled;
	public static final int ON_CANCEL = 2;
	public static final int ON_ERROR = 1;
	public static final int ON_COMPLETE = 0;

	public BaseUIListener(Context mContext, String mScope, Handler handler) {
		this.mContext = mContext;
		this.mScope = mScope;
		this.mHandler = handler;
	}

	/**
	 * This constructor leaves the handler unset; only the three-argument form says where messages
	 * go.
	 */
	public BaseUIListener(Context mContext) {
		this.mContext = mContext;
	}

	public void cancel() {
		this.mIsCaneled = true;
	}

	public void onComplete(Object response) {
		if (!this.mIsCaneled) {
			Message msg = this.mHandler.obtainMessage();
			msg.what = ON_COMPLETE;
			msg.obj = response;
			this.mHandler.sendMessage(msg);
		}
	}

	public void onError(UiError error) {
		if (!this.mIsCaneled) {
			Message msg = this.mHandler.obtainMessage();
			msg.what = ON_ERROR;
			msg.obj = error;
			this.mHandler.sendMessage(msg);
		}
	}

	public void onCancel() {
		if (!this.mIsCaneled) {
			Message msg = this.mHandler.obtainMessage();
			msg.what = ON_CANCEL;
			this.mHandler.sendMessage(msg);
		}
	}

	public Context getmContext() {
		return mContext;
	}

	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}
}
