/*
 * Lists the signed-in user's footprint of commercial entries in a padded pull-to-refresh list,
 * requesting each page with the stored latitude and longitude. onRefresh resets to page 1 and sets
 * isClear, onLoadMore advances page_num, and httpResSuccess hands each page to the adapter before
 * resetting isClear. A blank header row provides top spacing, so list positions run one ahead of
 * adapter positions, and a tap opens the recommended courses screen for that entry.
 */
package com.evvavo.china.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;

import com.bm.yogainchina.R;
import com.google.gson.reflect.TypeToken;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.evvavo.china.activity.base.BaseViewAc;
import com.evvavo.china.activity.venues.RecCourseAc;
import com.evvavo.china.adapter.FootStepAdater;
import com.evvavo.china.bean.BaseBean;
import com.evvavo.china.bean.Commercial;
import com.evvavo.china.http.Http;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.util.AdapterUtil;
import com.evvavo.china.util.AppContact;
import com.evvavo.china.util.UserPre;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 我的足迹
 *
 */
@SetContentView(R.layout.ac_list)
public class MyFootPlace extends BaseViewAc implements PullToRefreshLayout.OnPullListener, AdapterView.OnItemClickListener {

    private ListView lv;

    @FindView
    PullToRefreshLayout pl_main;

    FootStepAdater adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lv = (ListView) pl_main.getPullableView();
        pl_main.setBackgroundColor(getResources().getColor(R.color.bg_grey));
        pl_main.setOnPullListener(this);
        adapter = new FootStepAdater(this);
        lv.setAdapter(adapter);
        // One dimension drives the divider height, the header height and the side padding, so the
        // gap between cards, above the first card and at both edges is the same.
        int dim20 = getResources().getDimensionPixelOffset(R.dimen.dim20);
        // Empty spacer view added as a header; it has no adapter item behind it.
        View view = new View(this);
        lv.setDividerHeight(dim20);// 分割线高度
        lv.addHeaderView(view);// 头部高度
        lv.setOnItemClickListener(this);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, dim20);
        view.setLayoutParams(params);
        lv.setPadding(dim20, 0, dim20, 0);
        pl_main.setBackgroundResource(R.color.line_grey);
        setTitle("我的足迹");
        getFootStep();
    }

    /**
     * 获取我的足迹列表
     */
    private void getFootStep() {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("user_id", UserPre.getInstance().getMid());
        params.put("page_size", page_size);
        params.put("page_num", String.valueOf(page_num));
        // Coordinates are read from AppContact on every request, so each page uses the location
        // current at that moment.
        params.put("latitude", String.valueOf(AppContact.LATITUDE));
        params.put("longitude", String.valueOf(AppContact.LONGITUDE));
        Type type = new TypeToken<BaseBean<ArrayList<Commercial>>>() {
        }.getType();
        Http.getInstance().get(HttpConstant.stepList, params, type, HttpConstant.stepList, handler);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void httpResSuccess(String sign, Bundle bundle) {
        pl_main.loadmoreFinish(0);
        pl_main.refreshFinish(0);
        // Only one kind of request is issued by this screen, so the sign is not checked before
        // casting.
        ArrayList<Commercial> temp = (ArrayList<Commercial>) bundle.getSerializable("D");
        AdapterUtil.setAdapterList(temp, adapter, isClear);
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
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        isClear = true;
        page_num = 1;
        getFootStep();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Set false explicitly because a failed refresh leaves isClear true; without this line, a
        // later load-more would be treated as a first page.
        isClear = false;
        page_num++;
        getFootStep();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Position 0 is the spacer header, so taps on it are ignored and other positions shift
        // down by one; for example, list position 3 is adapter item 2.
        if (position > 0) {
            Intent intent = new Intent(this, RecCourseAc.class);
            Commercial commercial = adapter.getItem(position - 1);
            // Copies the commercial id into cid on this row's item before the item is sent to
            // RecCourseAc.
            commercial.setCid(commercial.getCommercial_id());
            intent.putExtra("commercial", adapter.getItem(position - 1));
            startAc(intent);
        }
    }
}
