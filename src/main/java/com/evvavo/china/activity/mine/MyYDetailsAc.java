/*
 * Lists the user's Y-coin records (request type 3) under a header showing the current coin
 * balance, with a floating month label that follows the first visible record. records fetches one
 * page using the inherited page_num and isClear. The reply appends to or replaces the list, and on
 * a replacing load it rewrites the balance from UserPre. The top-up button opens YCoinAc, and a
 * RESULT_OK return reloads from page 1.
 */
package com.evvavo.china.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;

import com.bm.yogainchina.R;
import com.google.gson.reflect.TypeToken;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.evvavo.china.activity.base.BaseViewAc;
import com.evvavo.china.adapter.PaymentAdapter;
import com.evvavo.china.bean.BaseBean;
import com.evvavo.china.bean.Record;
import com.evvavo.china.http.Http;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.util.AdapterUtil;
import com.evvavo.china.util.TimeUtil;
import com.evvavo.china.util.UserPre;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;

@SetContentView(R.layout.ac_my_y)
public class MyYDetailsAc extends BaseViewAc implements AbsListView.OnScrollListener,PullToRefreshLayout.OnPullListener{

	@FindView
	private PullToRefreshLayout pl_main;
	/**
	 * Floating month label; onScroll sets its text and visibility.
	 */
	@FindView
	private TextView tv_month;
	private PaymentAdapter adapter;
	private ListView lv;
	/**
	 * Balance text inside the list header, kept so the balance can be rewritten after a refresh.
	 */
	private TextView tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.my_y);
		setRightText(R.string.tou_up);
		lv = (ListView) pl_main.getPullableView();
		pl_main.setOnPullListener(this);
		adapter = new PaymentAdapter(this);
		lv.setOnScrollListener(this);
		lv.setAdapter(adapter);
		// The header shifts list positions by one relative to adapter positions, which onScroll
		// corrects for.
		addHead();
		// Loads the first page at creation; later reloads go through onRefresh.
		records();
	}
	
	/**
	 * 添加头部
	 */
	private void addHead() {
		View view = LayoutInflater.from(this).inflate(R.layout.item_my_y, null);
		tv = view.findViewById(R.id.tv_my_y);
		tv.setText("我的Y币："+UserPre.getInstance().getYcoins()+"个");
		lv.addHeaderView(view);
	}
	
	/**
	 * 获取记录
	 */
	private void records() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("user_id", UserPre.getInstance().getMid());
		params.put("type","3");
		params.put("page_size", page_size);
		params.put("page_num", String.valueOf(page_num));
		Type type = new TypeToken<BaseBean<ArrayList<Record>>>() {
		}.getType();
		Http.getInstance().get(true, HttpConstant.records, params, type,
				HttpConstant.records, handler);
	}
	
	@Override
	public void right(View view) {
		startAc(new Intent(this,YCoinAc.class), 65552);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (RESULT_OK == resultCode) {
			onRefresh(pl_main);
		}
	}
	
	@Override
	protected void httpResSuccess(String sign, Bundle bundle) {
		pl_main.loadmoreFinish(0);
		pl_main.refreshFinish(0);
		ArrayList<Record> temp = (ArrayList<Record>) bundle.getSerializable("D");
		AdapterUtil.setAdapterList(temp, adapter, isClear);
		if(isClear){
			// Only a replacing load rewrites the balance, reading it from UserPre, which this
			// class does not update itself.
			tv.setText("我的Y币："+UserPre.getInstance().getYcoins()+"个");
		}
		isClear = false;
	}

	@Override
	protected void httpResFail(String sign, Bundle bundle) {
		pl_main.loadmoreFinish(0);
		pl_main.refreshFinish(0);
		// A failed load-more is asked for again on the next pull-up.
		if (page_num > 1)
			page_num--;
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		isClear = true;
		page_num = 1;
		records();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		page_num++;
		records();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Position 0 is the header; once it scrolls off, the month label is shown.
		if (firstVisibleItem >= 1) {
			tv_month.setVisibility(View.VISIBLE);
		} else {
			tv_month.setVisibility(View.GONE);
		}
		// The list position counts the header; the record under it is the adapter item.
		firstVisibleItem = Math.max(0, firstVisibleItem - lv.getHeaderViewsCount());
		if (adapter.getCount() > 0) {
			// Record_time is read as text, and its first seven characters are compared with the
			// current yyyy-MM; a match shows the this-month label.
			if (adapter.getItem(firstVisibleItem).getRecord_time()
					.substring(0, 7)
					.equals(TimeUtil.format(System.currentTimeMillis(),"yyyy-MM"))) {
				tv_month.setText("本月");
			} else {
				String date = adapter.getItem(firstVisibleItem)
						.getRecord_time().substring(5, 7);
				date += "月";
				if (date.startsWith("0"))
					date = date.replace("0", "");
				tv_month.setText(date);
			}
		} else {
			tv_month.setVisibility(View.GONE);
		}
	}
}
