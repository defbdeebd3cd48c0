/*
 * Shows a paged list of teacher column articles for the int extra "id", using 0 when it is absent.
 * Pull-to-refresh resets page_num to 1 and sets isClear, so the next successful response replaces
 * the rows. Load-more advances page_num, and a failure rolls it back. The paging fields page_num,
 * page_size and isClear belong to BaseViewAc. Tapping a row opens ColumnDetailsAc with the item's
 * tid.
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
import com.evvavo.china.adapter.BaseAdapter;
import com.evvavo.china.adapter.TeacherColumAdapter;
import com.evvavo.china.bean.BaseBean;
import com.evvavo.china.bean.TeacherColumn;
import com.evvavo.china.http.Http;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.util.AdapterUtil;
import com.evvavo.china.util.Tools;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

@SetContentView(R.layout.ac_list)
public class ColumnListAc extends BaseViewAc implements AdapterView.OnItemClickListener,
        PullToRefreshLayout.OnPullListener {
    TeacherColumAdapter adapter;
    @FindView
    private PullToRefreshLayout pl_main;
    private ListView lv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.teacher_column);

        // The first page is requested before the adapter exists. The response arrives through the
        // handler into httpResSuccess.
        getTeacherArticles();

        lv = (ListView) pl_main.getPullableView();
        lv.setOnItemClickListener(this);

        adapter = new TeacherColumAdapter(this);
        lv.setAdapter(adapter);

        pl_main.setOnPullListener(this);

    }

    /**
     * 获取专栏列表
     */
    private void getTeacherArticles() {
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("type_id", String.valueOf(getIntent().getIntExtra("id", 0)));
        map.put("page_num", String.valueOf(page_num));
        map.put("page_size", page_size);

        Type type = new TypeToken<BaseBean<HashMap<String, ArrayList<TeacherColumn>>>>() {}.getType();
        Http.getInstance().get(true, HttpConstant.getTeacherArticles, map, type, HttpConstant.getTeacherArticles, handler);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void httpResSuccess(String sign, Bundle bundle) {
        // Both indicators are finished on every response, since either gesture can have started
        // the request.
        pl_main.refreshFinish(PullToRefreshLayout.SUCCEED);
        pl_main.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        HashMap<String, ArrayList<TeacherColumn>> hashMap = (HashMap<String, ArrayList<TeacherColumn>>) bundle.getSerializable("D");
        // isClear is cleared only after a payload has been applied. A failed refresh leaves it
        // set, so the next successful response still replaces the rows.
        if (!Tools.isNull(hashMap)) {
            ArrayList<TeacherColumn> temp = hashMap.get("teacherList");
            // isClear tells the helper whether this page starts a fresh list or adds to the one
            // already shown.
            AdapterUtil.setAdapterList(temp, adapter, isClear);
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
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent intent = new Intent(this, ColumnDetailsAc.class);
        // Reads the row through the ListView's own adapter, cast to BaseAdapter, to get the tid
        // that is passed on.
        intent.putExtra("id", ((BaseAdapter<TeacherColumn>) parent
                .getAdapter()).getItem(position).getTid());
        startAc(intent);
    }


    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        isClear = true;
        page_num = 1;
        getTeacherArticles();
    }


    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // The page number advances before the request. httpResFail undoes this when the request
        // fails.
        page_num++;
        getTeacherArticles();
    }
}
