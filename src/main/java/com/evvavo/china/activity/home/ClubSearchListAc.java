/*
 * Lists clubs that match a keyword passed in the launching intent, with pull-down refresh and
 * pull-up paging, and opens the hall screen for the tapped club. onCreate requests the first page.
 * A response is used only when its sign is getCommercials, and it goes to AdapterUtil with
 * isClear, which onRefresh sets and httpResSuccess resets, so load-more pages arrive with it
 * false. A failure only closes the pull indicators, leaving page_num where it was.
 */
package com.evvavo.china.activity.home;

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
import com.evvavo.china.activity.venues.HallAc;
import com.evvavo.china.adapter.ClubAdapter;
import com.evvavo.china.bean.BaseBean;
import com.evvavo.china.bean.Commercial;
import com.evvavo.china.http.Http;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.util.AdapterUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;

@SetContentView(R.layout.ac_list)
public class ClubSearchListAc extends BaseViewAc implements PullToRefreshLayout.OnPullListener,
        AdapterView.OnItemClickListener {
    @FindView
    private PullToRefreshLayout pl_main;
    private ListView lv_data;
    private ClubAdapter adapter;
    /**
     * True only between onRefresh and the next successful response. It starts false, so the first
     * page loaded from onCreate is passed without the clear flag.
     */
    private boolean isClear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("会馆列表");
        getCommercials();
        pl_main.setOnPullListener(this);
        lv_data = (ListView) pl_main.getPullableView();
        adapter = new ClubAdapter(this);
        lv_data.setAdapter(adapter);
        lv_data.setOnItemClickListener(this);
    }


    private void getCommercials() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("page_size", page_size);
        params.put("page_num", String.valueOf(page_num));
        // The keyword is read from the intent for every page, so refresh and load-more keep the
        // query the screen was launched with. A missing extra puts null here.
        params.put("keyword", getIntent().getStringExtra("keyword"));
        Type type = new TypeToken<BaseBean<ArrayList<Commercial>>>() {
        }.getType();
        Http.getInstance().post(true, HttpConstant.getCommercials, params, type, handler);
    }

    @Override
    protected void httpResSuccess(String sign, Bundle bundle) {
        pl_main.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        pl_main.refreshFinish(PullToRefreshLayout.SUCCEED);
        if (sign.equals(HttpConstant.getCommercials)) {
            AdapterUtil.setAdapterList((ArrayList<Commercial>) bundle.getSerializable("D"), adapter, isClear);
            isClear = false;
        }
    }

    @Override
    protected void httpResFail(String sign, Bundle bundle) {
        pl_main.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        pl_main.refreshFinish(PullToRefreshLayout.SUCCEED);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, HallAc.class);
        // Only the club's cid is passed to HallAc, not the whole item.
        intent.putExtra("id", adapter.getItem(position).getCid());
        startAc(intent);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        page_num = 1;
        isClear = true;
        getCommercials();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        page_num++;
        getCommercials();
    }
}
