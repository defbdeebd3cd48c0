/*
 * Shows the signed-in user's finished courses and finished activity sign-ups in one
 * pull-to-refresh list. A radio group swaps the list between a course adapter and an activity
 * adapter. Both lists are requested on creation with state 1, and replies arrive in httpResSuccess
 * or httpResFail, keyed by the request constant. Courses page with the inherited page_num and
 * activities with their own activity_page_num, but both share the inherited isClear flag, which a
 * refresh sets and the next successful reply resets. Taps open course or activity details
 * according to the checked tab, and the course adapter's buttons route back to onClick.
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
import com.evvavo.china.activity.activity.CompleteActivityAc;
import com.evvavo.china.activity.base.BaseViewAc;
import com.evvavo.china.activity.commend.EditCourseCommentAc;
import com.evvavo.china.activity.venues.CourseDetailsAc;
import com.evvavo.china.adapter.MyActivityAdapter;
import com.evvavo.china.adapter.MyCourseAdapter;
import com.evvavo.china.bean.Activity;
import com.evvavo.china.bean.BaseBean;
import com.evvavo.china.bean.Course;
import com.evvavo.china.http.Http;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.util.AdapterUtil;
import com.evvavo.china.util.UserPre;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 完成课程
 *
 */
@SetContentView(R.layout.ac_my_course)
public class MyFinishCourseAc extends BaseViewAc implements RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener, PullToRefreshLayout.OnPullListener, View.OnClickListener {

    @FindView
    private PullToRefreshLayout pl_main;

    @FindView
    private RadioGroup rg_check;

    private MyCourseAdapter courseAdapter;

    private MyActivityAdapter activityAdapter;

    private ListView lv;

    /**
     * Page index for the activity list only; the course list uses the inherited page_num, so the
     * two tabs page independently.
     */
    private int activity_page_num = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.completed);

        // Only the course adapter gets this activity as its click listener, so only its buttons
        // reach onClick; setFinish(true) is likewise set on the course adapter alone.
        courseAdapter = new MyCourseAdapter(this);
        courseAdapter.setOnClickListener(this);
        courseAdapter.setFinish(true);
        activityAdapter = new MyActivityAdapter(this);
        lv = (ListView) pl_main.getPullableView();
        // Courses show first. The click and pull handlers treat any state other than rb_activity
        // being checked as the course tab, which matches this starting adapter.
        lv.setAdapter(courseAdapter);
        rg_check.setOnCheckedChangeListener(this);
        lv.setOnItemClickListener(this);
        pl_main.setOnPullListener(this);
        // Both lists load up front, so switching tabs shows data already fetched without a new
        // request.
        getCourses();
        getActivities();
    }

    private void getCourses() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("user_id", UserPre.getInstance().getMid());
        params.put("page_size", page_size);
        params.put("page_num", String.valueOf(page_num));
        params.put("state", "1");
        Type type = new TypeToken<BaseBean<ArrayList<Course>>>() {
        }.getType();
        // The request constant is also the sign that httpResSuccess and httpResFail compare to
        // route the reply.
        Http.getInstance().get(true, HttpConstant.getCourses, params, type, HttpConstant.getCourses, handler);
    }

    public void getActivities() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("user_id", UserPre.getInstance().getMid());
        params.put("page_size", page_size);
        params.put("state", "1");// 已完成
        params.put("page_num", String.valueOf(activity_page_num));
        Type type = new TypeToken<BaseBean<ArrayList<Activity>>>() {
        }.getType();
        Http.getInstance().get(true, HttpConstant.getActivityApplys, params, type, HttpConstant.getActivityApplys, handler);
    }

    @Override
    public void right(View view) {
        // The title bar's right action opens MyCourseAc, passing isEnd as true.
        Intent intent = new Intent(this, MyCourseAc.class);
        intent.putExtra("isEnd", true);
        startAc(intent);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void httpResSuccess(String sign, Bundle bundle) {
        // Both indicators are closed on every reply because this method cannot tell whether a
        // refresh or a load-more started the request.
        pl_main.refreshFinish(0);
        pl_main.loadmoreFinish(0);

        if (sign.equals(HttpConstant.getCourses)) {
            ArrayList<Course> temp = (ArrayList<Course>) bundle.getSerializable("D");
            // Passes isClear, which onRefresh sets true for a fresh first page, then resets it so
            // following pages append; the flag is shared, so whichever of the two replies lands
            // first consumes it.
            AdapterUtil.setAdapterList(temp, courseAdapter, isClear);
            isClear = false;
        } else if (sign.equals(HttpConstant.getActivityApplys)) {
            ArrayList<Activity> temp = (ArrayList) bundle.getSerializable("D");
            AdapterUtil.setAdapterList(temp, activityAdapter, isClear);
            isClear = false;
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
        // Only the adapter is swapped; each adapter keeps its loaded rows and each tab keeps its
        // page counter, so switching back needs no reload.
        switch (checkedId) {
            case R.id.rb_activity:
                lv.setAdapter(activityAdapter);
                break;
            case R.id.rb_course:
                lv.setAdapter(courseAdapter);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The checked button, not the adapter currently set, decides which adapter the position
        // indexes, so the two must stay in step through onCheckedChanged.
        if (rg_check.getCheckedRadioButtonId() == R.id.rb_activity) {
            Intent intent = new Intent(this, CompleteActivityAc.class);
            // The activity details screen is given both the sign-up id and the activity id.
            intent.putExtra("apply_id", activityAdapter.getItem(position).getApply_id());
            intent.putExtra("aid", activityAdapter.getItem(position).getAid());
            startAc(intent);
        } else {
            Intent intent = new Intent(this, CourseDetailsAc.class);
            intent.putExtra("id", courseAdapter.getItem(position).getCourse_id());
            intent.putExtra("isEnd", true);
            startAc(intent);
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Set before the request so that the first page replaces what is shown.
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
        // Advances only the visible tab's page counter before asking for the next page;
        // httpResFail steps it back if that request fails.
        if (rg_check.getCheckedRadioButtonId() == R.id.rb_activity) {
            activity_page_num++;
            getActivities();
        } else {
            page_num++;
            getCourses();
        }

    }

    @SuppressWarnings("deprecation")
    @Override
    public void onClick(View v) {

        // The clicked view is a TextView tagged with its row position; only a button whose text
        // reads 评价 opens the comment editor, and other texts do nothing here.
        TextView tv = (TextView) v;
        int position = (int) v.getTag();

        if (tv.getText().equals("评价")) {
            Course course = courseAdapter.getItem(position);
            Intent intent = new Intent(this, EditCourseCommentAc.class);
            // The comment editor receives the course's commercial id, the course id as target, a
            // fixed type value, the cover image URL and the teacher name.
            intent.putExtra("commercial_id", course.getCommercial_id());
            intent.putExtra("target_id", course.getCourse_id());
            intent.putExtra("type", 9);
            intent.putExtra("head_img", course.getCover_img_url());
            intent.putExtra("teacher_name", course.getTeacher_name());
            startAc(intent);
        }
    }
}
