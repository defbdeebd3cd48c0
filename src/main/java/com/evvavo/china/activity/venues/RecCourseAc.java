/*
 * Lists a venue's courses with pull-to-refresh paging. The "commercial" extra supplies the venue
 * id and title. Each load asks for page page_num of page_size items. A refresh resets to page 1
 * and replaces the list; a load-more appends the next page. Tapping a course opens its details for
 * a result, and a RESULT_OK return refreshes the list.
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
import com.evvavo.china.activity.base.BaseViewAc;
import com.evvavo.china.adapter.RecCourseAdapter;
import com.evvavo.china.bean.BaseBean;
import com.evvavo.china.bean.Commercial;
import com.evvavo.china.bean.Course;
import com.evvavo.china.http.Http;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.util.AdapterUtil;
import com.evvavo.china.util.UserPre;
import com.jingchen.pulltorefresh.PullToRefreshLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 场馆的推荐课程，"commercial" 为场馆；点击进入课程详情
 */
@SetContentView(R.layout.ac_rec_course)
public class RecCourseAc extends BaseViewAc implements PullToRefreshLayout.OnPullListener,
        AdapterView.OnItemClickListener {
    @FindView
    private PullToRefreshLayout pl_main;
    private RecCourseAdapter adapter;
    private Commercial commercial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        commercial = (Commercial) getIntent().getSerializableExtra("commercial");
        // A venue without a name gets a generic title; the same name, possibly null, is passed on
        // to details.
        setTitle(commercial.getCname() == null ? "推荐课程" : commercial.getCname());
        ListView lv = (ListView) pl_main.getPullableView();
        adapter = new RecCourseAdapter(this);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);
        pl_main.setOnPullListener(this);
        // isClear set to true makes the first reply replace the adapter contents rather than
        // append.
        isClear = true;
        getAllCourses();
    }

    private void getAllCourses() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("user_id", UserPre.getInstance().getMid());
        params.put("commercial_id", commercial.getCid());
        params.put("page_num", String.valueOf(page_num));
        params.put("page_size", page_size);
        Type type = new TypeToken<BaseBean<ArrayList<Course>>>() {
        }.getType();
        Http.getInstance().get(true, HttpConstant.getAllCourses, params, type, HttpConstant.getAllCourses, handler);
    }

    @Override
    protected void httpResSuccess(String sign, Bundle bundle) {
        // The reply doesn't say whether a refresh or a load-more started it, so both finish calls
        // are made and whichever gesture is pending ends.
        pl_main.refreshFinish(PullToRefreshLayout.SUCCEED);
        pl_main.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        ArrayList<Course> courses = (ArrayList<Course>) bundle.getSerializable("D");
        // isClear decides between replace and append, then is reset so later pages append until
        // the next refresh.
        AdapterUtil.setAdapterList(courses, adapter, isClear);
        // Load-more stays enabled only while pages come back full: with page_size 7, 7 items keep
        // it on, and 5 or none turn it off.
        pl_main.setPullUpEnable(courses != null && courses.size() >= Integer.parseInt(page_size));
        isClear = false;
    }

    @Override
    protected void httpResFail(String sign, Bundle bundle) {
        // Failure only ends the pull gestures; the list and isClear stay as they were.
        pl_main.refreshFinish(PullToRefreshLayout.FAIL);
        pl_main.loadmoreFinish(PullToRefreshLayout.FAIL);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        page_num = 1;
        isClear = true;
        getAllCourses();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // The page is advanced before the request, so after the first page the first pull-up asks
        // for page 2.
        page_num++;
        getAllCourses();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, CourseDetailsAc.class);
        intent.putExtra("id", adapter.getItem(position).getCid());
        intent.putExtra("cname", commercial.getCname());
        // The request code is not checked on return; onActivityResult reacts to resultCode alone.
        startAc(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 购买成功后刷新列表，课程状态随之更新
        if (resultCode == RESULT_OK)
            onRefresh(pl_main);
    }
}
