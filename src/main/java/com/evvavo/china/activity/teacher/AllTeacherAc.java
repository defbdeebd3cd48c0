/*
 * Shows a paged, pull-to-refresh list of teachers for the id passed in the "id" extra and opens a
 * teacher's details on tap. Every load goes through getTeachers, which sends the current page_num;
 * onRefresh and onLoadMore only adjust page_num and isClear before calling it. Each response lands
 * in httpResSuccess or httpResFail, which both stop the pull animations and then either merge the
 * page into the adapter or roll page_num back.
 */
package com.evvavo.china.activity.teacher;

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
import com.evvavo.china.activity.base.BaseViewAc;
import com.evvavo.china.adapter.AllTeacherAdapter;
import com.evvavo.china.bean.BaseBean;
import com.evvavo.china.bean.UserBean;
import com.evvavo.china.http.Http;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.util.AdapterUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;

@SetContentView(R.layout.ac_list)
public class AllTeacherAc extends BaseViewAc implements AdapterView.OnItemClickListener, PullToRefreshLayout.OnPullListener {

    @FindView
    private PullToRefreshLayout pl_main;
    private AllTeacherAdapter adapter;
    private ListView lv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.all_teacher);
        lv=(ListView) pl_main.getPullableView();
        adapter = new AllTeacherAdapter(this);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);
        pl_main.setOnPullListener(this);
        getTeachers();
    }

    private void getTeachers() {

        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // The id is read as a string extra, so an int stored under "id" would give null here.
        params.put("commercial_id", getIntent().getStringExtra("id"));
        params.put("page_num", String.valueOf(page_num));
        params.put("page_size", page_size);
        Type type = new TypeToken<BaseBean<ArrayList<UserBean>>>() {
        }.getType();
        // The sign HttpConstant.getTeachers is how httpResSuccess tells this response apart.
        Http.getInstance().get(HttpConstant.getAllTeacher, params, type, HttpConstant.getTeachers, handler);
    }

    @Override
    protected void httpResSuccess(String sign, Bundle bundle) {
        // Both finish calls run on every response, because the response does not say whether a
        // refresh or a load-more started it.
        pl_main.refreshFinish(PullToRefreshLayout.SUCCEED);
        pl_main.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        if (sign.equals(HttpConstant.getTeachers)) {
            ArrayList<UserBean> temp = (ArrayList<UserBean>) bundle.getSerializable("D");
            // isClear decides whether the page replaces the list or is added to it, and it is set
            // back to false at once so later pages append. Example: refresh asks for page 1 with
            // isClear true and replaces the list; the next load-more asks for page 2 and appends.
            AdapterUtil.setAdapterList(temp,adapter,isClear);
            isClear = false;
        }
    }

    @Override
    protected void httpResFail(String sign, Bundle bundle) {
        pl_main.refreshFinish(PullToRefreshLayout.SUCCEED);
        pl_main.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        // A failed load-more gives its page back, so the next load-more asks for it again.
        if (page_num > 1) {
            page_num--;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent=new Intent(this,TeacherInfoAc.class);
        // TeacherInfoAc receives the tapped row's teacher_id, not the row position.
        intent.putExtra("id",adapter.getItem(i).getTeacher_id());
        startAc(intent);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        page_num = 1;
        isClear = true;
        getTeachers();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // page_num is raised before the request is sent; httpResFail lowers it again if this page
        // fails.
        page_num++;
        getTeachers();
    }
}
