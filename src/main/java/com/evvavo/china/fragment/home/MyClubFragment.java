/*
 * Shows a pull-to-refresh list of recommended venues for the signed-in user, loaded page by page.
 * A refresh resets page_num to 1 and sets isClear, and a pull-up increments page_num. Both then
 * call getMyCommercials, whose reply comes back through httpResSuccess or httpResFail under the
 * getMyCommercials sign. isClear stays set from a refresh until the next successful reply, so only
 * that reply passes true to AdapterUtil.setAdapterList. Tapping a row opens RecCourseAc with that
 * row's Commercial.
 */
package com.evvavo.china.fragment.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bm.yogainchina.R;
import com.google.gson.reflect.TypeToken;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.evvavo.china.activity.venues.RecCourseAc;
import com.evvavo.china.adapter.RecoClubAdapter;
import com.evvavo.china.bean.BaseBean;
import com.evvavo.china.bean.Commercial;
import com.evvavo.china.fragment.base.BaseFragment;
import com.evvavo.china.http.Http;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.util.AdapterUtil;
import com.evvavo.china.util.AppContact;
import com.evvavo.china.util.PreUtil;
import com.evvavo.china.util.UserPre;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class MyClubFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshLayout.OnPullListener {
    private PullToRefreshLayout pl_main;
    private ListView lv;
    private RecoClubAdapter adapter;
    /**
     * Rows requested per page. httpResSuccess compares the result against the literal 14, so
     * changing one without the other breaks the end-of-list check.
     */
    private String page_size = "14";
    private int page_num = 1;
    private boolean isClear;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fg_yue, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        pl_main = view.findViewById(R.id.pl_main);
        lv = (ListView) pl_main.getPullableView();
        adapter = new RecoClubAdapter(getActivity());
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);
        int dimen = getResources().getDimensionPixelOffset(R.dimen.dim20);
        lv.setPadding(dimen, 0, dimen, 0);
        lv.setDividerHeight(dimen);
        pl_main.setOnPullListener(this);

        pl_main.setBackgroundResource(R.color.line_grey);
        // The first page loads at creation only when the buy_card preference is false (its
        // default). Otherwise the list stays empty until the user pulls down.
        if (!PreUtil.getInstance().getBoolean("buy_card", false)) {
            onRefresh(pl_main);
        }
    }

    private void getMyCommercials() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("user_id", UserPre.getInstance().getMid());
        // Coordinates are sent only once either one is positive. Until a location has been stored
        // in AppContact, the request goes out without them.
        if (AppContact.LATITUDE > 0 || AppContact.LONGITUDE > 0) {
            params.put("latitude", String.valueOf(AppContact.LATITUDE));
            params.put("longitude", String.valueOf(AppContact.LONGITUDE));
        }
        params.put("recommend", "1");
        params.put("province", AppContact.city);
        params.put("page_size", page_size);
        params.put("page_num", String.valueOf(page_num));

        Type type = (new TypeToken<BaseBean<ArrayList<Commercial>>>() {
        }).getType();
        // The first argument is true only while the adapter holds no rows. httpResSuccess matches
        // the extra getMyCommercials sign, not the getCommercials URL constant.
        Http.getInstance().get(adapter.getCount() == 0, HttpConstant.getCommercials, params, type, HttpConstant.getMyCommercials, handler);
    }

    @Override
    protected void httpResSuccess(String sign, Bundle bundle) {
        pl_main.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        pl_main.refreshFinish(PullToRefreshLayout.SUCCEED);
        if (sign.equals(HttpConstant.getMyCommercials)) {
            ArrayList<Commercial> commercials = (ArrayList<Commercial>) bundle.getSerializable("D");
            AdapterUtil.setAdapterList(commercials, adapter, isClear);
            // A full page keeps pull-up enabled. With 14 rows returned another load is allowed;
            // with 9 rows the end was reached and pull-up is turned off.
            pl_main.setPullUpEnable(commercials.size() >= 14);
            isClear = false;
        }
    }

    @Override
    protected void httpResFail(String sign, Bundle bundle) {
        pl_main.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        pl_main.refreshFinish(PullToRefreshLayout.SUCCEED);
        // A failed load-more is asked for again on the next pull-up.
        if (page_num > 1)
            page_num--;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), RecCourseAc.class);
        intent.putExtra("commercial", adapter.getItem(position));
        startAc(intent);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        page_num = 1;
        isClear = true;
        getMyCommercials();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // The page number advances before the request, e.g. from 1 to 2, and httpResFail undoes
        // the step if that request fails.
        page_num++;
        getMyCommercials();
    }
}
