/*
 * Holds the shared reply helpers: sendHandler packs a BaseBean into a Message, and judgeData and
 * getBean read a JSON body with a generic BaseBean type.
 */
package com.evvavo.china.http;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evvavo.china.bean.BaseBean;
import com.evvavo.china.util.Tools;

import java.io.Serializable;
import java.lang.reflect.Type;

public class HttpBase {
	Type defaultType = new TypeToken<BaseBean<?>>() {
	}.getType();

	protected void sendHandler(Handler handler, BaseBean base, String sign) {
		Message msg = Message.obtain();
		// what starts at 0 and then takes the bean's errCode; obj carries the sign so one handler
		// can tell requests apart.
		msg.what = 0;
		msg.obj = sign;
		Bundle data = new Bundle();
		if (null != base) {
			// Only errCode 1 puts data under key D; any non-empty message goes under M.
			if (base.getErrCode() == 1) {
				data.putSerializable("D", (Serializable) base.getData());
			}
			msg.what = base.getErrCode();
		}
		if (!Tools.isNull(base.getReqMsg()))
			data.putString("M", base.getReqMsg());
		msg.setData(data);
		handler.sendMessage(msg);
	}

	protected boolean judgeData(Gson gson, String json) {
		BaseBean bean = gson.fromJson(json, defaultType);
		if (bean.getData() == null || bean.getData().toString().isEmpty() || bean.getData().toString().equals("null"))
			return true;
		return false;
	}

	protected BaseBean getBean(Gson gson, String json) {
		BaseBean bean = gson.fromJson(json, defaultType);
		bean.setData(null);
		return bean;
	}
}
