/*
 * Shows a paged, pull-to-refresh feed of yoga-circle posts under a header holding a banner and the
 * user's avatar. Tapping a row opens CircleDetailAc, and the adapter routes avatar and like taps
 * to onClick. getRecreations requests a page, and httpResSuccess appends it through AdapterUtil,
 * honoring the inherited isClear. A like tap stores its row position as a tag on the list, which
 * blocks further likes until the reply clears it. That reply flips the row's like state locally,
 * redraws the row, then reloads from page 1. Posting needs login: edit sends a logged-out user to
 * LoginAc, and a successful return reopens edit.
 */
package com.evvavo.china.activity.find;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.zy.imageloader.core.ImageLoader;
import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;

import com.bm.yogainchina.R;
import com.google.gson.reflect.TypeToken;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.evvavo.china.activity.base.BaseViewAc;
import com.evvavo.china.activity.login.LoginAc;
import com.evvavo.china.activity.teacher.TeacherDetailAc;
import com.evvavo.china.activity.venues.EditCommentAc;
import com.evvavo.china.adapter.YogaCircleAdapter;
import com.evvavo.china.bean.BaseBean;
import com.evvavo.china.bean.Recreation;
import com.evvavo.china.http.Http;
import com.evvavo.china.http.PublicHttp;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.util.AdapterUtil;
import com.evvavo.china.util.AppContact;
import com.evvavo.china.util.ImageOptions;
import com.evvavo.china.util.PreUtil;
import com.evvavo.china.util.UserPre;
import com.evvavo.china.view.RoundImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 瑜伽圈页面
 */
@SetContentView(R.layout.ac_yoga_circle)
public class YogaCircleAc extends BaseViewAc implements AdapterView.OnItemClickListener,PullToRefreshLayout.OnPullListener, View.OnClickListener {

    private YogaCircleAdapter adapter;

    @FindView
    private PullToRefreshLayout pl_main;

