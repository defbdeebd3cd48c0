/*
 * Sets up the comment detail screen. onCreate sets the title, takes the pull-to-refresh layout's
 * pullable view as a ScrollView and attaches a new EvaDetailAdapter to the inner list. No request
 * is sent from here, and both HTTP callbacks do nothing.
 */
package com.evvavo.china.activity.commend;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;

import com.bm.yogainchina.R;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.evvavo.china.activity.base.BaseViewAc;
import com.evvavo.china.adapter.EvaDetailAdapter;
import com.evvavo.china.view.ExtraListView;
import com.evvavo.china.view.RoundImageView;

/**
 * 无图评论详情
 */
@SetContentView(R.layout.ac_noimg_com_details)
public class NoImgCommentsDetailsAc extends BaseViewAc {

    @FindView
    private PullToRefreshLayout pl_main;

    ScrollView sv;
    @FindView
    private TextView tv_content;//评论内容
    @FindView
    private RoundImageView iv_head;//评论人头像
    @FindView
    private TextView tv_time;//评论时间
    @FindView
    private TextView tv_name;//评论人名字
    @FindView
    private ExtraListView lv_list;
    @FindView
    private TextView tv_commend;
    @FindView
    private TextView tv_parise_people;
    @FindView
    private TextView tv_parise;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Focus is turned off so the nested list does not claim focus inside the scrolling
        // container.
        lv_list.setFocusable(false);

        setTitle(R.string.eva_detail);

        // The layout must supply a ScrollView as the pullable view, or this cast fails.
        sv = (ScrollView) pl_main.getPullableView();

        lv_list.setAdapter(new EvaDetailAdapter(this));
    }

    /**
     * No handling is done for replies; success and failure alike leave the screen unchanged.
     */
    @Override
    protected void httpResSuccess(String sign, Bundle bundle) {

    }

    @Override
    protected void httpResFail(String sign, Bundle bundle) {

    }
}
