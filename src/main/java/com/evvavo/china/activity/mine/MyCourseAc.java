/*
 * Shows the user's booked courses and activity applications on two tabs that share one list,
 * swapping adapters when the RadioGroup changes. Courses page with the inherited page_num and
 * activities with their own activity_page_num, but both tabs share isClear. Every onResume and
 * every RESULT_OK from the details screen reloads the visible tab from page 1. A row's state
 * button either opens a review screen or asks through a two-button dialog to cancel. A confirmed
 * cancel posts an edit, and its success reply reloads the tab.
 */
package com.evvavo.china.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;

import com.bm.yogainchina.R;
import com.google.gson.reflect.TypeToken;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.evvavo.china.activity.appointment.AppointDetailsAc;
import com.evvavo.china.activity.base.BaseViewAc;
import com.evvavo.china.activity.commend.EditCourseCommentAc;
import com.evvavo.china.activity.venues.EditCommentAc;
import com.evvavo.china.adapter.MyActivityAdapter;
import com.evvavo.china.adapter.MyCourseAdapter;
import com.evvavo.china.bean.Activity;
import com.evvavo.china.bean.BaseBean;
import com.evvavo.china.bean.Course;
import com.evvavo.china.http.Http;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.pop.TwoBtnDialog;
import com.evvavo.china.util.AdapterUtil;
import com.evvavo.china.util.UserPre;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 我的课程
 */
