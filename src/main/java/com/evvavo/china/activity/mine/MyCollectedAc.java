/*
 * Shows the signed-in user's collected items in a pull-to-refresh list and opens a matching detail
 * screen when one is tapped. onCreate wires the list, adapter and pull listener, then asks for the
 * first page through myCollect. A pull-down resets page_num to 1 and sets isClear before asking
 * again, while a pull-up raises page_num first. Every reply, good or bad, ends both the refresh
 * and the load-more animation, and a success hands the page to AdapterUtil along with isClear.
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
import com.evvavo.china.activity.article.ArticleAc;
import com.evvavo.china.activity.article.YogaLifeAc;
import com.evvavo.china.activity.base.BaseViewAc;
import com.evvavo.china.activity.teacher.ColumnDetailsAc;
import com.evvavo.china.activity.video.TeacherVideoDetailAc;
import com.evvavo.china.adapter.MyCollectedAdapter;
import com.evvavo.china.bean.BaseBean;
import com.evvavo.china.bean.Collect;
import com.evvavo.china.http.Http;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.util.AdapterUtil;
import com.evvavo.china.util.UserPre;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 我的收藏
 */
@SetContentView(R.layout.ac_list)
public class MyCollectedAc extends BaseViewAc implements
		AdapterView.OnItemClickListener, PullToRefreshLayout.OnPullListener {
	private MyCollectedAdapter adapter;
	@FindView
	private PullToRefreshLayout pl_main;
	private ListView lv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.my_collect);

		// The list is the pullable child of pl_main, so it is taken from there rather than looked
		// up on its own.
		lv = (ListView) pl_main.getPullableView();
		adapter = new MyCollectedAdapter(this);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
		pl_main.setOnPullListener(this);

		myCollect();
	}

	/**
	 * Asks for page page_num of the current user's collection; the reply list of Collect comes
	 * back in httpResSuccess under the key "D".
	 */
	private void myCollect() {
		LinkedHashMap<String, String> params = new LinkedHashMap();
		params.put("user_id", UserPre.getInstance().getMid());
		params.put("page_size", page_size);
		params.put("page_num", String.valueOf(page_num));
		Type type = new TypeToken<BaseBean<ArrayList<Collect>>>() {
		}.getType();
		Http.getInstance().get(true, HttpConstant.myCollect, params, type,
				HttpConstant.myCollect, handler);
	}

	@Override
	protected void httpResSuccess(String sign, Bundle bundle) {
		pl_main.loadmoreFinish(0);
		pl_main.refreshFinish(0);
		ArrayList<Collect> temp = (ArrayList<Collect>) bundle.getSerializable("D");
		AdapterUtil.setAdapterList(temp, adapter, isClear);
		// Reset here so only the first reply after a pull-down is handed over with isClear set;
		// later pages go in with it false.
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
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		// Every kind gets the target id under "id"; kind "4" also repeats it as "video_id", and
		// kind "3" adds type 1 and a title read from resources.
		intent.putExtra("id", adapter.getItem(position).getTarget_id());
		if (adapter.getItem(position).getKind().equals("10")) {
			intent.setClass(this, YogaLifeAc.class);
		} else if (adapter.getItem(position).getKind().equals("2")) {
			intent.setClass(this, ColumnDetailsAc.class);
		} else if (adapter.getItem(position).getKind().equals("4")) {
			intent.putExtra("video_id", adapter.getItem(position).getTarget_id());
			intent.setClass(this, TeacherVideoDetailAc.class);
		} else if (adapter.getItem(position).getKind().equals("3")) {
			intent.putExtra("type", 1);
			intent.putExtra("title", getStr4Res(R.string.personal_story));
			intent.setClass(this, ArticleAc.class);
		}
		// A kind with no screen here opens nothing.
		if (intent.getComponent() != null)
			startAc(intent);
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		isClear = true;
		page_num = 1;
		myCollect();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Raised before the request, so with page_num at 2 this asks for page 3; httpResFail steps
		// it back if that page fails.
		page_num++;
		myCollect();
	}

}
