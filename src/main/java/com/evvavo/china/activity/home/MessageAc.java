/*
 * Shows the logged-in user's system messages in a paged pull-to-refresh list and opens a message's
 * detail when one is tapped. All setup in onCreate runs only when is_login is true. getSystemMsg
 * posts user_id with page_num and page_size. httpResSuccess takes the msgList entry of the
 * returned map and passes it to AdapterUtil with isClear, which onRefresh sets and the success
 * handler resets. A spacer header sits above the rows, so list positions are one ahead of adapter
 * positions.
 */
package com.evvavo.china.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;

import com.bm.yogainchina.R;
import com.google.gson.reflect.TypeToken;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.evvavo.china.activity.base.BaseViewAc;
import com.evvavo.china.adapter.MessageAdapter;
import com.evvavo.china.bean.BaseBean;
import com.evvavo.china.bean.Message;
import com.evvavo.china.http.Http;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.util.AdapterUtil;
import com.evvavo.china.util.PreUtil;
import com.evvavo.china.util.UserPre;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

@SetContentView(R.layout.ac_list)
public class MessageAc extends BaseViewAc implements PullToRefreshLayout.OnPullListener,
        AdapterView.OnItemClickListener {
    @FindView
    private PullToRefreshLayout pl_main;
    private ListView lv;
    private MessageAdapter messageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.message);
        // Without a login, lv stays null and no adapter or pull listener is set, so the screen
        // shows only its title.
        if (PreUtil.getInstance().getBoolean("is_login", false)) {
            lv = (ListView) pl_main.getPullableView();
            pl_main.setOnPullListener(this);
            pl_main.setBackgroundResource(R.color.line_grey);
            messageAdapter = new MessageAdapter(this);
            lv.setAdapter(messageAdapter);
            getSystemMsg();
            addHead();
            lv.setOnItemClickListener(this);
        }
    }

    /**
     * Adds a blank header dim10 high as top spacing and sets the gap between rows to dim20.
     * Because it is a header, it shifts every row's list position by one.
     */
    private void addHead() {
        View view = new View(this);
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, getResources()
                .getDimensionPixelOffset(R.dimen.dim10)));
        lv.setDividerHeight(this.getResources().getDimensionPixelOffset(R.dimen.dim20));
        lv.addHeaderView(view);
    }

    private void getSystemMsg() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("user_id", UserPre.getInstance().getMid());
        params.put("page_num", String.valueOf(page_num));
        params.put("page_size", page_size);
        // The reply's D is a map from names to message lists, and only its msgList entry is used.
        Type type = new TypeToken<BaseBean<LinkedHashMap<String, ArrayList<Message>>>>() {
        }.getType();
        Http.getInstance().post(true, HttpConstant.getSystemMsg, params, type, HttpConstant.getSystemMsg, handler);
    }

    @Override
    protected void httpResSuccess(String sign, Bundle bundle) {
        pl_main.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        pl_main.refreshFinish(PullToRefreshLayout.SUCCEED);
        if (sign.equals(HttpConstant.getSystemMsg)) {
            AdapterUtil.setAdapterList(((Map<String, ArrayList<Message>>) bundle.getSerializable("D")).get("msgList"), messageAdapter, isClear);
            isClear = false;
        }
    }

    @Override
    protected void httpResFail(String sign, Bundle bundle) {
        pl_main.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        pl_main.refreshFinish(PullToRefreshLayout.SUCCEED);
        // A failed load-more gives back its page, so the next pull asks for the same page again.
        if (page_num > 1)
            page_num--;
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Login is checked again on each pull. When the user is no longer logged in, both
        // indicators are closed without sending a request, so the pull still finishes.
        if (PreUtil.getInstance().getBoolean("is_login", false)) {
            isClear = true;
            page_num = 1;
            getSystemMsg();
        } else {
            pl_main.loadmoreFinish(PullToRefreshLayout.SUCCEED);
            pl_main.refreshFinish(PullToRefreshLayout.SUCCEED);
        }
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        if (PreUtil.getInstance().getBoolean("is_login", false)) {
            // The page moves forward before the request is sent; httpResFail moves it back.
            page_num++;
            getSystemMsg();
        } else {
            pl_main.loadmoreFinish(PullToRefreshLayout.SUCCEED);
            pl_main.refreshFinish(PullToRefreshLayout.SUCCEED);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the spacer header and is ignored. Other positions map to adapter index
        // position - 1; for example, the first message is at position 1 and index 0.
        if (position > 0) {
            Intent intent = new Intent(this, MsgDetailAc.class);
            intent.putExtra("msg", messageAdapter.getItem(position - 1));
            startAc(intent);
        }
    }

}