@SetContentView(R.layout.ac_my_course)
public class MyCourseAc extends BaseViewAc implements RadioGroup.OnCheckedChangeListener,
		AdapterView.OnItemClickListener, PullToRefreshLayout.OnPullListener, View.OnClickListener {
	@FindView
	private RadioGroup rg_check;
	@FindView
	private PullToRefreshLayout pl_main;
	private MyActivityAdapter activityAdapter;
	private MyCourseAdapter courseAdapter;
	private ListView lv;
	/**
	 * Kept apart from page_num so each tab keeps its own place; onRefresh, onLoadMore and
	 * httpResFail pick the counter by the checked tab or the reply's sign.
	 */
	private int activity_page_num = 1;// 活动的页数
	/**
	 * Built once with this activity as both arguments and reused; onClick handles btn_confirm and
	 * dismisses it for any other view that is not tv_state.
	 */
	private TwoBtnDialog twoBtnDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRightText(R.string.history);
		setTitle(R.string.my_appointment);
		courseAdapter = new MyCourseAdapter(this);
		courseAdapter.setOnClickListener(this);
		activityAdapter = new MyActivityAdapter(this);
		lv = (ListView) pl_main.getPullableView();
		lv.setAdapter(courseAdapter);

		rg_check.setOnCheckedChangeListener(this);
		lv.setOnItemClickListener(this);
		pl_main.setOnPullListener(this);
		twoBtnDialog = new TwoBtnDialog(this, this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// onCreate loads nothing, so this call covers the first show as well as every return from
		// another screen.
		onRefresh(pl_main);
	}

	private void getCourses() {
		LinkedHashMap<String, String> params = new LinkedHashMap();
		params.put("user_id", UserPre.getInstance().getMid());
		params.put("page_size", page_size);
		params.put("page_num", String.valueOf(page_num));
		params.put("state", "0");
		Type type = new TypeToken<BaseBean<ArrayList<Course>>>() {
		}.getType();
		Http.getInstance().get(true, HttpConstant.getCourses, params, type,
				HttpConstant.getCourses,handler);
	}

	public void getActivities() {
		LinkedHashMap<String, String> params = new LinkedHashMap();
		params.put("user_id", UserPre.getInstance().getMid());
		params.put("page_size", page_size);
		params.put("state", "0");
		params.put("page_num", String.valueOf(activity_page_num));
		Type type = new TypeToken<BaseBean<ArrayList<Activity>>>() {
		}.getType();
		Http.getInstance().get(true, HttpConstant.getActivityApplys, params,
				type, HttpConstant.getActivityApplys, handler);
	}

	@Override
	public void right(View view) {
		startAc(MyFinishCourseAc.class);
	}

	@Override
	protected void httpResSuccess(String sign, Bundle bundle) {
		pl_main.refreshFinish(0);
		pl_main.loadmoreFinish(0);
		if (sign.equals(HttpConstant.getCourses)) {
			ArrayList<Course> temp = (ArrayList<Course>) bundle.getSerializable("D");
			// A page-1 reply always replaces the list: a second one (onActivityResult and onResume
			// both refresh) must not append a copy.
			AdapterUtil.setAdapterList(temp,
					courseAdapter, isClear || page_num == 1);
			isClear = false;
		} else if (sign.equals(HttpConstant.getActivityApplys)) {
			ArrayList<Activity> temp = (ArrayList<Activity>) bundle.getSerializable("D");
			AdapterUtil.setAdapterList(temp, activityAdapter, isClear || activity_page_num == 1);
			isClear = false;
			// Only the activity tab turns pull-up off on a short page: 6 items or fewer turn it
			// off, and onCheckedChanged turns it back on when that tab is chosen again.
			if (temp.size() < 7) {
				pl_main.setPullUpEnable(false);
			}
		} else if (sign.equals(HttpConstant.activity_edit) || sign.equals(HttpConstant.course_edit)) { // 取消预约
			// The cancel reply itself is not read; reloading the checked tab from page 1 shows the
			// new state.
			onRefresh(pl_main);
		}
	}

	@Override
	protected void httpResFail(String sign, Bundle bundle) {
		pl_main.refreshFinish(0);
		pl_main.loadmoreFinish(0);
		// A failed load-more is asked for again on the next pull-up.
		if (sign.equals(HttpConstant.getCourses) && page_num > 1)
			page_num--;
		else if (sign.equals(HttpConstant.getActivityApplys) && activity_page_num > 1)
			activity_page_num--;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_activity:
			// Loads only while the activity list is empty; otherwise switching back shows the rows
			// kept from before. onRefresh runs before setAdapter, but it reads the checked id,
			// which is already rb_activity.
			if (activityAdapter.getCount() == 0) {
				onRefresh(pl_main);
			}
			lv.setAdapter(activityAdapter);
			pl_main.setPullUpEnable(true); // 可以上拉加载
			break;
		case R.id.rb_course:
			lv.setAdapter(courseAdapter);
			// On the course tab, pull-up is switched off as the tab is shown.
			pl_main.setPullUpEnable(false); // 不可以上拉加载
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, AppointDetailsAc.class);
		boolean canOpen = true;
		if (rg_check.getCheckedRadioButtonId() == R.id.rb_activity) {
			intent.putExtra("apply_id", activityAdapter.getItem(position)
					.getApply_id());
		} else {
			// A course whose state is 6 is not opened; activity rows always open.
			canOpen &= courseAdapter.getItem(position).getState() != 6;
			intent.putExtra("mid", courseAdapter.getItem(position).getMid());
		}
		if (canOpen) {
			// The details screen's RESULT_OK comes back to onActivityResult, which reloads the
			// checked tab.
			startAc(intent, 0x00010010);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (RESULT_OK == resultCode) {
			onRefresh(pl_main);
		}
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		isClear = true;
		if (rg_check.getCheckedRadioButtonId() == R.id.rb_activity) {
			activity_page_num = 1;
			getActivities();
		} else {
			page_num = 1;
			getCourses();
		}
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		if (rg_check.getCheckedRadioButtonId() == R.id.rb_activity) {
			activity_page_num++;
			getActivities();
		} else {
			page_num++;
			getCourses();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_state) {
			TextView tv = (TextView) v;
			// The row view carries its position as the plain tag and, under the tv_state key, a
			// kind flag: 0 for a course row, anything else for an activity row.
			int position = (Integer) v.getTag();
			int tag=(Integer)v.getTag(R.id.tv_state);
			// The action is picked by the button's shown text, so after trimming it must equal
			// "评价" or the cancel string exactly; any other text does nothing.
			if (tv.getText().toString().trim().equals("评价")) {
				Intent intent = new Intent();
				intent.setClass(this, tag==0 ? EditCourseCommentAc.class : EditCommentAc.class);
				intent.putExtra("title", tag==0 ? "课程评价" : "活动评价");
				intent.putExtra("type", tag==0 ? 9 : 1);
				// For a course the target is its cid; for an activity it is its apply id. Only
				// courses also send the commercial id, cover image and name.
				intent.putExtra("target_id", tag==0 ? courseAdapter.getItem(position)
						.getCid() : activityAdapter.getItem(position)
						.getApply_id());
				if (tag==0) {
					intent.putExtra("commercial_id", courseAdapter.getItem(position)
							.getCommercial_id());
					intent.putExtra("head_img",courseAdapter.getItem(position)
						.getCover_img_url());
					intent.putExtra("teacher_name",courseAdapter.getItem(position)
						.getName());
				}
				startAc(intent);
			} else if (tv.getText().toString().trim().equals(getStr4Res(R.string.cancel))) {
				// rg_check holds the pending cancel between this tap and the confirm: the kind
				// under tv_state and the id as the plain tag. Both are set before the dialog
				// shows, because the confirm branch reads them back.
				rg_check.setTag(R.id.tv_state, tag);
				if (tag==0) {
					rg_check.setTag(courseAdapter.getItem(position)
							.getMid());
					twoBtnDialog.show("您确认要取消该课程吗？", "确定", "取消");
				} else {
					rg_check.setTag(activityAdapter.getItem(position)
						.getApply_id());
					twoBtnDialog.show("您确认要取消该活动吗？", "确定", "取消");
				}
			}
		} else if (v.getId() == R.id.btn_confirm) {
			// Reads back what the cancel tap stored. For example, kind 0 with id 12 posts
			// course_edit with mid "12", while kind 1 posts activity_edit with apply_id.
			int id =(Integer) rg_check.getTag();
			int tag=(Integer)rg_check.getTag(R.id.tv_state);
			if (tag==0) {
				cancelCourse(id);
			} else {
				cancelActivity(id);
			}
			twoBtnDialog.dismiss();
		} else {
			twoBtnDialog.dismiss();
		}
	}

	/* 取消课程 */
	private void cancelCourse(int mid) {
		LinkedHashMap<String, String> params = new LinkedHashMap();
		params.put("mid", String.valueOf(mid));
		// No sign argument is passed here; httpResSuccess still matches replies against
		// course_edit and activity_edit to reload.
		Http.getInstance().post(true, HttpConstant.course_edit, params,
				Http.defaultType, handler);
	}

	/* 取消活动 */
	private void cancelActivity(int aid) {
		LinkedHashMap<String, String> params = new LinkedHashMap();
		params.put("apply_id", String.valueOf(aid));
		Http.getInstance().post(true, HttpConstant.activity_edit, params,
				Http.defaultType, handler);
	}
}
