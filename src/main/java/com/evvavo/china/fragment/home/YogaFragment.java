/*
 * Shows the yoga-circle feed, a paged pull-to-refresh list of Recreation posts under a title bar,
 * with a button to publish a new post. onRefresh and onLoadMore set page_num and isClear and call
 * getRecreations, whose reply returns to httpResSuccess under the getRecreations sign. A praise
 * tap goes through onClick, which stores the row position on the list's R.id.tv tag and sends
 * supportAdd or supportDelete. httpResSuccess then reads that tag back, flips the row's praise
 * state and redraws only that row. A successful publish returns through onActivityResult with
 * request code 292 and reloads the feed.
 */
package com.evvavo.china.fragment.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.yogainchina.R;
import com.google.gson.reflect.TypeToken;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.evvavo.china.activity.find.CircleDetailAc;
import com.evvavo.china.activity.teacher.TeacherDetailAc;
import com.evvavo.china.activity.venues.EditCommentAc;
import com.evvavo.china.adapter.YogaCircleAdapter;
import com.evvavo.china.bean.BaseBean;
import com.evvavo.china.bean.Recreation;
import com.evvavo.china.fragment.base.BaseFragment;
import com.evvavo.china.http.Http;
import com.evvavo.china.http.PublicHttp;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.util.AdapterUtil;
import com.evvavo.china.util.UserPre;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class YogaFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshLayout.OnPullListener, View.OnClickListener {
    private PullToRefreshLayout pl_main;
    private ListView lv_list;

    private int page_num = 1;
    /**
     * Rows per page. httpResSuccess compares the result against the literal 7, so both must change
     * together.
     */
    private String page_size = "7";

    private YogaCircleAdapter adapter;
    private boolean isClear;
    FloatingActionButton fab_edit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The content view is inserted at index 1 of the title layout, so the title bar stays
        // above it.
        LinearLayout layout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.in_title, null);

        View view = inflater.inflate(R.layout.ac_yoga_circle, null);
        layout.addView(view, 1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.findViewById(R.id.ibtn_back).setVisibility(View.GONE);
        ((TextView) layout.findViewById(R.id.tv_title)).setText("瑜乐");
        pl_main = view.findViewById(R.id.pl_main);

        fab_edit = view.findViewById(R.id.fab_edit);
        fab_edit.setOnClickListener(this);

        adapter = new YogaCircleAdapter(getActivity());
        adapter.setOnClickListener(this);
        lv_list = (ListView) pl_main.getPullableView();
        lv_list.setAdapter(adapter);
        lv_list.setOnItemClickListener(this);
        lv_list.setDivider(null);
        pl_main.setOnPullListener(this);

        // Unlike the venue list, the feed always loads its first page when the view is created.
        onRefresh(pl_main);
        return layout;
    }

    private void getRecreations() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("current_user", UserPre.getInstance().getMid());
        params.put("page_num", String.valueOf(page_num));
        params.put("page_size", page_size);

        Type type = (new TypeToken<BaseBean<ArrayList<Recreation>>>() {
        }).getType();
        // The first argument is true on every page, and the sign handed back is the same
        // getRecreations constant used as the URL.
        Http.getInstance().get(true, HttpConstant.getRecreations, params, type, HttpConstant.getRecreations, handler);
    }

    public void edit() {
        Intent intent = new Intent(getActivity(), EditCommentAc.class);
        intent.putExtra("yoga", true);
        intent.putExtra("title", "发布瑜乐圈");
        // 292 is the request code that onActivityResult matches to reload the feed after a
        // publish.
        startAc(intent, 292);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful publish reloads from page 1.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 292:
                    onRefresh(pl_main);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void httpResSuccess(String sign, Bundle bundle) {
        pl_main.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        pl_main.refreshFinish(PullToRefreshLayout.SUCCEED);
        if (sign.equals(HttpConstant.getRecreations)) {
            ArrayList<Recreation> recreations = (ArrayList<Recreation>) bundle.getSerializable("D");
            AdapterUtil.setAdapterList(recreations, adapter, isClear);
            isClear = false;
            // A full page of 7 keeps pull-up on. Fewer rows, e.g. 4, mark the end of the feed.
            pl_main.setPullUpEnable(recreations.size() >= 7);
        } else if (sign.equals(HttpConstant.support_add) || sign.equals(HttpConstant.support_delete)) {
            // onClick stored this position before sending the request. The change follows the
            // row's current is_support: a row at 0 becomes 1 with one more support, and a row at 1
            // goes back to 0 with one fewer.
            int position = (int) lv_list.getTag(R.id.tv);
            Recreation recreation = adapter.getItem(position);
            if (recreation.getIs_support() == 0) {
                recreation.setSupport(recreation.getSupport() + 1);
                recreation.setIs_support(1);
            } else {
                recreation.setIs_support(0);
                recreation.setSupport(recreation.getSupport() - 1);
            }
            int first = lv_list.getFirstVisiblePosition();
            // Only the affected row is redrawn. The adapter position becomes an index among the
            // visible children, e.g. position 10 with first visible 8 gives child 2.
            adapter.updateView(lv_list.getChildAt(position - first), position);
        }
    }

    @Override
    protected void httpResFail(String sign, Bundle bundle) {
        pl_main.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        pl_main.refreshFinish(PullToRefreshLayout.SUCCEED);
        // A failed load-more is asked for again on the next pull-up.
        if (sign.equals(HttpConstant.getRecreations) && page_num > 1)
            page_num--;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), CircleDetailAc.class);
        // The detail screen receives the post's rid under "id".
        intent.putExtra("id", adapter.getItem(position).getRid());
        startAc(intent);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        page_num = 1;
        isClear = true;
        getRecreations();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        page_num++;
        getRecreations();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_head:
                // The tapped view's tag is read as the row position, and the head opens the
                // author's detail screen by user_id.
                int headPosition = (int) v.getTag();
                Intent intent = new Intent(getActivity(), TeacherDetailAc.class);
                intent.putExtra("id", adapter.getItem(headPosition).getUser_id());
                startAc(intent);
                break;
            case R.id.tv_parise:
                int praisePosition = (int) v.getTag();
                // httpResSuccess reads the row from this tag, not from the reply, so a later
                // praise tap overwrites the stored position.
                lv_list.setTag(R.id.tv, praisePosition);
                // The request follows the row's current state: a post not yet praised sends
                // supportAdd, and a praised one sends supportDelete.
                if (adapter.getItem(praisePosition).getIs_support() == 0) {
                    PublicHttp.getInstance().supportAdd(adapter.getItem(praisePosition).getRid(), 8, handler);
                } else {
                    PublicHttp.getInstance().supportDelete(adapter.getItem(praisePosition).getRid(), 8, handler);
                }
                break;
            case R.id.fab_edit:
                edit();
                break;
            default:
                break;
        }
    }
}
