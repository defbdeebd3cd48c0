/*
 * Sends form posts, gets and multipart file uploads through HttpHelper and turns each reply into a
 * Message for the caller's Handler. Before a request, showPd true sends an empty message with what
 * 2 to the handler; file sends always do this. Every reply, whichever method sent it, ends in
 * dealData, which parses the JSON body into a BaseBean and hands it to sendHandler in HttpBase
 * along with the sign that tags the reply.
 */
package com.evvavo.china.http;

import android.os.Handler;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evvavo.china.bean.BaseBean;
import com.evvavo.china.http.helper.HttpHelper;
import com.evvavo.china.http.helper.HttpResult;
import com.evvavo.china.http.helper.HttpStringResult;
import com.evvavo.china.util.Tools;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class Http extends HttpBase {
	private static Http instance;
	public static Type defaultType = new TypeToken<BaseBean<?>>() {
	}.getType();

	/**
	 * Created on the first call and shared by all callers afterwards.
	 */
	public static Http getInstance() {
		if (instance == null)
			instance = new Http();
		return instance;
	}

	/**
	 * Uses the url itself as the sign.
	 */
	public void post(boolean showPd, final String url, final LinkedHashMap params, final Type type, final Handler handler) {
		post(showPd, url, params, type, url, handler);
	}

	public void post(boolean showPd, final String url, final LinkedHashMap params, final Type type,
					 final String sign, final Handler handler) {
		if (showPd)
			handler.sendEmptyMessage(2);
		Log.e("url", url);
		HttpHelper.asyncPost(url, params, new HttpHelper.HttpStringHandler() {

			@Override
			public void handleResponse(HttpStringResult httpRes) {
				dealData(httpRes, handler, sign, type);
			}

		});
	}

	public void get(boolean showPd, final String url, final LinkedHashMap params, final Type type,
					final String sign, final Handler handler) {
		if (showPd)
			handler.sendEmptyMessage(2);
		HttpHelper.asyncGet(url, params, new HttpHelper.HttpHandler() {

			@Override
			public void handleResponse(HttpResult httpRes) {
				// Copies the get result into an HttpStringResult so gets share dealData with
				// posts.
				HttpStringResult res = new HttpStringResult();
				res.msg = httpRes.msg;
				res.resCode = httpRes.resCode;
				res.result = httpRes.result;
				dealData(res, handler, sign, type);
			}
		});
	}

	public void post(final String url, final LinkedHashMap params, final Type type, final String sign,
					 final Handler handler) {
		post(false, url, params, type, sign, handler);
	}

	public void get(final String url, final LinkedHashMap params, final Type type, final String sign,
					final Handler handler) {
		get(false, url, params, type, sign, handler);
	}

	public void sendFile(final String url, final LinkedHashMap params, HashMap<String, File> files, final Type type,
						 final Handler handler) {
		handler.sendEmptyMessage(2);
		Log.e("url", url);
		HttpHelper.asyncFormPost(url, params, files, new HttpHelper.HttpStringHandler() {

			@Override
			public void handleResponse(HttpStringResult httpRes) {
				// File sends are tagged with their url, as this method takes no sign.
				dealData(httpRes, handler, url, type);
			}
		});
	}

	/**
	 * A missing result or an empty body is delivered as errCode 0. A body with no data is parsed
	 * with the default type; any other body uses the caller's type. A body that fails to parse is
	 * printed and delivered as errCode 0 too.
	 */
	private void dealData(HttpStringResult httpRes, Handler handler, String sign, Type type) {
		try {
			BaseBean bean = new BaseBean();
			bean.setErrCode(0);
			if (Tools.isNull(httpRes))
				sendHandler(handler, bean, sign);
			else {
				Gson gson = new Gson();
				String json = httpRes.result;
				if (Tools.isNull(json)) {
					bean.setReqMsg("");
					sendHandler(handler, bean, sign);
				} else {
					// judgeData is true when data is null, empty or the text null; getBean then
					// parses again with the default type and clears data, so the caller gets the
					// status and message with no payload.
					if (judgeData(gson, json)) {
						bean = getBean(gson, json);
						sendHandler(handler, bean, sign);
					} else {
						// When data is present, the whole body is parsed with the caller's type,
						// such as BaseBean<SearchBase>, so data arrives as that class.
						sendHandler(handler, gson.fromJson(json, type), sign);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			sendHandler(handler, new BaseBean(), sign);
		}
	}
}
