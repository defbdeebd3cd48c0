/*
 * Shows a paged list of either the user's fans or the people they follow, chosen by the "type"
 * extra, with a follow button on each row. Pull-down resets to page 1 and marks the list for
 * clearing; pull-up asks for the next page, and a failed page request steps page_num back. Tapping
 * a row's follow button remembers the row position on the ListView's tag and sends fans_add or
 * fans_delete. Any success that is not a list answer is treated as that toggle: it flips the row's
 * is_follow and redraws only that row.
 */
package com.evvavo.china.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;

import com.bm.yogainchina.R;
import com.google.gson.reflect.TypeToken;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.evvavo.china.activity.base.BaseViewAc;
import com.evvavo.china.activity.teacher.TeacherDetailAc;
import com.evvavo.china.adapter.FansAdapter;
import com.evvavo.china.bean.BaseBean;
import com.evvavo.china.bean.Fans;
import com.evvavo.china.http.Http;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.util.AdapterUtil;
import com.evvavo.china.util.UserPre;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;

@SetContentView(R.layout.ac_list)
public class FunsAc extends BaseViewAc implements PullToRefreshLayout.OnPullListener,
		View.OnClickListener {

	private ListView lv;
	@FindView
	private PullToRefreshLayout pl_main;

	private FansAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent().hasExtra("title"))
			setTitle(getIntent().getIntExtra("title", 0));

		lv = (ListView) pl_main.getPullableView();
		adapter = new FansAdapter(this);
		adapter.setOnClickListener(this);
		lv.setAdapter(adapter);
		pl_main.setOnPullListener(this);
		// A missing "type" extra defaults to 1, the fans list; onRefresh and onLoadMore repeat the
		// same test.
		if (getIntent().getIntExtra("type", 1) == 1) {
			adapter.setFans(true);
			getFans();

		} else {
			adapter.setFans(false);
			getFollows();
		}

	}

	private void getFollows() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// Both user ids are the logged-in user, so the list is the user's own.
		params.put("current_user", UserPre.getInstance().getMid());
		params.put("user_id", UserPre.getInstance().getMid());
		params.put("page_size", page_size);
		params.put("page_num", String.valueOf(page_num));
		Type type = new TypeToken<BaseBean<ArrayList<Fans>>>() {
		}.getType();
		Http.getInstance().post(true, HttpConstant.getFollows, params, type,
				HttpConstant.getFollows, handler);
	}

	private void getFans() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("current_user", UserPre.getInstance().getMid());
		params.put("user_id", UserPre.getInstance().getMid());
		params.put("page_size", page_size);
		params.put("page_num", String.valueOf(page_num));
		Type type = new TypeToken<BaseBean<ArrayList<Fans>>>() {
		}.getType();
		Http.getInstance().post(true, HttpConstant.getFans, params, type,
				HttpConstant.getFans, handler);
	}

	@Override
	protected void httpResSuccess(String sign, Bundle bundle) {
		pl_main.refreshFinish(0);
		pl_main.loadmoreFinish(0);
		if (sign.equals(HttpConstant.getFans)
				|| sign.equals(HttpConstant.getFollows)) {
			ArrayList<Fans> temp = (ArrayList<Fans>) bundle
					.getSerializable("D");
			// Replaces the list when isClear was set by a refresh, otherwise appends; the flag is
			// cleared so later pages append.
			AdapterUtil.setAdapterList(temp, adapter, isClear);
			isClear = false;
		} else {
			// Follow-toggle answer: position was stored by onClick and is_follow flips 0↔1, e.g.
			// position 12 with row 10 first visible redraws child 2.
			int position = (int) lv.getTag();
			Fans fans = adapter.getItem(position);
			if (fans.getIs_follow() == 0)
				fans.setIs_follow(1);
			else
				fans.setIs_follow(0);
			// child views are indexed from the first visible row
			adapter.updateItem(lv.getChildAt(position - lv.getFirstVisiblePosition()), position);
		}
	}

	@Override
	protected void httpResFail(String sign, Bundle bundle) {
		pl_main.refreshFinish(0);
		pl_main.loadmoreFinish(0);
		// A failed load-more is asked for again on the next pull-up.
		if ((sign.equals(HttpConstant.getFans) || sign.equals(HttpConstant.getFollows)) && page_num > 1)
			page_num--;

	}

	private void add(int target_id) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("user_id", UserPre.getInstance().getMid());
		params.put("target_id", String.valueOf(target_id));
		Http.getInstance().post(true, HttpConstant.fans_add, params,
				Http.defaultType, HttpConstant.fans_add, handler);
	}

	private void fans_delete(int target_id) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("user_id", UserPre.getInstance().getMid());
		params.put("target_id", String.valueOf(target_id));
		Http.getInstance().post(true, HttpConstant.fans_delete, params,
				Http.defaultType, HttpConstant.fans_delete, handler);
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		page_num = 1;
		isClear = true;
		if (getIntent().getIntExtra("type", 1) == 1) {
			getFans();

		} else {
			getFollows();
		}
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		page_num++;
		if (getIntent().getIntExtra("type", 1) == 1) {
			getFans();

		} else {
			getFollows();
		}
	}

	@Override
	public void onClick(View v) {
		// The row position is carried in the tapped view's tag.
		int position = (int) v.getTag();

		if (v.getId() == R.id.tv_tag) {
			Fans fans = adapter.getItem(position);
			// Kept for httpResSuccess, which uses it to find the row to flip.
			lv.setTag(position);
			if (fans.getIs_follow() == 0) {
				add(fans.getMid());
			} else {
				fans_delete(fans.getMid());
			}

		} else if (v.getId() == R.id.iv_head) {
			Intent intent = new Intent(this, TeacherDetailAc.class);
			// The profile opens by target_id, while the follow toggle sends the row's mid.
			intent.putExtra("id", adapter.getItem(position).getTarget_id());
			startAc(intent);
		}

	}
}
