/*
 * Builds the parameters for the shared comment, like and favourite requests and sends them through
 * the Http singleton with the caller's handler. Each request puts in the current user id taken
 * from UserPre. Each request is tagged with its own endpoint constant, so one handler can serve
 * several of these calls.
 */
package com.evvavo.china.http;

import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.evvavo.china.bean.BaseBean;
import com.evvavo.china.bean.Comment;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.util.UserPre;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class PublicHttp {
	private static PublicHttp instance;

	/**
	 * Created on the first call and then shared.
	 */
	public static PublicHttp getInstance() {
		if (instance == null)
			instance = new PublicHttp();
		return instance;
	}

	/**
	 * 获取评论列表
	 *
	 * @param page_num  页码
	 */
	public void getComments(String action_id, String type_id, int page_num, Handler handler) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("action_id", action_id);
		params.put("type_id", type_id);
		params.put("current_user", UserPre.getInstance().getMid());
		params.put("page_num", String.valueOf(page_num));
		params.put("page_size", "7");
		Type type = new TypeToken<BaseBean<ArrayList<Comment>>>() {
		}.getType();
		// A get with showPd true that parses data as a list of Comment; page_size is fixed at 7.
		Http.getInstance().get(true, HttpConstant.getComments, params, type, HttpConstant.getComments, handler);
	}

	/**
	 * 添加点赞
	 */
	public void supportAdd(int target_id, int type, Handler handler) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("user_id", UserPre.getInstance().getMid());
		params.put("target_id", String.valueOf(target_id));
		params.put("type", String.valueOf(type));
		// Posts without showPd and parses with the default generic BaseBean type, so any data in
		// the reply comes back untyped.
		Http.getInstance().post(HttpConstant.support_add, params, Http.defaultType, HttpConstant.support_add, handler);
	}

	/**
	 * 删除点赞
	 */
	public void supportDelete(int target_id, int type, Handler handler) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("user_id", UserPre.getInstance().getMid());
		params.put("target_id", String.valueOf(target_id));
		params.put("type", String.valueOf(type));
		// Same parameters as supportAdd, sent to the delete endpoint; target_id and type go as
		// decimal strings.
		Http.getInstance().post(HttpConstant.support_delete, params, Http.defaultType, HttpConstant.support_delete,
				handler);
	}

	/**
	 * 添加收藏
	 */
	public void collectAdd(int target_id, int type, Handler handler) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("user_id", UserPre.getInstance().getMid());
		params.put("target_id", String.valueOf(target_id));
		params.put("type", String.valueOf(type));
		// Same parameter order as the like calls, user_id, target_id, type, which LinkedHashMap
		// keeps in the request.
		Http.getInstance().post(HttpConstant.collect_add, params, Http.defaultType, HttpConstant.collect_add, handler);
	}

	/**
	 * 取消收藏
	 */
	public void collectDelete(int target_id, int type, Handler handler) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("user_id", UserPre.getInstance().getMid());
		params.put("target_id", String.valueOf(target_id));
		params.put("type", String.valueOf(type));
		Http.getInstance().post(HttpConstant.collect_delete, params, Http.defaultType, HttpConstant.collect_delete,
				handler);
	}
}
