/*
 * Shows a paged, pull-to-refresh list of comments for the item named by the launching Intent's
 * extras, and opens a comment detail screen when a row is tapped. onCreate picks the list adapter
 * from the extras, then getComments posts a request built from those extras plus the inherited
 * page_num and page_size. httpResSuccess appends each returned page to whichever BaseAdapter
 * currently backs the list. onRefresh resets page_num to 1 and sets the inherited isClear so the
 * next page replaces the rows; onLoadMore advances page_num, and httpResFail steps it back.
 */
package com.evvavo.china.activity.commend;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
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
import com.evvavo.china.adapter.EvaDetailAdapter;
import com.evvavo.china.adapter.EvaluationAdapter;
import com.evvavo.china.adapter.HallCommentAdapter;
import com.evvavo.china.bean.BaseBean;
import com.evvavo.china.bean.Comment;
import com.evvavo.china.http.Http;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.util.UserPre;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 更多评论界面
 */
@SetContentView(R.layout.ac_list)
public class MoreCommentAc extends BaseViewAc implements AdapterView.OnItemClickListener,
        PullToRefreshLayout.OnPullListener {

    @FindView
    private PullToRefreshLayout pl_main;

    /**
     * Every later read of the data goes through lv.getAdapter(), so only the adapter left on it by
     * onCreate matters.
     */
    private ListView lv;

    private HallCommentAdapter adapter;

    private EvaluationAdapter courseAdapter;

    private EvaDetailAdapter evaDetailAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("更多评论");
        // The layout must supply a ListView as the pullable view, or this cast fails.
        lv = (ListView) pl_main.getPullableView();
        pl_main.setOnPullListener(this);
        // Without the noImg extra the hall adapter is used, and star is applied only when sent.
        if (!getIntent().hasExtra("noImg")) {
            adapter = new HallCommentAdapter(this);
            if (getIntent().hasExtra("star")) {
                adapter.setHasStar(getIntent().getBooleanExtra("star", false));
            }
            adapter.setVisible(false);
            lv.setAdapter(adapter);

        } else {//无图评论界面
            evaDetailAdapter = new EvaDetailAdapter(this);
            evaDetailAdapter.setShowBottom(false);
            lv.setAdapter(evaDetailAdapter);
        }
        // The -1 default marks a missing type_id; getComments and onItemClick read the same extra
        // with default 0 instead.
        int type = getIntent().getIntExtra("type_id", -1);
        lv.setOnItemClickListener(this);
        // This replaces either adapter set above. With no noImg and no type_id, the
        // HallCommentAdapter is swapped for an EvaluationAdapter before any data loads.
        if (type == -1) {
            courseAdapter = new EvaluationAdapter(this);
            lv.setAdapter(courseAdapter);
        }
        getComments();
    }

    private void getComments() {
        int action_id = getIntent().getIntExtra("action_id", 0);
        int type_id = getIntent().getIntExtra("type_id", 0);

        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        // With isHall the id is sent as commercial_id rather than action_id; a missing or
        // non-positive type_id is left out entirely.
        if (getIntent().hasExtra("isHall"))
            params.put("commercial_id", String.valueOf(action_id));
        else
            params.put("action_id", String.valueOf(action_id));
        if (type_id > 0)
            params.put("type_id", String.valueOf(type_id));
        params.put("current_user", UserPre.getInstance().getMid());
        params.put("page_num", String.valueOf(page_num));
        params.put("page_size", page_size);
        Type type = new TypeToken<BaseBean<ArrayList<Comment>>>() {
        }.getType();
        // No sign is checked on reply, so every success is taken as a page of Comment objects
        // under key "D".
        Http.getInstance().post(true, HttpConstant.getComments, params, type, handler);
    }

    @Override
    protected void httpResSuccess(String sign, Bundle bundle) {
        // Both are finished because either a refresh or a load-more may be pending.
        pl_main.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        pl_main.refreshFinish(PullToRefreshLayout.SUCCEED);
        ArrayList<Comment> page = (ArrayList<Comment>) bundle.getSerializable("D");
        ArrayList<Comment> list = ((BaseAdapter) lv.getAdapter()).getList();
        // A null page leaves the rows as they are. Otherwise, after onRefresh the old rows are
        // cleared once and the page appended, so 10 old rows plus a page of 10 leave 10.
        if (page != null) {
            if (list != null) {
                if (isClear) {
                    list.clear();
                    isClear = false;
                }
                list.addAll(page);
                ((BaseAdapter) lv.getAdapter()).setList(list);
            } else
                ((BaseAdapter) lv.getAdapter()).setList(page);
        }

    }

    @Override
    protected void httpResFail(String sign, Bundle bundle) {
        pl_main.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        pl_main.refreshFinish(PullToRefreshLayout.SUCCEED);
        // Stepping back makes the next load-more ask again for the page that failed.
        page_num--;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        int type_id = getIntent().getIntExtra("type_id", 0);
        Intent intent = new Intent(this, CommendDetailAc.class);
        intent.putExtra("id", ((Comment) ((BaseAdapter) lv.getAdapter()).getItem(position)).getCid());

        // Types other than 1 and 9 pass noRb; a missing type_id reads 0, so it also passes noRb.
        if (type_id != 1 && type_id != 9) {
            intent.putExtra("noRb", true);
        }

        if (getIntent().hasExtra("star") && getIntent().getBooleanExtra("star", false)) {
            intent.putExtra("noRb", true);
        }

        // The tapped row is the shared element, named by the trans_anim string.
        ActivityOptionsCompat options = ActivityOptionsCompat.
                makeSceneTransitionAnimation(this, view, getStr4Res(R.string.trans_anim));
        ActivityCompat.startActivity(this, intent, options.toBundle());
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        isClear = true;
        page_num = 1;
        getComments();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        page_num++;
        getComments();
    }

}
