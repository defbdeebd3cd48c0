/*
 * Shows the user's payment records as a paged pull-to-refresh list, with a floating month label
 * that follows the record at the top of the list. onCreate wires the pull layout, list and
 * adapter, then records() requests the page in the inherited page_num, and the reply comes back
 * through httpResSuccess or httpResFail. onRefresh resets page_num to 1 and sets isClear so the
 * next reply replaces the list. onLoadMore advances page_num so the reply is added to it. onScroll
 * reads the adapter item under the top edge to choose the month text.
 */
package com.evvavo.china.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;

import com.bm.yogainchina.R;
import com.google.gson.reflect.TypeToken;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.evvavo.china.activity.base.BaseViewAc;
import com.evvavo.china.adapter.PaymentAdapter;
import com.evvavo.china.bean.BaseBean;
import com.evvavo.china.bean.Record;
import com.evvavo.china.http.Http;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.util.AdapterUtil;
import com.evvavo.china.util.TimeUtil;
import com.evvavo.china.util.UserPre;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 支付记录
 */
@SetContentView(R.layout.ac_payment)
public class PaymentsAc extends BaseViewAc implements AbsListView.OnScrollListener, PullToRefreshLayout.OnPullListener {

    @FindView
    private PullToRefreshLayout pl_main;
    /**
     * Not injected: onCreate takes it from the pull layout's pullable view and casts it, so the
     * layout must hold a ListView.
     */
    private ListView lv_list;
    private PaymentAdapter adapter;
    @FindView
    private TextView tv_month;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.payments_records);
        pl_main.setPullDownEnable(true);
        pl_main.setPullUpEnable(true);
        lv_list = (ListView) pl_main.getPullableView();
        pl_main.setOnPullListener(this);
        adapter = new PaymentAdapter(this);
        lv_list.setAdapter(adapter);
        lv_list.setOnScrollListener(this);
        // The first load uses whatever page_num and page_size the base class starts with.
        records();
    }

    /**
     * 账单记录
     */
    private void records() {
        // The "type" parameter is always "2" here, and only user and paging values change between
        // calls.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("user_id", UserPre.getInstance().getMid());
        params.put("type", "2");
        params.put("page_size", page_size);
        params.put("page_num", page_num + "");
        Type type = new TypeToken<BaseBean<ArrayList<Record>>>() {
        }.getType();
        // The endpoint constant is also passed as the reply sign. This screen sends only this one
        // request kind, so httpResSuccess does not check the sign.
        Http.getInstance().get(true, HttpConstant.records, params, type, HttpConstant.records, handler);
    }

    /**
     * 在列表顶部添加一个空白间隔视图
     */
    private void addHead() {
        View view = new View(this);
        lv_list.addHeaderView(view);
        // The spacer is full width and as tall as the dim2 dimension resource.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, getResources()
                .getDimensionPixelOffset(R.dimen.dim2));
        view.setLayoutParams(params);
    }

    @Override
    protected void httpResSuccess(String sign, Bundle bundle) {
        pl_main.loadmoreFinish(0);
        pl_main.refreshFinish(0);
        ArrayList<Record> temp = (ArrayList<Record>) bundle.getSerializable("D");
        // isClear is true only after onRefresh, which lets the adapter helper tell a fresh first
        // page from an appended one. It is then reset, so later pages are treated as additions.
        AdapterUtil.setAdapterList(temp, adapter, isClear);
        isClear = false;
        // Pull-up stays on only while a page brings at least 7 records. For example, a page of 5
        // turns it off, so no further page is asked for.
        pl_main.setPullUpEnable(temp.size() >= 7);
        // The spacer is added once, by the first reply with records.
        if (adapter.getCount() > 0 && lv_list.getHeaderViewsCount() == 0) {
            addHead();
        }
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
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The label appears only once the list has scrolled past its first row.
        if (firstVisibleItem >= 1) {
            tv_month.setVisibility(View.VISIBLE);
        } else {
            tv_month.setVisibility(View.GONE);
        }
        // The list position counts the spacer header; the record under it is the adapter item.
        firstVisibleItem = Math.max(0, firstVisibleItem - lv_list.getHeaderViewsCount());
        if (adapter.getCount() > 0) {
            // The first seven characters of record_time, the year-month part, are compared with
            // the current time formatted as "yyyy-MM". A match shows "this month".
            if (adapter.getItem(firstVisibleItem).getRecord_time().substring(0, 7)
                    .equals(TimeUtil.format(System.currentTimeMillis(), "yyyy-MM"))) {
                tv_month.setText("本月");
            } else {
                // Characters 5 and 6 are the two-digit month. For example, "03" becomes "03月", and
                // the zero is stripped to "3月", while "10月" is kept as is because it does not
                // start with "0".
                String date = adapter.getItem(firstVisibleItem).getRecord_time().substring(5, 7) + "月";
                if (date.startsWith("0")) {
                    date = date.replace("0", "");
                }
                tv_month.setText(date);
            }
        } else {
            tv_month.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // A refresh always starts again from page 1.
        page_num = 1;
        isClear = true;
        records();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // The page is advanced before the request, and httpResFail steps it back if the load
        // fails.
        page_num++;
        records();
    }

}
