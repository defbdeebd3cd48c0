/*
 * Lists the membership cards a venue offers, paged with pull-to-refresh, for the venue whose id
 * arrives as the id intent extra. Tapping a row opens OpenMemberCardAc for that card and forwards
 * the tel and name extras. Tapping a row's button fetches the card's detail and shows it in
 * WebOrTextAc. Both requests reply through httpResSuccess, which tells them apart by sign.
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
import com.evvavo.china.activity.WebOrTextAc;
import com.evvavo.china.activity.base.BaseViewAc;
import com.evvavo.china.adapter.OpenMemberAdapter;
import com.evvavo.china.bean.BaseBean;
import com.evvavo.china.bean.MemberCard;
import com.evvavo.china.http.Http;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.util.AdapterUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 开通会员卡Ac
 * 
 */
@SetContentView(R.layout.ac_list)
public class OpenMemberAc extends BaseViewAc implements AdapterView.OnItemClickListener,
		PullToRefreshLayout.OnPullListener, View.OnClickListener {
	@FindView
	private PullToRefreshLayout pl_main;
	private OpenMemberAdapter adapter;
	private ListView lv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.open_member);
		lv = (ListView) pl_main.getPullableView();
		adapter = new OpenMemberAdapter(this);
		adapter.setOnClickListener(this);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
		// Loads the first page at creation; later reloads go through onRefresh.
		getMemberCards();
		pl_main.setOnPullListener(this);
	}

	/**
	 * 获取会员卡列表
	 */
	private void getMemberCards() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// The venue id comes straight from the launching intent as a string.
		params.put("commercial_id", getIntent().getStringExtra("id"));
		params.put("page_num", String.valueOf(page_num));
		params.put("page_size", page_size);
		Type type = new TypeToken<BaseBean<ArrayList<MemberCard>>>() {
		}.getType();
		Http.getInstance().get(true, HttpConstant.getMemberCards, params, type,
				HttpConstant.getMemberCards, handler);
	}

	@Override
	protected void httpResSuccess(String sign, Bundle bundle) {
		pl_main.refreshFinish(0);
		pl_main.loadmoreFinish(0);
		if (sign.equals(HttpConstant.getMemberCards)) {
			ArrayList<MemberCard> temp = (ArrayList<MemberCard>) bundle
					.getSerializable("D");
			AdapterUtil.setAdapterList(temp, adapter, isClear);
			isClear = false;
			// A page with fewer than 7 cards ends paging, so pull-up is disabled.
			pl_main.setPullUpEnable(temp.size() >= 7);
		} else {
			MemberCard card = (MemberCard) bundle.getSerializable("D");
			Intent intent = new Intent(this, WebOrTextAc.class);
			intent.putExtra("isWeb", true);
			intent.putExtra("data", card.getDetail());
			intent.putExtra("title", "会员卡信息");
			startAc(intent);
		}
	}

	@Override
	protected void httpResFail(String sign, Bundle bundle) {
		pl_main.refreshFinish(0);
		pl_main.loadmoreFinish(0);
		// A failed load-more is asked for again on the next pull-up.
		if (sign.equals(HttpConstant.getMemberCards) && page_num > 1)
			page_num--;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, OpenMemberCardAc.class);
		// Cards are identified by cid, passed as an int extra that OpenMemberCardAc reads with
		// getIntExtra.
		intent.putExtra("id", adapter.getItem(position).getCid());
		intent.putExtra("tel", getIntent().getStringExtra("tel"));
		intent.putExtra("name", getIntent().getStringExtra("name"));
		startAc(intent);
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		isClear = true;
		page_num = 1;
		getMemberCards();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		page_num++;
		getMemberCards();
	}

	@Override
	public void onClick(View v) {
		// The tapped view's tag must hold the row's Integer position.
		int position = (Integer) v.getTag();
		getMemberCardDetail(String.valueOf(adapter.getItem(position).getCid()));
	}

	/**
	 * 根据id查询卡详情
	 * @param cid
	 */
	private void getMemberCardDetail(String cid) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("cid", cid);
		Type type = new TypeToken<BaseBean<MemberCard>>() {
		}.getType();
		// Uses the get overload without the leading boolean flag that the list request passes.
		Http.getInstance().get(HttpConstant.getMemberCardDetail, params, type,
				HttpConstant.getMemberCardDetail, handler);
	}
}
