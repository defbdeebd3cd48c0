/*
 * Searches clubs by keyword in a pull-to-refresh list and opens the tapped club's courses. A
 * search key on the keyboard stores the typed text in key_word and then takes the same path as a
 * pull-down refresh: page_num goes back to 1, isClear is set, and getCommercials posts the query
 * together with the device position from AppContact. httpResSuccess closes both pull indicators
 * and hands the page to AdapterUtil with isClear. It then clears the flag, so load-more pages,
 * which only raise page_num, are passed with it false. key_word is kept between calls, so every
 * later pull repeats the last search.
 */
package com.evvavo.china.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;

import com.bm.yogainchina.R;
import com.google.gson.reflect.TypeToken;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.evvavo.china.activity.base.BaseAc;
import com.evvavo.china.activity.venues.RecCourseAc;
import com.evvavo.china.adapter.RecoClubAdapter;
import com.evvavo.china.bean.BaseBean;
import com.evvavo.china.bean.Commercial;
import com.evvavo.china.http.Http;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.util.AdapterUtil;
import com.evvavo.china.util.AppContact;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;

@SetContentView(R.layout.ac_club_search)
public class ClubSearchAc extends BaseAc implements TextView.OnEditorActionListener, AdapterView.OnItemClickListener,
        PullToRefreshLayout.OnPullListener {
    @FindView
    private EditText et_search;
    private RecoClubAdapter adapter;
    @FindView
    private PullToRefreshLayout pl_main;
    private ListView lv_list;
    /**
     * Last submitted keyword, reused by refresh and load-more. It stays null until the first
     * search, and that null then goes into the request params as the keyword.
     */
    String key_word;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        et_search.setOnEditorActionListener(this);
        pl_main.setOnPullListener(this);
        lv_list= (ListView) pl_main.getPullableView();
        lv_list.setOnItemClickListener(this);
        adapter = new RecoClubAdapter(this);
        // The hint extra is optional; without it the layout's own hint stays.
        if (getIntent().hasExtra("hint")) {
            et_search.setHint(getIntent().getStringExtra("hint"));
        }
        lv_list.setAdapter(adapter);
    }

    private void getCommercials(String key_word) {
        this.key_word = key_word;
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("latitude", String.valueOf(AppContact.LATITUDE));
        params.put("longitude", String.valueOf(AppContact.LONGITUDE));
        params.put("page_size", page_size);
        params.put("page_num", String.valueOf(page_num));
        params.put("keyword", key_word);
        Type type = new TypeToken<BaseBean<ArrayList<Commercial>>>() {
        }.getType();
        Http.getInstance().post(true, HttpConstant.getCommercials, params, type, handler);
    }


    @Override
    protected void httpResSuccess(String sign, Bundle bundle) {
        pl_main.refreshFinish(PullToRefreshLayout.SUCCEED);
        pl_main.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        // The unchecked cast relies on the TypeToken in getCommercials having parsed D as a list
        // of Commercial.
        AdapterUtil.setAdapterList((ArrayList<Commercial>) bundle.getSerializable("D"), adapter, isClear);
        isClear = false;
    }

    @Override
    protected void httpResFail(String sign, Bundle bundle) {
        pl_main.refreshFinish(PullToRefreshLayout.SUCCEED);
        pl_main.loadmoreFinish(PullToRefreshLayout.SUCCEED);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Accepts both the keyboard's search action and a hardware Enter key. The event can be
        // null for IME actions, hence the null check. Returning true consumes the action even when
        // the text is blank.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            // Whitespace-only text counts as empty and only shows a toast. The stored keyword is
            // the untrimmed text, not the trimmed one used for this check.
            if (et_search.getText().toString().trim().length() > 0){
                key_word=et_search.getText().toString();
                onRefresh(pl_main);
            } else {
                showToast("请输入搜索关键字");
            }
            return true;
        }
        return false;
    }

    /**
     * The search button in this layout closes the screen rather than searching, through the same
     * transition-aware finish as Back.
     */
    public void search(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        ActivityCompat.finishAfterTransition(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent=new Intent(this,RecCourseAc.class);
        // The list has no header, so the tapped position is used directly as the adapter index.
        intent.putExtra("commercial",adapter.getItem(position));
        startAc(intent);
    }
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        page_num = 1;
        isClear = true;
        getCommercials(key_word);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        page_num++;
        getCommercials(key_word);
    }
}
