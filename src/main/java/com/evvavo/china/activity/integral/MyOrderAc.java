/*
 * Lists the user's orders page by page and opens OrderDetailsAc for the order that is tapped. The
 * title comes from the "title" extra if one is present. Orders are requested on start only when
 * the "integral" extra exists; otherwise the list stays empty until a pull-to-refresh. A refresh
 * sets page 1 and isClear, a load-more advances page_num, and the success handler merges each page
 * into the adapter's list.
 */
package com.evvavo.china.activity.integral;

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
import com.evvavo.china.adapter.MyOrderAdapter;
import com.evvavo.china.bean.BaseBean;
import com.evvavo.china.bean.Order;
import com.evvavo.china.http.Http;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.util.UserPre;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;

@SetContentView(R.layout.ac_list)
public class MyOrderAc extends BaseViewAc implements AdapterView.OnItemClickListener, PullToRefreshLayout.OnPullListener {
    private MyOrderAdapter adapter;
    @FindView
    private PullToRefreshLayout pl_main;
    private ListView lv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent().hasExtra("title"))
            setTitle(getIntent().getStringExtra("title"));
        else
            setTitle(R.string.my_order);

        lv = (ListView) pl_main.getPullableView();

        pl_main.setOnPullListener(this);
        
        adapter = new MyOrderAdapter(this);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);

        // Only checks that the extra exists, not what it holds.
        if (getIntent().hasExtra("integral"))
            orderList();
    }

    private void orderList() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("user_id", UserPre.getInstance().getMid());
        params.put("page_num", String.valueOf(page_num));
        params.put("page_size", page_size);

        Type type = new TypeToken<BaseBean<ArrayList<Order>>>() {
        }.getType();
        Http.getInstance().get(true, HttpConstant.orderList, params, type, HttpConstant.orderList, handler);
    }

    @Override
    protected void httpResSuccess(String sign, Bundle bundle) {
        pl_main.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        pl_main.refreshFinish(PullToRefreshLayout.SUCCEED);
        // Both indicators are stopped for every response, before the sign is checked.
        if (sign.equals(HttpConstant.orderList)) {
            ArrayList<Order> page = (ArrayList<Order>) bundle.getSerializable("D");
            ArrayList<Order> list = adapter.getList();
            // When the adapter already has a list, a refresh clears it once and each page is
            // appended to that same list; a null page adds nothing. E.g. two loads of 10 orders
            // give 20 rows, and a refresh brings it back to the first 10. With no list yet, the
            // page itself becomes the list.
            if (list != null){
                if (isClear){
                    list.clear(); isClear = false;
                }
                if (page != null) list.addAll(page);
                adapter.setList(list);
            }else {
                adapter.setList(page);
            }
        }
    }

    @Override
    protected void httpResFail(String sign, Bundle bundle) {
        pl_main.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        pl_main.refreshFinish(PullToRefreshLayout.SUCCEED);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // OrderDetailsAc reads "id" with getIntExtra, so it uses this value instead of order_no
        // only when it was put as an int.
        Intent intent = new Intent(this, OrderDetailsAc.class).putExtra("id", adapter.getItem(position).getOrder_id());
        startAc(intent);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        page_num = 1;
        isClear = true;
        orderList();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        page_num++;
        orderList();
    }
}
