/*
 * Shows the signed-in user's own posts in a pull-to-refresh list, and lets them like, unlike or
 * delete a post or open its detail screen. Every list load goes through getRecreations. Its reply
 * reaches httpResSuccess or httpResFail tagged with the request constant, and the inherited
 * page_num and isClear tell the handler whether to replace or append. Row buttons store their
 * position in the list view's tag under R.id.tv before sending a request, and the reply handlers
 * read it back to find the affected row.
 */
package com.evvavo.china.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;

import com.bm.yogainchina.R;
import com.google.gson.reflect.TypeToken;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.evvavo.china.activity.base.BaseViewAc;
import com.evvavo.china.activity.find.CircleDetailAc;
import com.evvavo.china.activity.venues.EditCommentAc;
import com.evvavo.china.adapter.MyReleaseAdapter;
import com.evvavo.china.bean.BaseBean;
import com.evvavo.china.bean.Recreation;
import com.evvavo.china.http.Http;
import com.evvavo.china.http.PublicHttp;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.util.AdapterUtil;
import com.evvavo.china.util.UserPre;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 我的发布Ac
 * 
 */
@SetContentView(R.layout.ac_list)
public class MyReleaseAc extends BaseViewAc implements AdapterView.OnItemClickListener,
		PullToRefreshLayout.OnPullListener,View.OnClickListener{
	private ListView lv;
	private MyReleaseAdapter adapter;
	@FindView
	private PullToRefreshLayout pl_main;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.my_issue);
		setRightText(R.string.release);
		lv = (ListView) pl_main.getPullableView();
		adapter = new MyReleaseAdapter(this);
		adapter.setOnClickListener(this);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
		pl_main.setOnPullListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first after onCreate, so onCreate does not request
		// the list itself. Each run reloads from page 1.
		onRefresh(pl_main);
	}

	/**
	 * 获取我的发布列表
	 */
	private void getRecreations(){
		LinkedHashMap<String,String> params = new LinkedHashMap<String, String>();
		// The same member id is sent as both user_id and current_user.
		params.put("user_id", UserPre.getInstance().getMid());
		params.put("page_num", String.valueOf(page_num));
		params.put("page_size", page_size);
		params.put("current_user", UserPre.getInstance().getMid());
		Type type = new TypeToken<BaseBean<ArrayList<Recreation>>>(){}.getType();
		// The sign passed last is what httpResSuccess and httpResFail compare against to route the
		// reply.
		Http.getInstance().get(true, HttpConstant.getRecreations, params, type, HttpConstant.getRecreations, handler);
	}
	
	@Override
	public void right(View v) {
		Intent intent = new Intent(this,EditCommentAc.class);
		intent.putExtra("yoga", true);
		intent.putExtra("title", "发布瑜乐圈");
		// 65552 is matched in onActivityResult, which reloads the list when the editor returns
		// RESULT_OK.
		startAc(intent, 65552);
	}
	
	@Override
	protected void httpResSuccess(String sign, Bundle bundle) {
		// Both finish calls run on every reply, so whichever pull gesture started the request
		// stops its indicator.
		pl_main.loadmoreFinish(0);
		pl_main.refreshFinish(0);
		if(sign.equals(HttpConstant.getRecreations)){
			ArrayList<Recreation> temp = (ArrayList<Recreation>) bundle.getSerializable("D");
			// A page-1 reply always replaces the list: a second one (onActivityResult and onResume
			// both refresh) must not append a copy.
			AdapterUtil.setAdapterList(temp, adapter, isClear || page_num == 1);
			isClear = false;
			// A page with fewer than 7 posts is taken as the last one, so pull-up loading is
			// turned off: 3 posts returned disables it, while 7 keeps it on.
			pl_main.setPullUpEnable(temp.size() >= 7);
		}else if(sign.equals(HttpConstant.support_add)||sign.equals(HttpConstant.support_delete)){
			// Position saved by onClick when the like button was tapped.
			int position = (Integer) lv.getTag(R.id.tv);
			Recreation comment = adapter.getItem(position);
			// The like state is flipped locally from the row's current value rather than reread
			// from the server: an unliked post with 4 likes becomes liked with 5.
			if(comment.getIs_support() == 0){
				comment.setSupport(comment.getSupport()+1);
				comment.setIs_support(1);
			}else{
				comment.setIs_support(0);
				comment.setSupport(comment.getSupport()-1);
			}
			// child views are indexed from the first visible row
			adapter.updateItem(lv.getChildAt(position - lv.getFirstVisiblePosition()), position);
		}else if(sign.equals(HttpConstant.recreation_delete)){
			int position = (Integer) lv.getTag(R.id.tv);
			// The stored position indexes the adapter list as it stood at the tap.
			adapter.getList().remove(position);
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 65552:
				onRefresh(pl_main);
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	protected void httpResFail(String sign, Bundle bundle) {
		pl_main.loadmoreFinish(0);
		pl_main.refreshFinish(0);
		// A failed load-more is asked for again on the next pull-up.
		if (sign.equals(HttpConstant.getRecreations) && page_num > 1)
			page_num--;
		if(sign.equals(HttpConstant.recreation_delete)){
			// A delete reply that lands here but whose message ends in 成功 is handled like a
			// successful delete and removes the row.
			if(bundle.getString("M") != null && bundle.getString("M").endsWith("成功")){
				int position = (Integer) lv.getTag(R.id.tv);
				adapter.getList().remove(position);
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		intent.setClass(this, CircleDetailAc.class);
		// No header view is added, so the click position indexes the adapter directly.
		intent.putExtra("id", adapter.getItem(position).getRid());
		String transitionName = getString(R.string.trans_anim);
		// The tapped row is the shared element of the scene transition, named by the trans_anim
		// string.
		ActivityOptionsCompat optionsCompat =ActivityOptionsCompat.makeSceneTransitionAnimation(this, view, transitionName);
		ActivityCompat.startActivity(this, intent, optionsCompat.toBundle());
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Page numbering starts at 1, and isClear makes the next successful reply replace the
		// list.
		page_num = 1;
		isClear = true;
		getRecreations();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Incremented before the request; httpResFail steps it back if that page fails.
		page_num++;
		getRecreations();
	}

	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		// Saved for the reply handlers, which receive no row position of their own.
		lv.setTag(R.id.tv,position);
		switch (v.getId()) {
		case R.id.tv_parise:
			// Disabled on tap, blocking repeat taps on this view.
			v.setEnabled(false);
			if(adapter.getItem(position).getIs_support() == 0){
				// Whether this likes or unlikes depends on the row's current is_support flag.
				PublicHttp.getInstance().supportAdd(adapter.getItem(position).getRid(), 8, handler);
			}else{
				PublicHttp.getInstance().supportDelete(adapter.getItem(position).getRid(), 8, handler);
			}
			break;
		case R.id.ibtn_delete:
			delete(adapter.getItem(position).getRid());
			break;
		default:
			break;
		}
	}
	
	/**
	 * 删除发布请求
	 * @param rid
	 */
	private void delete(int rid){
		LinkedHashMap<String,String> params = new LinkedHashMap<String, String>();
		params.put("rid", String.valueOf(rid));
		// Posts the rid with the default response type; the reply arrives under the
		// recreation_delete sign.
		Http.getInstance().post(true, HttpConstant.recreation_delete, params, Http.defaultType, handler);
	}
}
