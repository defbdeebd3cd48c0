/*
 * Shows a paged list of yoga-life entries and follows the same refresh and load-more pattern as
 * the column list. Here the response body is a plain list rather than a map. isClear decides
 * whether a page replaces the rows or is added to them, and it is dropped after each successful
 * page. Tapping a row opens YogaLifeAc with the entry's rid.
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
import com.evvavo.china.activity.article.YogaLifeAc;
import com.evvavo.china.activity.base.BaseViewAc;
import com.evvavo.china.adapter.LifeAdapter;
import com.evvavo.china.bean.BaseBean;
import com.evvavo.china.bean.Life;
import com.evvavo.china.http.Http;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.util.AdapterUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 瑜伽生活
 */
@SetContentView(R.layout.ac_list)
public class LiftAc extends BaseViewAc implements AdapterView.OnItemClickListener,
        PullToRefreshLayout.OnPullListener {
    @FindView
    private PullToRefreshLayout pl_main;
    private ListView lv;
    private LifeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.yoga_life);

        // The pullable view is a ListView. The adapter is attached before the first request is
        // sent.
        lv = (ListView) pl_main.getPullableView();
        adapter = new LifeAdapter(this);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);

        getFunLifes();

        pl_main.setOnPullListener(this);
    }

    // 获取瑜伽生活列表
    private void getFunLifes() {
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("page_size", page_size);
        map.put("page_num", String.valueOf(page_num));

        // No map layer is used here, so "D" holds the list itself.
        Type type = new TypeToken<BaseBean<ArrayList<Life>>>() {
        }.getType();

        Http.getInstance().get(true, HttpConstant.getFunLifes, map, type,
                HttpConstant.getFunLifes, handler);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void httpResSuccess(String sign, Bundle bundle) {
        // Both indicators are finished whichever gesture started the request.
        pl_main.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        pl_main.refreshFinish(PullToRefreshLayout.SUCCEED);

        // getFunLifes is the only request this screen sends, and the sign check confirms the
        // response belongs to it.
        if (sign.equals(HttpConstant.getFunLifes)) {
            ArrayList<Life> temp = (ArrayList<Life>) bundle.getSerializable("D");
            AdapterUtil.setAdapterList(temp, adapter, isClear);
            // Later load-more pages add to the rows until the next refresh sets isClear again.
            isClear = false;
        }

    }

    @Override
    protected void httpResFail(String sign, Bundle bundle) {
        pl_main.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        pl_main.refreshFinish(PullToRefreshLayout.SUCCEED);
        // A failed load-more gives its page back, so the next load-more asks for it again.
        if (page_num > 1) {
            page_num--;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent intent = new Intent(this, YogaLifeAc.class);
        // The rid of the tapped entry is taken from the adapter at the same position.
        intent.putExtra("id", adapter.getItem(position).getRid());
        startAc(intent);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        isClear = true;
        // Paging restarts at page 1, and isClear makes the response replace the rows.
        page_num = 1;
        getFunLifes();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Moves to the next page. httpResFail rolls the page back if this request fails.
        page_num++;
        getFunLifes();
    }
}
