/*
 * Shows a fixed list of report reasons and, when one is tapped, posts it to the server as a report
 * against the target passed in the launching intent. The chosen reason goes from onItemClick
 * through report into a single POST. On success the screen shows a confirmation toast and closes
 * itself, while a failure leaves it open so another reason can be picked.
 */
package com.evvavo.china.activity.teacher;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;

import com.bm.yogainchina.R;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.evvavo.china.activity.base.BaseViewAc;
import com.evvavo.china.http.Http;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.util.UserPre;

import java.util.LinkedHashMap;

/**
 * 举报
 * 
 */
@SetContentView(R.layout.ac_list)
public class ReportAc extends BaseViewAc implements AdapterView.OnItemClickListener {
	@FindView
	private PullToRefreshLayout pl_main;
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView lv = (ListView) pl_main.getPullableView();
		lv.setOnItemClickListener(this);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, android.R.id.text1,
				getResources().getStringArray(R.array.report));
		lv.setAdapter(adapter);
		// The reasons come from a static resource array, so neither pull-to-refresh nor load-more
		// has anything to fetch.
		pl_main.setPullDownEnable(false);
		pl_main.setPullUpEnable(false);
	}

	@Override
	protected void httpResSuccess(String tag, Bundle b) {
		showToast("我们已收到您的举报，正在审核中，请等待结果");
		finishAc();
	}

	@Override
	protected void httpResFail(String tag, Bundle b) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		report(adapter.getItem(position));
	}

	/**
	 * 举报
	 * 
	 * @param content
	 *            举报内容
	 */
	private void report(String content) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("user_id", UserPre.getInstance().getMid());
		// A missing target_id extra falls back to 0, which is sent as the string "0".
		params.put("target_id", String.valueOf(getIntent().getIntExtra("target_id", 0)));
		params.put("content", content);
		Http.getInstance().post(true, HttpConstant.report_add, params, Http.defaultType, handler);
	}

}
