/*
 * Shows a paged list of yoga venues near the user, filtered by city and an optional keyword, and
 * opens a venue's detail screen on tap. onCreateView wires the views and asks for page 1.
 * Pull-down (onRefresh) and pull-up (onLoadMore) adjust page_num and isClear, then getCommercials
 * posts the request with the current location, city and keyword. Responses arrive in
 * httpResSuccess or httpResFail, which stop the spinners and either merge the rows into the
 * adapter or roll back the page number. The city picker and search screens feed new filters back
 * through onActivityResult, which restarts from page 1.
 */
package com.evvavo.china.fragment.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.yogainchina.R;
import com.google.gson.reflect.TypeToken;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.evvavo.china.activity.home.ClubSearchAc;
import com.evvavo.china.activity.start.CityAc;
import com.evvavo.china.activity.venues.HallAc;
import com.evvavo.china.adapter.ClubAdapter;
import com.evvavo.china.bean.BaseBean;
import com.evvavo.china.bean.Commercial;
import com.evvavo.china.fragment.base.BaseFragment;
import com.evvavo.china.http.Http;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.util.AdapterUtil;
import com.evvavo.china.util.AppContact;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * @function 首页场馆列表
 */
public class ClubFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        PullToRefreshLayout.OnPullListener {
    private TextView tv_city, tv_search; // 选择城市，搜索
    private PullToRefreshLayout pl_main; // 上拉加载刷新布局
    private ListView lv_data; // 列表数据
    private ClubAdapter adapter; // 列表适配器
    private Button btn_search;
    private String city; // 城市
    private int page_num = 1; // 当前页数
    private String page_size = "7"; // 每页请求的数量
    /**
     * Set true only by onRefresh and cleared after the next successful list response, so a later
     * load-more is not treated as a refresh.
     */
    private boolean isClear; // 是否刷新，是：清空原数据，不是：加载数据
    /**
     * Stays null until a search result returns one, so the first loads send no keyword; once set
     * it is kept for every later refresh and page.
     */
    private String keyWord; // 搜索关键字

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frame_club, null);
        initView(view);
        // Read once per view creation; later changes come only from the city picker result.
        city = AppContact.city; // 取当前定位城市
        tv_city.setText(city + " ▽");
        // First load: page_num is 1 and isClear is still false.
        getCommercials();
        return view;
    }

    private void initView(View view) {
        tv_city = (TextView) view.findViewById(R.id.tv_city);
        tv_search = (TextView) view.findViewById(R.id.tv_search);
        pl_main = (PullToRefreshLayout) view.findViewById(R.id.pl_main);
        // The list is the layout's pullable child, so pull gestures on it trigger onRefresh and
        // onLoadMore.
        lv_data = (ListView) pl_main.getPullableView();
        adapter = new ClubAdapter(getActivity());
        lv_data.setAdapter(adapter);
        btn_search = (Button) view.findViewById(R.id.btn_search);
        btn_search.setText("搜索会馆名或地点");
        btn_search.setOnClickListener(this);
        tv_search.setOnClickListener(this);
        tv_city.setOnClickListener(this);
        pl_main.setOnPullListener(this);
        lv_data.setOnItemClickListener(this);
    }

    // 获取瑜伽会所列表
    private void getCommercials() {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("latitude", String.valueOf(AppContact.LATITUDE));
        params.put("longitude", String.valueOf(AppContact.LONGITUDE));
        params.put("page_size", page_size);
        params.put("page_num", String.valueOf(page_num));
        // The selected city is sent under the "province" key.
        params.put("province", city);
        if (keyWord != null)
            params.put("keyword", keyWord);
        // The anonymous subclass captures the generic type, so the response can be parsed as a
        // list of Commercial wrapped in BaseBean.
        Type type = new TypeToken<BaseBean<ArrayList<Commercial>>>() {
        }.getType();
        Http.getInstance().post(true, HttpConstant.getCommercials, params, type, handler);
    }

    @Override
    protected void httpResSuccess(String sign, Bundle data) {
        // Both spinners are stopped on any success, whichever gesture started the request.
        pl_main.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        pl_main.refreshFinish(PullToRefreshLayout.SUCCEED);
        if (sign.equals(HttpConstant.getCommercials)) {
            ArrayList<Commercial> commercials = (ArrayList<Commercial>) data.getSerializable("D");
            AdapterUtil.setAdapterList(commercials, adapter, isClear);
            isClear = false;
            // Pull-up stays enabled only when a full page came back. With page_size 7, a page of 7
            // rows allows another load, and a page of 5 means the end was reached.
            pl_main.setPullUpEnable(commercials.size() >= 7);
        }
    }

    @Override
    protected void httpResFail(String sign, Bundle data) {
        // Stops the spinner on failure too. A failed load-more steps page_num back, so the next
        // pull asks for the same page again; isClear is left as it was.
        pl_main.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        pl_main.refreshFinish(PullToRefreshLayout.SUCCEED);
        if (page_num > 1)
            page_num--;
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
        // Request code 4096 is matched in onActivityResult to read the chosen city.
        case R.id.tv_city: // 城市列表
            intent = new Intent(getActivity(), CityAc.class);
            startAc(intent, 4096);
            break;
        case R.id.btn_search: // 搜索
        case R.id.tv_search:
            intent = new Intent();
            intent.setClass(getActivity(), ClubSearchAc.class);
            intent.putExtra("hint", "搜索会馆名或地点");
            startAc(intent);
            break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data, or one that is not RESULT_OK, is ignored, keeping the current
        // city and keyword.
        if (data != null && resultCode == Activity.RESULT_OK)
            switch (requestCode) {
            case 4096: // 选择城市
                city = data.getStringExtra("city");
                tv_city.setText(city + " ▽");
                // Reuses the pull-down path, so the new city starts again at page 1 with isClear
                // set.
                onRefresh(pl_main);
                break;
            case 65552: // 搜索关键字
                // A returned keyword replaces the previous one; the city filter is kept.
                keyWord = data.getStringExtra("keyword");
                onRefresh(pl_main);
                break;
            }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), HallAc.class);
        // The tapped row's cid is sent to HallAc under the "id" extra.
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
        // Incremented before the request; httpResFail steps it back if this page fails to load.
        page_num++;
        getCommercials();
    }
}
