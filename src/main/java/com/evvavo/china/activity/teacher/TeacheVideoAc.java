/*
 * Lists teaching videos grouped by category. On start it fetches the categories, keeps them in
 * videoTypes and builds one radio button per category name; checking a button fetches the first
 * page of that category's videos. Pull-down reloads page 1 and pull-up fetches the next page, both
 * for the checked category, using the inherited page_num and isClear fields. Responses are told
 * apart by the tag passed with each request, and tapping a video opens its detail screen.
 */
package com.evvavo.china.activity.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;

import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;

import com.bm.yogainchina.R;
import com.google.gson.reflect.TypeToken;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.evvavo.china.activity.base.BaseViewAc;
import com.evvavo.china.activity.video.TeacherVideoDetailAc;
import com.evvavo.china.adapter.TeachVideoAdapter;
import com.evvavo.china.bean.BaseBean;
import com.evvavo.china.bean.Video;
import com.evvavo.china.bean.VideoType;
import com.evvavo.china.http.Http;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.util.AdapterUtil;
import com.evvavo.china.util.RgUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 教学视频界面
 * 
 */
@SetContentView(R.layout.ac_all_teacher)
public class TeacheVideoAc extends BaseViewAc implements RadioGroup.OnCheckedChangeListener,
		AdapterView.OnItemClickListener, PullToRefreshLayout.OnPullListener {
	@FindView
	private RadioGroup rg_check;
	@FindView
	private PullToRefreshLayout pl_main;
	/**
	 * Holds the categories in server order; the checked radio button's id is used as an index into
	 * this list, so button ids must match positions.
	 */
	private ArrayList<VideoType> videoTypes = new ArrayList<VideoType>();
	private ListView lv;
	private TeachVideoAdapter adapter;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.teach_video);
		lv = (ListView) pl_main.getPullableView();
		lv.setDivider(getResources().getDrawable(R.color.white));
		lv.setDividerHeight(getResources().getDimensionPixelOffset(R.dimen.dim2));
		adapter = new TeachVideoAdapter(this);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
		pl_main.setOnPullListener(this);
		rg_check.setOnCheckedChangeListener(this);
		getVideoTypes();
	}

	/**
	 * 获取教学视频种类
	 */
	private void getVideoTypes() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		Type type = new TypeToken<BaseBean<HashMap<String, ArrayList<VideoType>>>>() {
		}.getType();
		Http.getInstance().post(false, HttpConstant.getVideoTypes, params, type, HttpConstant.getVideoTypes, handler);
	}

	/**
	 * 获取教学视频列表
	 * 
	 * @param type_id
	 *            视频类别id
	 */
	private void getVideos(String type_id) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("type_id", type_id);
		params.put("page_num", String.valueOf(page_num));
		params.put("page_size", page_size);
		Type type = new TypeToken<BaseBean<HashMap<String, ArrayList<Video>>>>() {
		}.getType();
		Http.getInstance().post(true, HttpConstant.getVideos, params, type, HttpConstant.getVideos, handler);
	}

	@Override
	protected void httpResSuccess(String tag, Bundle b) {
		if (tag.equals(HttpConstant.getVideoTypes)) {
			// The parsed body is a map whose videoTypeList entry holds the categories; a null or
			// empty list leaves the radio group with no buttons.
			ArrayList<VideoType> types = ((HashMap<String, ArrayList<VideoType>>) b.getSerializable("D"))
					.get("videoTypeList");
			if (types != null && !types.isEmpty()) {
				// Appended rather than replaced, so indexes stay aligned with the buttons only
				// while categories are loaded once, as onCreate does.
				videoTypes.addAll(types);
				ArrayList<String> list = new ArrayList<String>();
				for (VideoType type : types) {
					list.add(type.getType_name());
				}
				RgUtils.initRg(this, rg_check, list, 3);
			}
		} else {
			pl_main.refreshFinish(PullToRefreshLayout.SUCCEED);
			pl_main.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			ArrayList<Video> temp = ((HashMap<String, ArrayList<Video>>) b.getSerializable("D")).get("videoList");
			// When a check change or refresh has set isClear, this replaces the rows; after it is
			// reset, later pages from load-more are appended.
			AdapterUtil.setAdapterList(temp, adapter, isClear);
			isClear = false;
			// Load-more stays on only while a page brings at least 7 videos: a page of 7 keeps it
			// on, while a page of 6 turns it off and the list is treated as complete.
			pl_main.setPullUpEnable(temp.size() >= 7);
		}
	}

	@Override
	protected void httpResFail(String tag, Bundle b) {
		pl_main.refreshFinish(PullToRefreshLayout.SUCCEED);
		pl_main.loadmoreFinish(PullToRefreshLayout.SUCCEED);
		// A failed load-more gives its page back, so the next load-more asks for it again.
		if (page_num > 1) {
			page_num--;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// A negative id means the group was cleared, so no request is made.
		if (checkedId > -1) {
			page_num = 1;
			isClear = true;
			getVideos(String.valueOf(videoTypes.get(checkedId).getTid()));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, TeacherVideoDetailAc.class);
		intent.putExtra("video_id", adapter.getItem(position).getVid());
		startAc(intent);
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// With no type checked yet (or none loaded) there is nothing to reload.
		if (rg_check.getCheckedRadioButtonId() == -1) {
			pl_main.refreshFinish(PullToRefreshLayout.SUCCEED);
			return;
		}
		page_num = 1;
		isClear = true;
		getVideos(String.valueOf(videoTypes.get(rg_check.getCheckedRadioButtonId()).getTid()));
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		if (rg_check.getCheckedRadioButtonId() == -1) {
			pl_main.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			return;
		}
		// Unlike refresh, isClear is left false so the new page is appended to the rows already
		// shown.
		page_num++;
		getVideos(String.valueOf(videoTypes.get(rg_check.getCheckedRadioButtonId()).getTid()));
	};
}
