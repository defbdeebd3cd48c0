/*
 * Shows the logged-in user's membership cards as a paged list with pull-to-refresh and pull-up
 * paging. Refresh resets to page 1 and replaces the list; load-more increments page_num and
 * appends, and a failed page steps page_num back. After each page, pull-up is turned on or off
 * depending on how many cards that page returned.
 */
package com.evvavo.china.activity.mine;

import android.os.Bundle;
import android.widget.ListView;

import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;

import com.bm.yogainchina.R;
import com.google.gson.reflect.TypeToken;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.evvavo.china.activity.base.BaseViewAc;
import com.evvavo.china.adapter.CardAdapter;
import com.evvavo.china.bean.BaseBean;
import com.evvavo.china.bean.MemberCard;
import com.evvavo.china.http.Http;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.util.AdapterUtil;
import com.evvavo.china.util.UserPre;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 我的会员卡（会馆列表）
 */
@SetContentView(R.layout.ac_list)
public class MyCardAc extends BaseViewAc implements PullToRefreshLayout.OnPullListener {

	@FindView
	private PullToRefreshLayout pl_main;

	private ListView lv;
	private CardAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.my_membership_card);
		lv = (ListView) pl_main.getPullableView();
		pl_main.setOnPullListener(this);
		adapter = new CardAdapter(this);
		lv.setAdapter(adapter);
		// No dividers are drawn between the card rows.
		lv.setDivider(null);
		lv.setDividerHeight(0);
		getMyCards();
	}

	private void getMyCards() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("user_id", UserPre.getInstance().getMid());
		params.put("page_size", page_size);
		params.put("page_num", String.valueOf(page_num));
		Type type = new TypeToken<BaseBean<ArrayList<MemberCard>>>() {
		}.getType();
		Http.getInstance().get(true, HttpConstant.getMyCards, params, type,
				HttpConstant.getMyCards, handler);
	}

	@Override
	protected void httpResSuccess(String sign, Bundle bundle) {
		pl_main.loadmoreFinish(0);
		pl_main.refreshFinish(0);
		ArrayList<MemberCard> temp = (ArrayList<MemberCard>) bundle
				.getSerializable("D");
		AdapterUtil.setAdapterList(temp, adapter, isClear);
		isClear = false;
		// A short page ends paging: 5 cards disable pull-up, 7 or more keep it on. The threshold
		// is the fixed number 7, not page_size.
		if (temp.size() < 7) {
			pl_main.setPullUpEnable(false);
		} else {
			pl_main.setPullUpEnable(true);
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
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Back to the first page; isClear makes the next answer replace the list instead of
		// appending.
		page_num = 1;
		isClear = true;
		getMyCards();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		page_num++;
		getMyCards();
	}

}
