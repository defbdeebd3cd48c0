/*
 * Lists the user's coupons and, when opened with an amount, acts as a picker that returns the
 * tapped coupon. onCreate turns off both pull gestures, gives the adapter the amount, and requests
 * the list once. httpResSuccess fills the adapter and turns pull-up on only for a large enough
 * batch. A tap returns the coupon with RESULT_OK only when the passed amount reaches its least
 * price.
 */
package com.evvavo.china.activity.venues;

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
import com.evvavo.china.adapter.CouponAdapter;
import com.evvavo.china.bean.BaseBean;
import com.evvavo.china.bean.Coupon;
import com.evvavo.china.http.Http;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.util.AdapterUtil;
import com.evvavo.china.util.UserPre;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 优惠券Ac
 */

@SetContentView(R.layout.ac_list)
public class CouponsAc extends BaseViewAc implements AdapterView.OnItemClickListener {

	@FindView
	private PullToRefreshLayout pl_main;

	private ListView lv;

	private CouponAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.my_coupon);
		// Both pull gestures start off; httpResSuccess may turn pull-up back on.
		pl_main.setPullDownEnable(false);
		pl_main.setPullUpEnable(false);
		lv = (ListView) pl_main.getPullableView();
		adapter = new CouponAdapter(this);
		if(getIntent().hasExtra("money")){
			// The caller's order amount goes to the adapter for comparison with each coupon.
			adapter.setMoney(getIntent().getDoubleExtra("money", 0));
		} else {
			// Without an amount, the largest int value is passed instead.
			adapter.setMoney(Integer.MAX_VALUE);
		}
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
		lv.setDivider(getResources().getDrawable(R.color.trans));
		getCoupons();
	}

	// 获取优惠券
	private void getCoupons() {
		LinkedHashMap<String, String> map = new LinkedHashMap<>();
		// Coupon type comes from the caller, with 5 as the default; ApplyExpAc sends 1.
		map.put("type", String.valueOf(getIntent().getIntExtra("type", 5)));
		map.put("user_id", UserPre.getInstance().getMid());
		Type type = new TypeToken<BaseBean<ArrayList<Coupon>>>() {
		}.getType();
		Http.getInstance().get(true, HttpConstant.getCoupons, map, type,
				HttpConstant.getCoupons, handler);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void httpResSuccess(String sign, Bundle b) {
		ArrayList<Coupon> coupons = (ArrayList<Coupon>) b.getSerializable("D");
		// Passes the current isClear flag to the list fill, then sets it to false.
		AdapterUtil.setAdapterList(coupons, adapter, isClear);
		isClear = false;
		// Pull-up is turned on only when at least 7 coupons arrived: 7 turns it on, while 3 leaves
		// it off.
		pl_main.setPullUpEnable(coupons.size() >= 7);
	}

	@Override
	protected void httpResFail(String sign, Bundle b) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Ignores the tap unless the amount reaches the coupon's least price. With amount 100, a
		// coupon needing 120 does nothing, and one needing 80 is returned.
		if(getIntent().getDoubleExtra("money", 0)>=adapter.getItem(position).getLeast_price()){
			Intent intent = new Intent();
			intent.putExtra("coupon", adapter.getItem(position));
			finishAc(intent, RESULT_OK);
		}
	}

}
