/*
 * Shows the user's comments on two tabs. Both tabs fill one comment list, and only the rb_my tab
 * also fills a course list and a header block. Every onResume and every tab change reloads from
 * page 1 with isClear set, and a pull-up asks for the next page. One request type serves both
 * tabs, and the tab checked when the reply arrives decides which lists are filled. Tapping a
 * comment opens its detail, and tapping a course row's button opens the course review editor.
 */
package com.evvavo.china.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;

import com.bm.yogainchina.R;
import com.google.gson.reflect.TypeToken;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.evvavo.china.activity.base.BaseViewAc;
import com.evvavo.china.activity.commend.CommendDetailAc;
import com.evvavo.china.activity.commend.EditCourseCommentAc;
import com.evvavo.china.adapter.BaseAdapter;
import com.evvavo.china.adapter.EvaluationAdapter;
import com.evvavo.china.adapter.MyEvaluationAdapter;
import com.evvavo.china.bean.BaseBean;
import com.evvavo.china.bean.Comment;
import com.evvavo.china.bean.Course;
import com.evvavo.china.bean.EvaluationBase;
import com.evvavo.china.http.Http;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.util.AdapterUtil;
import com.evvavo.china.util.UserPre;
import com.evvavo.china.view.ExtraListView;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;

/**
 * 我的评价
 */
@SetContentView(R.layout.ac_comments)
public class MyEvaluationAc extends BaseViewAc implements
		RadioGroup.OnCheckedChangeListener, View.OnClickListener, AdapterView.OnItemClickListener,
		PullToRefreshLayout.OnPullListener {
	@FindView
	private ExtraListView lv_end, lv_list;
	@FindView
	private RadioGroup rg_check;
	@FindView
	private PullToRefreshLayout pl_main;
	private EvaluationAdapter evaluationAdapter;
	private MyEvaluationAdapter myEvaluationAdapter;
	@FindView
	private LinearLayout ll_1;
	@FindView
	private TextView tv_yes, tv_no;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.my_comment);
		pl_main.setPullDownEnable(true);
		evaluationAdapter = new EvaluationAdapter(this);
		lv_end.setAdapter(evaluationAdapter);
		rg_check.setOnCheckedChangeListener(this);
		lv_end.setOnItemClickListener(this);
		myEvaluationAdapter = new MyEvaluationAdapter(this);
		myEvaluationAdapter.setOnClickListener(this);
		lv_list.setAdapter(myEvaluationAdapter);
		pl_main.setOnPullListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		onRefresh(pl_main);
	}

	/**
	 * isMy is true while rb_received is checked, and only then is to_user_id sent, set to the
	 * user's own id.
	 */
	private void getMyComments(boolean isMy) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("user_id", UserPre.getInstance().getMid());
		if (isMy) {
			params.put("to_user_id", UserPre.getInstance().getMid());
		}
		params.put("page_num", String.valueOf(page_num));
		params.put("page_size", page_size);
		Type type = new TypeToken<BaseBean<EvaluationBase>>() {
		}.getType();
		Http.getInstance().get(true, HttpConstant.getMyComments, params, type,
				HttpConstant.getMyComments, handler);
	}

	@Override
	protected void httpResSuccess(String sign, Bundle bundle) {
		pl_main.refreshFinish(0);
		pl_main.loadmoreFinish(0);
		if (sign.equals(HttpConstant.getMyComments)) {
			EvaluationBase base = (EvaluationBase) bundle.getSerializable("D");
			// The comment list is filled on both tabs. The course list and the headers are
			// filled only while rb_my is checked.
			AdapterUtil.setAdapterList(base.getCommentList(),
					evaluationAdapter, isClear);
			if (rg_check.getCheckedRadioButtonId() == R.id.rb_my) {
				// Always passed true, so each reply replaces the course rows; paging grows only
				// the comment list.
				AdapterUtil.setAdapterList(base.getCourseList(),
						myEvaluationAdapter, true);
				// The headers follow the two counts: if both are empty, ll_1 is hidden. Otherwise
				// tv_yes shows only when there are comments and tv_no only when there are courses.
				if (evaluationAdapter.getCount() == 0
						&& myEvaluationAdapter.getCount() == 0) {
					ll_1.setVisibility(View.GONE);
				} else {
					ll_1.setVisibility(View.VISIBLE);
					if (evaluationAdapter.getCount() == 0) {
						tv_yes.setVisibility(View.GONE);
					} else {
						tv_yes.setVisibility(View.VISIBLE);
					}
					if (myEvaluationAdapter.getCount() == 0) {
						tv_no.setVisibility(View.GONE);
					} else {
						tv_no.setVisibility(View.VISIBLE);
					}
				}
			}
			isClear = false;
		}
	}

	@Override
	protected void httpResFail(String sign, Bundle bundle) {
		pl_main.refreshFinish(0);
		pl_main.loadmoreFinish(0);
		// A failed load-more is asked for again on the next pull-up.
		if (page_num > 1)
			page_num--;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_my:
			ll_1.setVisibility(View.VISIBLE);
			lv_end.setAdapter(evaluationAdapter);
			break;
		case R.id.rb_received:
			// Leaving rb_my hides ll_1, but the course adapter is not emptied here.
			ll_1.setVisibility(View.GONE);
			break;
		}
		// Runs for both tabs, so every switch starts again at page 1 with isClear set.
		onRefresh(pl_main);
	}

	@Override
	public void onClick(View v) {
		// onClick is registered only with myEvaluationAdapter, and the clicked view's tag is read
		// as the Course of its row.
		Course course = (Course) v.getTag();
		Intent intent = new Intent(this, EditCourseCommentAc.class);
		intent.putExtra("target_id", course.getCourse_id());
		intent.putExtra("commercial_id", course.getCommercial_id());
		// Type 9 is the same value MyCourseAc sends for a course review.
		intent.putExtra("type", 9);
		intent.putExtra("head_img",course.getCover_img_url());
		intent.putExtra("teacher_name",course.getTeacher_name());
		startAc(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, CommendDetailAc.class);
		// Reads from whatever adapter lv_end holds, cast to the project's BaseAdapter; in this
		// screen only evaluationAdapter is ever set on it.
		intent.putExtra("id", ((Comment) ((BaseAdapter) lv_end.getAdapter()).getItem(position)).getComment_id());
		startAc(intent);
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		page_num = 1;
		isClear = true;
		getMyComments(rg_check.getCheckedRadioButtonId() == R.id.rb_received);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		page_num++;
		// Keeps the same tab filter as onRefresh but leaves isClear alone, as httpResSuccess has
		// already reset it after the last reply.
		getMyComments(rg_check.getCheckedRadioButtonId() == R.id.rb_received);
	}

}
