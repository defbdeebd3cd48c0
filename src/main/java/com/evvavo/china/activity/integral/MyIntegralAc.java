/*
 * Shows the user's points balance and a paged list of points records, with pull-to-refresh and
 * load-more. The balance is the locally stored value, which IntegralBuyAc updates after a
 * purchase, not a value fetched here. Each pull either resets or advances page_num and then calls
 * records. The response replaces or extends the adapter's list, depending on isClear.
 */
package com.evvavo.china.activity.integral;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;

import com.bm.yogainchina.R;
import com.google.gson.reflect.TypeToken;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.evvavo.china.activity.base.BaseViewAc;
import com.evvavo.china.adapter.IntegralDetailAdapter;
import com.evvavo.china.bean.BaseBean;
import com.evvavo.china.bean.Record;
import com.evvavo.china.http.Http;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.util.AdapterUtil;
import com.evvavo.china.util.UserPre;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;

@SetContentView(R.layout.ac_integral)
public class MyIntegralAc extends BaseViewAc implements PullToRefreshLayout.OnPullListener{

    @FindView
    private TextView tv_integral;
    private ListView lv;
    private IntegralDetailAdapter adapter;
    @FindView
    private PullToRefreshLayout pl_main;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setTitle(R.string.integral);
        
        // The list is the view that the pull layout wraps, so it is taken from pl_main instead of
        // being injected.
        lv = (ListView) pl_main.getPullableView();
        adapter = new IntegralDetailAdapter(this);
        lv.setAdapter(adapter);
        
        pl_main.setOnPullListener(this);
        
        tv_integral.setText(String.valueOf(UserPre.getInstance().getIntegral()));
        
        records();
    }

    private void records() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("user_id", UserPre.getInstance().getMid());
        // Every request from this screen sends the same type value.
        params.put("type", "1");
        params.put("page_size", page_size);
        params.put("page_num", String.valueOf(page_num));

        Type type = new TypeToken<BaseBean<ArrayList<Record>>>(){}.getType();
        Http.getInstance().get(true, HttpConstant.records, params, type, HttpConstant.records, handler);
    }

    @Override
    protected void httpResSuccess(String sign, Bundle b) {
        // Both indicators are finished on every response because the handler cannot tell which
        // gesture started the request.
        pl_main.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        pl_main.refreshFinish(PullToRefreshLayout.SUCCEED);
        
        ArrayList<Record> records = (ArrayList<Record>) b.getSerializable("D");
        
        // isClear is true only after a refresh, so a refresh replaces the list and a load-more
        // appends to it; the flag is cleared once it has been used.
        AdapterUtil.setAdapterList(records, adapter, isClear);
        
        isClear = false;
        // Load-more stays enabled only when this page returned at least 7 records, e.g. 7 keeps it
        // on, while 6 marks the last page and turns it off.
        pl_main.setPullUpEnable(records.size() >= 7);
    }

    @Override
    protected void httpResFail(String sign, Bundle b) {
        pl_main.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        pl_main.refreshFinish(PullToRefreshLayout.SUCCEED);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        page_num = 1;
        isClear = true;
        records();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        page_num++;
        records();
    }
}
