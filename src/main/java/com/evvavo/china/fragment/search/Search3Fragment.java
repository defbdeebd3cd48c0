/*
 * Shows search results as a paged, pull-to-refresh list of videos and opens a video's detail
 * screen on tap. A refresh, a tab change or a new keyword resets to page 1 and marks the list to
 * be replaced, while a pull-up asks for the next page and appends to it. Each request goes through
 * Http with this fragment's handler, and the parsed SearchBase comes back in httpResSuccess, which
 * consumes the replace mark.
 */
package com.evvavo.china.fragment.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.bm.yogainchina.R;
import com.google.gson.reflect.TypeToken;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.evvavo.china.activity.video.TeacherVideoDetailAc;
import com.evvavo.china.adapter.TeachVideoAdapter;
import com.evvavo.china.bean.BaseBean;
import com.evvavo.china.bean.SearchBase;
import com.evvavo.china.bean.Video;
import com.evvavo.china.fragment.base.BaseFragment;
import com.evvavo.china.http.Http;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.util.RgUtils;
import com.evvavo.china.util.Tools;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

public class Search3Fragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener,
		PullToRefreshLayout.OnPullListener, AdapterView.OnItemClickListener {
	private PullToRefreshLayout pl_main;
	private ListView lv;
	private RadioGroup rg_check;
	private TeachVideoAdapter videoAdapter;
	/**
	 * Tab labels from the search_top string array, handed to RgUtils with the radio group.
	 */
	private ArrayList<String> data = new ArrayList<String>();
	/**
	 * Set by onRefresh and cleared only by the next successful response, so a failed refresh
	 * leaves it set and the next success of any kind replaces the list.
	 */
	private boolean isClear;
	private int page = 1;
	private String keyword;
	/**
	 * Results gathered across pages; the adapter is given this same list after each response.
	 */
	private ArrayList<Video> videos = new ArrayList<Video>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.ac_all_teacher, null);
		pl_main = (PullToRefreshLayout) v.findViewById(R.id.pl_main);
		lv = (ListView) pl_main.getPullableView();
		lv.setOnItemClickListener(this);
		// The view with id hsv in the shared layout is hidden here.
		v.findViewById(R.id.hsv).setVisibility(View.GONE);
		videoAdapter = new TeachVideoAdapter(getActivity());
		rg_check = (RadioGroup) v.findViewById(R.id.rg_check);
		pl_main.setOnPullListener(this);
		rg_check.setOnCheckedChangeListener(this);
		data.addAll(Arrays.asList(getResources().getStringArray(R.array.search_top)));
		RgUtils.initRg(getActivity(), rg_check, data);
		return v;
	}

	/**
	 * Stores the keyword. Once the list is shown, a new keyword starts again from page 1.
	 */
	public void setKeyword(String keyword) {
		this.keyword = keyword;
		if (pl_main != null)
			onRefresh(pl_main);
	}

	private void getSearchItemsByType() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// Type 2 and a page size of 7 go with every request; the keyword is left out whenever
		// Tools.isNull reports it missing.
		params.put("type", "2");
		if (!Tools.isNull(keyword)) {
			params.put("keyword", keyword);
		}
		params.put("page_num", String.valueOf(page));
		params.put("page_size", "7");
		Type type = new TypeToken<BaseBean<SearchBase>>() {
		}.getType();
		// The endpoint constant is also passed as the sign, so the reply comes back tagged with
		// it.
		Http.getInstance().post(true, HttpConstant.getSearchItemsByType, params, type,
				HttpConstant.getSearchItemsByType, handler);
	}

	@Override
	protected void httpResSuccess(String sign, Bundle bundle) {
		lv.setDividerHeight(getResources().getDimensionPixelOffset(R.dimen.dim2));
		pl_main.refreshFinish(PullToRefreshLayout.SUCCEED);
		pl_main.loadmoreFinish(PullToRefreshLayout.SUCCEED);
		SearchBase base = (SearchBase) bundle.getSerializable("D");
		// Example: with 14 videos from pages 1 and 2 shown, a refresh sets the flag, and the
		// page-1 reply first empties the list and then adds its own videos.
		if (isClear) {
			isClear = false;
			videos.clear();
		}
		ArrayList<Video> videoList = base.getVideoList();
		if (videoList != null)
			videos.addAll(videoList);
		videoAdapter.setList(videos);
		lv.setAdapter(videoAdapter);
	}

	@Override
	protected void httpResFail(String sign, Bundle bundle) {
		pl_main.refreshFinish(PullToRefreshLayout.SUCCEED);
		pl_main.loadmoreFinish(PullToRefreshLayout.SUCCEED);
		// A failed load-more is asked for again on the next pull-up.
		if (page > 1)
			page--;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The checked id is not sent; a tab starts again from page 1 with the same keyword.
		onRefresh(pl_main);
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		isClear = true;
		page = 1;
		getSearchItemsByType();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Incremented before the request so the reply is appended as the next page; httpResFail
		// steps it back.
		page++;
		getSearchItemsByType();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), TeacherVideoDetailAc.class);
		intent.putExtra("video_id", videoAdapter.getItem(position).getVid());
		startAc(intent);
	}
}
