/*
 * Lists the current teacher's column articles with pull-to-refresh paging, and the right-hand
 * title text opens ColumnEditAc to write a new one. Requests go out from onCreate and from each
 * pull, and the reply is a map whose "teacherList" entry holds the page. A refresh resets page_num
 * to 1 and sets isClear, a load-more raises page_num, and a failed load-more steps it back.
 */
package com.evvavo.china.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;

import com.bm.yogainchina.R;
import com.google.gson.reflect.TypeToken;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.evvavo.china.activity.base.BaseViewAc;
import com.evvavo.china.activity.teacher.ColumnEditAc;
import com.evvavo.china.adapter.TeacherColumAdapter;
import com.evvavo.china.bean.BaseBean;
import com.evvavo.china.bean.TeacherColumn;
import com.evvavo.china.http.Http;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.util.AdapterUtil;
import com.evvavo.china.util.Tools;
import com.evvavo.china.util.UserPre;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 我的专栏
 */
@SetContentView(R.layout.ac_list)
public class MyColumnAc extends BaseViewAc implements PullToRefreshLayout.OnPullListener {
	@FindView
	private PullToRefreshLayout pl_main;
	private TeacherColumAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView lv = (ListView) pl_main.getPullableView();
		pl_main.setOnPullListener(this);
		adapter = new TeacherColumAdapter(this);
		lv.setAdapter(adapter);
		setRightText(R.string.release); // 发表文章
		getTeacherArticles();
	}

	/**
	 * Runs for the right-hand title text set in onCreate and opens the editor with no extras.
	 */
	@Override
	public void right(View view) {
		startAc(ColumnEditAc.class);
	}

	/**
	 * The same constant serves as the endpoint and as the sign that httpResSuccess matches below.
	 */
	private void getTeacherArticles() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("user_id", UserPre.getInstance().getMid());
		params.put("page_num", String.valueOf(page_num));
		params.put("page_size", page_size);
		Type type = new TypeToken<BaseBean<HashMap<String, ArrayList<TeacherColumn>>>>() {
		}.getType();
		Http.getInstance().get(true, HttpConstant.getTeacherArticles, params,
				type, HttpConstant.getTeacherArticles, handler);
	}

	@Override
	protected void httpResSuccess(String sign, Bundle bundle) {
		pl_main.refreshFinish(0);
		pl_main.loadmoreFinish(0);
		if (sign.equals(HttpConstant.getTeacherArticles)) {
			HashMap<String, ArrayList<TeacherColumn>> map = (HashMap<String, ArrayList<TeacherColumn>>) bundle
					.getSerializable("D");
			if (!Tools.isNull(map)) {
				// Only the "teacherList" entry of the map is read; any other key in the reply is
				// ignored.
				ArrayList<TeacherColumn> temp = map.get("teacherList");
				AdapterUtil.setAdapterList(temp, adapter, isClear);
				isClear = false;
				// A short page ends paging: a reply of 5 items turns pull-up off, while 7 or more
				// keep it on. Each reply sets this again, so a later refresh that brings 7 or more
				// turns it back on.
				pl_main.setPullUpEnable(temp.size() >= 7);
			}
		}
	}

	@Override
	protected void httpResFail(String sign, Bundle bundle) {
		pl_main.refreshFinish(0);
		pl_main.loadmoreFinish(0);
		// A failed load-more is asked for again on the next pull-up.
		if (page_num > 1)
			page_num--;
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		isClear = true;
		page_num = 1;
		getTeacherArticles();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		page_num++;
		getTeacherArticles();
	}
}
