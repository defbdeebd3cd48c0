/*
 * Shows the clubs linked to the logged-in user as a paged list, and opens a club's hall screen
 * when a row is tapped. Each request sends user_id, page_size and page_num, plus the stored
 * location when one is known. Refresh resets to page 1 and replaces the list; load-more increments
 * page_num and appends, and a failed page steps page_num back.
 */
package com.evvavo.china.activity.mine;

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
import com.evvavo.china.activity.venues.HallAc;
import com.evvavo.china.adapter.ClubAdapter;
import com.evvavo.china.bean.BaseBean;
import com.evvavo.china.bean.Commercial;
import com.evvavo.china.http.Http;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.util.AdapterUtil;
import com.evvavo.china.util.AppContact;
import com.evvavo.china.util.UserPre;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 我的会所
 */
@SetContentView(R.layout.ac_list)
public class MyClubAc extends BaseViewAc implements AdapterView.OnItemClickListener,
		PullToRefreshLayout.OnPullListener {

	@FindView
	private PullToRefreshLayout pl_main;

	private ListView lv;
	private ClubAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.my_club);
		lv = (ListView) pl_main.getPullableView();
		adapter = new ClubAdapter(this);
		lv.setAdapter(adapter);
		pl_main.setOnPullListener(this);
		lv.setOnItemClickListener(this);
		getMyCommercials();
	}

	private void getMyCommercials() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("user_id", UserPre.getInstance().getMid());
		// Coordinates are sent only when at least one is positive; 0,0 is taken to mean no
		// location yet.
		if (AppContact.LATITUDE > 0 || AppContact.LONGITUDE > 0) {
			params.put("latitude", String.valueOf(AppContact.LATITUDE));
			params.put("longitude", String.valueOf(AppContact.LONGITUDE));
		}
		params.put("page_size", page_size);
		params.put("page_num", String.valueOf(page_num));
		Type type = new TypeToken<BaseBean<ArrayList<Commercial>>>() {
		}.getType();
		Http.getInstance().get(true, HttpConstant.getMyCommercials, params,
				type, HttpConstant.getMyCommercials, handler);
	}

	@Override
	protected void httpResSuccess(String sign, Bundle bundle) {
		pl_main.loadmoreFinish(0);
		pl_main.refreshFinish(0);
		// Only getMyCommercials answers fill the list, replacing it after a refresh and appending
		// otherwise.
		if (sign.equals(HttpConstant.getMyCommercials)) {
			ArrayList<Commercial> temp = (ArrayList<Commercial>) bundle
					.getSerializable("D");
			AdapterUtil.setAdapterList(temp, adapter, isClear);
			isClear = false;
		}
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
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		Intent intent = new Intent(this, HallAc.class);
		// isMy marks the hall as opened from the user's own clubs, and the row's cid picks the
		// hall.
		intent.putExtra("isMy", true);
		intent.putExtra("id", adapter.getItem(position).getCid());
		startAc(intent);

	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Back to the first page; isClear makes the next answer replace the list instead of
		// appending.
		page_num = 1;
		isClear = true;
		getMyCommercials();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		page_num++;
		getMyCommercials();
	}

}
