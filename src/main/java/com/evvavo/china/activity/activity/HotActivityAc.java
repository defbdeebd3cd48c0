/*
 * Shows a pageable list of activities that can be narrowed by area, date range and publisher type,
 * and opens the detail page for a tapped row. Each filter popup reports its choice to onClick,
 * which stores it in a filter field and then calls onRefresh. onRefresh resets paging and calls
 * getActivitys, which sends only the filters that have been set. The response arrives in
 * httpResSuccess and fills the adapter. Pull-to-refresh and load-more drive the same request
 * through the inherited page_num and isClear fields.
 */
package com.evvavo.china.activity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;

import com.bm.yogainchina.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.evvavo.china.activity.base.BaseViewAc;
import com.evvavo.china.adapter.HotActivityAdapter;
import com.evvavo.china.bean.Activity;
import com.evvavo.china.bean.Areas;
import com.evvavo.china.bean.BaseBean;
import com.evvavo.china.http.Http;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.pop.OneListPop;
import com.evvavo.china.pop.TwoListPop;
import com.evvavo.china.pop.WheelPopListen;
import com.evvavo.china.util.AdapterUtil;
import com.evvavo.china.util.PreUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;

@SetContentView(R.layout.ac_hot_activity)
public class HotActivityAc extends BaseViewAc implements AdapterView.OnItemClickListener, PullToRefreshLayout.OnPullListener, WheelPopListen{

    @FindView
    private PullToRefreshLayout pl_main;
    @FindView
    private TextView tv_area;
    @FindView
    private View v_line;

    /**
     * Not injected: it is the pullable view inside pl_main, so it is only available after the
     * layout has been injected in super.onCreate.
     */
    private ListView lv;

    private OneListPop datePop;
    private TwoListPop twoListPop;
    private OneListPop typePop;

    private HotActivityAdapter adapter;

    /**
     * Labels for the date popup; getDate turns a label's position in this list into the start_time
     * value that is sent.
     */
    private ArrayList<String> dateList = new ArrayList<String>();
    /**
     * Labels for the type popup; getType turns a label's position here into the user_type value.
     */
    private ArrayList<String> typeList = new ArrayList<String>();

    /**
     * Filter values for the request; each one stays null, and is left out of the request, until
     * the user picks it in a popup.
     */
    private String city,start_time,user_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.hot_activity);

        // Needs pl_main to be injected first, which is why this runs after super.onCreate.
        lv = (ListView) pl_main.getPullableView();
        adapter = new HotActivityAdapter(this);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);
        pl_main.setOnPullListener(this);

        twoListPop = new TwoListPop(this, this);

        initArea();
        // The first request is sent before initData builds the date and type popups, so it carries
        // no filters.
        getActivitys();

        initData();
    }

    private void initData(){
        datePop = new OneListPop(this, this);
        // Tag 2 is routed to the start_time branch of onClick.
        datePop.setTag(2);
        dateList.add("全部");
        dateList.add("3天以内");
        dateList.add("7天内");
        dateList.add("15天内");
        dateList.add("30天内");
        dateList.add("3个月内");
        datePop.setData(dateList);

        typePop = new OneListPop(this, this);
        typeList.add("全部");
        typeList.add("官方");
        typeList.add("商家");
        typePop.setData(typeList);
        // Tag 3 selects the user_type branch in onClick; twoListPop is given no tag here, so its
        // choices fall through to the default case and set the city.
        typePop.setTag(3);
    }

    private void initArea(){
        // Reads the area tree stored under "area" and parses it with Gson into the two-level list
        // shown by the area popup.
        String json = PreUtil.getInstance().getString("area");
        Type type = new TypeToken<ArrayList<Areas>>(){}.getType();
        ArrayList<Areas> list = new Gson().fromJson(json, type);

        twoListPop.setData(list);
    }

    /**
     * Called from layout clicks; the view's tag is compared as a String, so tags "1", "2" and "3"
     * open the area, date and type popups under v_line.
     */
    public void pop(View view){
        if(view.getTag().equals("1")){
            twoListPop.show(v_line);
        }else if(view.getTag().equals("2")){
            datePop.show(v_line);
        }else if(view.getTag().equals("3")){
            typePop.show(v_line);
        }
    }

    private void getActivitys(){
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        // Only non-null filters become parameters, so an unset filter is omitted rather than sent
        // empty.
        if(city != null){
            params.put("city", city);
        }
        if(user_type != null){
            params.put("user_type",user_type);
        }
        if(start_time != null){
            params.put("start_time",start_time);
        }

        params.put("page_size", page_size);
        params.put("page_num", String.valueOf(page_num));
        // The reply is parsed as a BaseBean wrapping a list of Activity, and the request sign is
        // the endpoint constant itself, so httpResSuccess can match it.
        Type type = new TypeToken<BaseBean<ArrayList<Activity>>>() {}.getType();
        Http.getInstance().post(true, HttpConstant.getActivitys, params, type, HttpConstant.getActivitys, handler);
    }

    @Override
    protected void httpResSuccess(String sign, Bundle data) {
        // Both the refresh and the load-more indicators are closed, since the same handler serves
        // both gestures.
        pl_main.refreshFinish(PullToRefreshLayout.SUCCEED);
        pl_main.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        if(sign.equals(HttpConstant.getActivitys)) {
            AdapterUtil.setAdapterList((ArrayList<Activity>) data.getSerializable("D"), adapter, isClear);
            // Reset after one page has been applied, so the following load-more pages are handled
            // as additions rather than a fresh list.
            isClear = false;
        }
    }

    @Override
    protected void httpResFail(String sign, Bundle data) {
        pl_main.refreshFinish(PullToRefreshLayout.SUCCEED);
        pl_main.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        // Takes back the page advance that onLoadMore made, so the next load-more asks for the
        // same page again. For example, a failed page 3 sets page_num to 2, and the next pull
        // requests 3 again.
        if (page_num > 1)
            page_num--;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, ActivityDetailAc.class);
        intent.putExtra("id", adapter.getItem(position).getAid());
        startAc(intent);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        isClear = true;
        // Restarts at page 1 and sets isClear, so the first page that comes back is treated as a
        // new list.
        page_num = 1;
        getActivitys();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        page_num++;
        getActivitys();
    }

    @Override
    public void onClick(int tag, String value) {
        switch (tag){
            case 2:
                // The label's position is sent as a 1-based number. For example, the third label
                // "7天内" gives start_time "3", the first label "全部" gives "1", and an unknown label
                // gives "0".
                start_time = String.valueOf(getDate(value));
                onRefresh(pl_main);
                break;
            case 3:
                user_type = String.valueOf(getType(value));
                onRefresh(pl_main);
                break;
            default:
                // Reached for any tag other than 2 or 3, which covers the untagged area popup; the
                // chosen city is also shown in tv_area.
                city = value;
                tv_area.setText(city);
                onRefresh(pl_main);
                break;
        }
    }

    // 1-based position of the value in the list, 0 if not found
    private int getDate(String value){
        for(int i = 0; i < dateList.size(); i++){
            if(dateList.get(i).equals(value)){
                return i + 1;
            }
        }
        return 0;
    }

    // 1-based position of the value in the list, 0 if not found
    private int getType(String value){
        for (int i = 0; i < typeList.size(); i++){
            if(typeList.get(i).equals(value)){
                return i + 1;
            }
        }

        return 0;
    }
}
