/*
 * Shows an event the user has completed. One request loads the application details by the
 * "apply_id" extra, and another loads the event's comments by the "aid" extra. Both requests start
 * in onCreate and share httpResSuccess, which tells them apart by sign. A comment list longer than
 * three is trimmed and gets a null last entry, and any click the comment adapter reports opens
 * MoreCommentAc for the full list.
 */
package com.evvavo.china.activity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.zy.imageloader.core.ImageLoader;
import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;

import com.bm.yogainchina.R;
import com.google.gson.reflect.TypeToken;
import com.evvavo.china.activity.base.BaseViewAc;
import com.evvavo.china.activity.commend.MoreCommentAc;
import com.evvavo.china.adapter.HallCommentAdapter;
import com.evvavo.china.bean.Activity;
import com.evvavo.china.bean.BaseBean;
import com.evvavo.china.bean.Comment;
import com.evvavo.china.http.Http;
import com.evvavo.china.http.PublicHttp;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.util.AppContact;
import com.evvavo.china.util.ImageOptions;
import com.evvavo.china.util.Tools;
import com.evvavo.china.util.UserPre;
import com.evvavo.china.view.ExtraListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 已完成的活动
 */
@SetContentView(R.layout.ac_finished_activity)
public class CompleteActivityAc extends BaseViewAc implements View.OnClickListener {

    private HallCommentAdapter commentAdapter;
    @FindView
    private ImageView iv_img;
    @FindView
    private TextView tv_activity_name;
    @FindView
    private TextView tv_time;
    @FindView
    private TextView tv_address;
    @FindView
    private TextView tv_name;
    @FindView
    private RatingBar rb_star;
    @FindView
    private ExtraListView lv_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.completed);
        commentAdapter = new HallCommentAdapter(this);
        commentAdapter.setVisible(true);
        commentAdapter.setOnClickListener(this);
        lv_list.setAdapter(commentAdapter);
        iv_img.setFocusable(true);
        iv_img.setFocusableInTouchMode(true);
        iv_img.requestFocus();
        auto();
        getActivity();
        getComment();
    }

    private void getActivity() {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("user_id", UserPre.getInstance().getMid());
        params.put("apply_id", String.valueOf(getIntent().getIntExtra("apply_id", 0)));
        Type type = new TypeToken<BaseBean<Activity>>() {
        }.getType();
        Http.getInstance().get(HttpConstant.getApplyDetail, params, type, HttpConstant.getApplyDetail, handler);
    }

    private void getComment() {
        PublicHttp.getInstance().getComments(getIntent().getIntExtra("aid", 0) + "", "1", 1, handler);
    }

    private void auto() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iv_img.getLayoutParams();
        // Sizes the image from a 640-wide design: on a 720 px screen the height is 720 * 188 / 640
        // = 211 and the width is 720 * 182 / 640 = 204, after integer division.
        layoutParams.height = AppContact.SCREEN_W * 188 / 640;
        layoutParams.width = AppContact.SCREEN_W * 182 / 640;
        iv_img.setLayoutParams(layoutParams);
    }

    @Override
    protected void httpResSuccess(String sign, Bundle bundle) {
        // Details response: the Activity read from key "D" fills the header views.
        if (sign.equals(HttpConstant.getApplyDetail)) {
            Activity activity = (Activity) bundle.getSerializable("D");
            ImageLoader.getInstance().displayImage(HttpConstant.IMG_URL + activity.getCover_img_url(), iv_img, ImageOptions.getHeadOptions());
            tv_activity_name.setText("活动：" + activity.getTitle());
            tv_address.setText(activity.getAddress());
            tv_name.setText(activity.getCommercial_name());
            tv_time.setText("时间：" + activity.getStart_time() + "-" + activity.getEnd_time());
            // Sets the raw progress, not the rating, so the star value is taken on the bar's
            // progress scale.
            rb_star.setProgress(activity.getStar());
        } else {

            // Any response whose sign is not getApplyDetail is treated here as the comment list.
            ArrayList<Comment> list = (ArrayList<Comment>) bundle.getSerializable("D");
            // Lists of three or fewer are shown as they are; longer ones pass through
            // Tools.removeList with 3 and get a null appended as the last item.
            if (list.size() > 3) {
                Tools.removeList(list, 3);
                list.add(null);
            }
            commentAdapter.setList(list);
        }
    }

    @Override
    protected void httpResFail(String sign, Bundle bundle) {

    }

    @Override
    public void onClick(View v) {
        // The clicked view is not checked, so every click the adapter reports opens the full
        // comment list for the "aid" event.
        Intent intent = new Intent(this, MoreCommentAc.class);
        intent.putExtra("action_id", getIntent().getIntExtra("aid", 0));
        intent.putExtra("type_id", 1);
        startAc(intent);
    }
}
