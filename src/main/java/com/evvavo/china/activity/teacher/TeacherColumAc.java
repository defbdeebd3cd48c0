/*
 * Shows a paged list of teacher column articles fetched with GET requests, and opens an article's
 * detail screen when its row is tapped. onCreate wires the pull listener and the list view, then
 * loads page 1. Pull-down resets to page 1 with isClear set so the rows are replaced, and pull-up
 * raises page_num so the next page is appended. Each response ends both the refresh and the
 * load-more indicators.
 */
package com.evvavo.china.activity.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;

import com.bm.yogainchina.R;
import com.google.gson.reflect.TypeToken;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.evvavo.china.activity.base.BaseViewAc;
import com.evvavo.china.adapter.TeacherColumAdapter;
import com.evvavo.china.bean.BaseBean;
import com.evvavo.china.bean.TeacherColumn;
import com.evvavo.china.http.Http;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.util.AdapterUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 老师专栏
 * 
 */
@SetContentView(R.layout.ac_list)
public class TeacherColumAc extends BaseViewAc implements AdapterView.OnItemClickListener,
		PullToRefreshLayout.OnPullListener {
	@FindView
	private PullToRefreshLayout pl_main;
	private ListView lv_list;
	/*************** 数据 ************/
	TeacherColumAdapter columAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.teacher_column);
		pl_main.setOnPullListener(this);
		lv_list = (ListView) pl_main.getPullableView();
		pl_main.setBackgroundResource(R.color.line_grey);
		lv_list.setDividerHeight(getResources().getDimensionPixelOffset(R.dimen.dim10));
		// initData must run after lv_list is taken from the layout above and before the first
		// request, so the adapter is in place when rows arrive.
		initData();
		getTeacherArticles();
	}

	/**
	 * 获取老师专栏
	 */
	private void getTeacherArticles() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("page_num", String.valueOf(page_num));
		params.put("page_size", page_size);
		Type type = new TypeToken<BaseBean<ArrayList<TeacherColumn>>>() {
		}.getType();
		Http.getInstance().get(true, HttpConstant.getTeacherArticles, params, type, HttpConstant.getTeacherArticles,
				handler);
	}

	private void initData() {
		columAdapter = new TeacherColumAdapter(this);
		lv_list.setAdapter(columAdapter);
		lv_list.setOnItemClickListener(this);
	}

	@Override
	protected void httpResSuccess(String tag, Bundle b) {
		// Both indicators are finished because the response does not say whether it answered a
		// refresh or a load-more.
		pl_main.loadmoreFinish(PullToRefreshLayout.SUCCEED);
		pl_main.refreshFinish(PullToRefreshLayout.SUCCEED);
		if (tag.equals(HttpConstant.getTeacherArticles)) {
			ArrayList<TeacherColumn> temp = (ArrayList<TeacherColumn>) b.getSerializable("D");
			// The body is a bare list under key D; with isClear set it replaces the rows,
			// otherwise it is appended.
			AdapterUtil.setAdapterList(temp, columAdapter, isClear);
			isClear = false;
		}
	}

	@Override
	protected void httpResFail(String tag, Bundle b) {
		pl_main.loadmoreFinish(PullToRefreshLayout.FAIL);
		pl_main.refreshFinish(PullToRefreshLayout.FAIL);
		// A failed load-more gives its page back, so the next load-more asks for it again.
		if (page_num > 1) {
			page_num--;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, ColumnDetailsAc.class);
		// The article's tid is passed to the detail screen under the key id.
		intent.putExtra("id", columAdapter.getItem(position).getTid());
		startAc(intent);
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