    private ListView lv_list;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.yoga_circle);

        adapter = new YogaCircleAdapter(this);
        // onClick reads each clicked view's row position from its tag as an int, so the adapter
        // must tag its clickable views.
        adapter.setOnClickListener(this);
        lv_list = (ListView) pl_main.getPullableView();
        lv_list.setAdapter(adapter);
        lv_list.setOnItemClickListener(this);
        lv_list.setDivider(null);
        pl_main.setOnPullListener(this);
        initHead();
        getRecreations();
    }

    /**
     * 初始化头部顶部
     */
    private void initHead(){
        // The header is added to the list, so every list position after it is one higher than its
        // adapter index.
        View view = LayoutInflater.from(this).inflate(R.layout.head_circle, null);
        ImageView iv_banner = (ImageView) view.findViewById(R.id.iv_banner);//banner图
        RelativeLayout rl_top = (RelativeLayout) view.findViewById(R.id.rl_top);//头布局
        RoundImageView iv_head = (RoundImageView) view.findViewById(R.id.iv_head);//自己头像
        lv_list.addHeaderView(view);
        RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) iv_banner.getLayoutParams();
        // Sizes scale with screen width by integer division. At 1080 the banner is 556 high, the
        // avatar 226 square, and the header row 556 + 113 = 669 high.
        imgParams.height = AppContact.SCREEN_W * 330 / 640;
        iv_banner.setLayoutParams(imgParams);
        RelativeLayout.LayoutParams headParams = (RelativeLayout.LayoutParams) iv_head.getLayoutParams();
        headParams.height = AppContact.SCREEN_W * 134 / 640;
        headParams.width = headParams.height;
        iv_head.setLayoutParams(headParams);
        // The header avatar is the logged-in user's own head image.
        ImageLoader.getInstance().displayImage(HttpConstant.IMG_URL + UserPre.getInstance().getHead_img(),
                iv_head, ImageOptions.getHeadOptions());
        AbsListView.LayoutParams topParams = new AbsListView.LayoutParams(AppContact.SCREEN_W,
                imgParams.height + headParams.height/2);
        rl_top.setLayoutParams(topParams);
    }

    /**
     * 获取瑜伽圈
     */
    private void getRecreations(){
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("current_user", UserPre.getInstance().getMid());
        params.put("page_num", String.valueOf(page_num));
        params.put("page_size", page_size);
        Type type = new TypeToken< BaseBean<ArrayList<Recreation>>>() {}.getType();
        Http.getInstance().get(true, HttpConstant.getRecreations, params, type, HttpConstant.getRecreations, handler);
    }

    /**
     * 编辑瑜伽圈消息
     */
    public void edit(View v) {
        // Logged-in users go to the post editor (65552); others go to login first (65536).
        if (PreUtil.getInstance().getBoolean("is_login", false)) {
            Intent intent = new Intent(this, EditCommentAc.class);
            intent.putExtra("yoga", true);
            intent.putExtra("title", "发布瑜伽圈");
            startAc(intent, 65552);
        } else {
            startAc(new Intent(this, LoginAc.class), 65536);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After login (65536) the editor is opened; after posting (65552) the feed reloads. Other
        // results are ignored.
        if (resultCode == RESULT_OK){
            switch (requestCode){
                case 65536:
                    // lv_list is passed only because edit ignores its argument.
                    edit(lv_list);
                    break;
                case 65552:
                    onRefresh(pl_main);
                    break;
            }
        }
    }

    @Override
    protected void httpResSuccess(String sign, Bundle bundle) {
        pl_main.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        pl_main.refreshFinish(PullToRefreshLayout.SUCCEED);
        if (sign.equals(HttpConstant.getRecreations)){
            AdapterUtil.setAdapterList((ArrayList<Recreation>) bundle.getSerializable("D"), adapter, isClear);
            isClear = false;
        }else if (sign.equals(HttpConstant.support_add) || sign.equals(HttpConstant.support_delete)){
            // The position saved by onClick is read, then the tag is cleared, which releases the
            // like lock.
            int position = (Integer) lv_list.getTag(R.id.tv);
            lv_list.setTag(R.id.tv, null);
            Recreation recreation = adapter.getItem(position);
            // The count is adjusted locally before the reload. A post with 5 likes that was not
            // liked shows 6 and liked.
            if (recreation.getIs_support() == 0){
                recreation.setSupport(recreation.getSupport() + 1);
                recreation.setIs_support(1);
            }else {
                recreation.setIs_support(0);
                recreation.setSupport(recreation.getSupport() - 1);
            }
            // +1 skips the header view; child index is relative to the first visible row
            adapter.updateView(lv_list.getChildAt(position + 1 - lv_list.getFirstVisiblePosition()), position);
            // The whole feed is then reloaded from page 1 anyway.
            onRefresh(pl_main);
        }
    }

    @Override
    protected void httpResFail(String sign, Bundle bundle) {
        // Failures still finish with SUCCEED. Only feed pages after the first are rolled back; a
        // failed like just releases the lock.
        pl_main.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        pl_main.refreshFinish(PullToRefreshLayout.SUCCEED);
        if (sign.equals(HttpConstant.getRecreations) && page_num > 1)
            page_num--;
        else if (sign.equals(HttpConstant.support_add) || sign.equals(HttpConstant.support_delete))
            lv_list.setTag(R.id.tv, null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header. A tap at position 3 opens the post at adapter index 2.
        if (position > 0){
            Intent intent = new Intent();
            intent.setClass(this, CircleDetailAc.class);
            intent.putExtra("id", adapter.getItem(position-1).getRid());
            startAc(intent);
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // The reply replaces the feed because isClear is set.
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
        Intent intent;
        // The tag holds the row's adapter index as set by the adapter.
        int tag = (int) v.getTag();
        switch (v.getId()){
            // An avatar tap opens TeacherDetailAc for the post's user_id.
            case R.id.iv_head:
                intent = new Intent(this, TeacherDetailAc.class);
                intent.putExtra("id", adapter.getItem(tag).getUser_id());
                startAc(intent);
                break;
            case R.id.tv_parise:
                // Kept on the list so httpResSuccess knows which row to update after the like
                // request; another like waits until that reply clears it.
                if (lv_list.getTag(R.id.tv) != null)
                    break;
                lv_list.setTag(R.id.tv, tag);
                // The row's current is_support chooses between adding and removing the like, with
                // type 8.
                if(adapter.getItem(tag).getIs_support() == 0)
                    PublicHttp.getInstance().supportAdd(adapter.getItem(tag).getRid(), 8, handler);
                else
                    PublicHttp.getInstance().supportDelete(adapter.getItem(tag).getRid(), 8, handler);
                break;
        }
    }
}
