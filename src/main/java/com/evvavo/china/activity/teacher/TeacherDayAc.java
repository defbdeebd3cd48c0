/*
 * Shows a teacher's schedule entries for the user id passed as the intent extra id, along with a
 * head image, a name and a follow button taken from other extras. When the logged-in member owns
 * this schedule, the follow button is hidden and the edit controls stay; for anyone else the edit
 * controls are hidden. The follow button toggles between a follow and an unfollow request, using
 * its own label as the current state. Entries load page by page through pull-down and pull-up, and
 * a successful add screen reloads page 1.
 */
package com.evvavo.china.activity.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.zy.imageloader.core.ImageLoader;
import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;

import com.bm.yogainchina.R;
import com.google.gson.reflect.TypeToken;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.evvavo.china.activity.base.BaseViewAc;
import com.evvavo.china.adapter.TeacherDayAdapter;
import com.evvavo.china.bean.BaseBean;
import com.evvavo.china.bean.Tend;
import com.evvavo.china.http.Http;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.util.AdapterUtil;
import com.evvavo.china.util.ImageOptions;
import com.evvavo.china.util.UserPre;
import com.evvavo.china.view.ExtraListView;
import com.evvavo.china.view.RoundImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 老师日程界面
 * 
 */
@SetContentView(R.layout.ac_teacher_day)
public class TeacherDayAc extends BaseViewAc implements PullToRefreshLayout.OnPullListener {

	@FindView
	private TextView tv_focus;
	@FindView
	private PullToRefreshLayout pl_main;
	@FindView
	private ExtraListView lv_list;
	private TeacherDayAdapter adapter;
	@FindView
	private RoundImageView iv_head;
	@FindView
	private TextView tv_name;
	@FindView
	private TextView tv_edit;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.teacher_schedule);
		adapter = new TeacherDayAdapter(this);
		lv_list.setAdapter(adapter);
		tv_focus.setText("+" + getStr4Res(R.string.focus));
		pl_main.setOnPullListener(this);
		setRightText("+" + getStr4Res(R.string.edit_schedule));
		// Owner check: the stored member id string must equal the id extra turned into a string,
		// e.g. "12" equals "12"; a missing extra gives "0".
		if (UserPre.getInstance().getMid().equals(String.valueOf(getIntent().getIntExtra("id", 0)))) {
			tv_focus.setVisibility(View.GONE);
		} else {
			tv_edit.setVisibility(View.GONE);
			setRightGone();
		}
		// An isFocus of 0 or absent shows the follow label, and any other value shows 已关注, which
		// focus later reads back as the follow state.
		if (getIntent().getIntExtra("isFocus", 0) == 0) {
			tv_focus.setText("+ " + getStr4Res(R.string.focus));
		} else {
			tv_focus.setText("已关注");
		}
		ImageLoader.getInstance().displayImage(HttpConstant.IMG_URL + getIntent().getStringExtra("head"), iv_head,
				ImageOptions.getHeadOptions());
		tv_name.setText(getIntent().getStringExtra("name"));
		getTendList();
	}

	/**
	 * The right title text opens the same add screen as the add button.
	 */
	public void right(View v) {
		add(v);
	}

	/**
	 * @param v
	 *            关注
	 */
	public void focus(View v) {
		// The label is the only record of follow state, so it must be updated on every successful
		// follow or unfollow, as httpResSuccess does.
		if (!tv_focus.getText().equals("已关注")) {
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			params.put("user_id", UserPre.getInstance().getMid());
			params.put("target_id", String.valueOf(getIntent().getIntExtra("id", 0)));
			Http.getInstance().post(true, HttpConstant.fans_add, params, Http.defaultType, HttpConstant.fans_add,
					handler);
		} else {
			delete(String.valueOf(getIntent().getIntExtra("id", 0)));
		}
	}

	/**
	 * 取消关注
	 * 
	 * @param target_id
	 *            取消的目标id
	 */
	private void delete(String target_id) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("user_id", UserPre.getInstance().getMid());
		params.put("target_id", target_id);
		Http.getInstance().post(true, HttpConstant.fans_delete, params, Http.defaultType, HttpConstant.fans_delete,
				handler);
	}

	/**
	 * 获取日程列表
	 */
	private void getTendList() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("user_id", String.valueOf(getIntent().getIntExtra("id", 0)));
		params.put("page_size", page_size);
		params.put("page_num", String.valueOf(page_num));
		Type type = new TypeToken<BaseBean<ArrayList<Tend>>>() {
		}.getType();
		Http.getInstance().post(true, HttpConstant.getMemberTends, params, type, handler);
	}

	/**
	 * @param v
	 *            添加日程
	 */
	public void add(View v) {
		Intent intent = new Intent(this, AddTeacherDayAc.class);
		intent.putExtra("id", getIntent().getIntExtra("id", 0));
		// The add screen receives the same user id, and its result comes back through
		// onActivityResult.
		startAc(intent, 65552);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any OK result reloads from page 1, whatever the request code.
		if (RESULT_OK == resultCode) {
			onRefresh(pl_main);
		}
	};

	@Override
	protected void httpResSuccess(String tag, Bundle b) {
		// Indicators are finished for every tag, including follow and unfollow responses, where no
		// pull was running.
		pl_main.refreshFinish(PullToRefreshLayout.SUCCEED);
		pl_main.loadmoreFinish(PullToRefreshLayout.SUCCEED);
		if (tag.equals(HttpConstant.getMemberTends)) {
			ArrayList<Tend> temp = (ArrayList<Tend>) b.getSerializable("D");
			// When a refresh has set isClear, the rows are replaced; otherwise the page is
			// appended.
			AdapterUtil.setAdapterList(temp, adapter, isClear);
			isClear = false;
		} else if (tag.equals(HttpConstant.fans_add)) {
			tv_focus.setText("已关注");
		} else if (tag.equals(HttpConstant.fans_delete)) {
			tv_focus.setText("+ " + getStr4Res(R.string.focus));
		}
	}

	@Override
	protected void httpResFail(String tag, Bundle b) {
		pl_main.refreshFinish(PullToRefreshLayout.SUCCEED);
		pl_main.loadmoreFinish(PullToRefreshLayout.SUCCEED);
		// A failed load-more gives its page back, so the next load-more asks for it again.
		if (tag.equals(HttpConstant.getMemberTends) && page_num > 1) {
			page_num--;
		}
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		page_num = 1;
		isClear = true;
		getTendList();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		page_num++;
		getTendList();
	}
}
