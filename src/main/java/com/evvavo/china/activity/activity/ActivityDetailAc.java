/*
 * Shows one event. A header inside the comment list holds the cover, the event facts and a WebView
 * with the event page, the comment rows follow it, and a bottom bar offers sign-up. The event id
 * comes from the "id" intent extra, onResume fetches the details each time the screen returns, and
 * httpResSuccess routes each response by its sign string. Sign-up, posting a comment and liking
 * need a login; for the first two, when LoginAc returns RESULT_OK, onActivityResult repeats the
 * action that asked for it. Once the server accepts a like, the comment's count is toggled
 * locally, and the row position is kept in the list's tag between the tap and the reply.
 */
package com.evvavo.china.activity.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zy.imageloader.core.ImageLoader;
import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;

import com.bm.yogainchina.R;
import com.google.gson.reflect.TypeToken;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.evvavo.china.activity.base.BaseAc;
import com.evvavo.china.activity.commend.MoreCommentAc;
import com.evvavo.china.activity.login.LoginAc;
import com.evvavo.china.activity.venues.EditCommentAc;
import com.evvavo.china.activity.venues.SignUpAc;
import com.evvavo.china.adapter.HallCommentAdapter;
import com.evvavo.china.bean.Activity;
import com.evvavo.china.bean.BaseBean;
import com.evvavo.china.bean.Comment;
import com.evvavo.china.http.Http;
import com.evvavo.china.http.PublicHttp;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.pop.ActivityPop;
import com.evvavo.china.pop.ShareAc;
import com.evvavo.china.pop.WheelPopListen;
import com.evvavo.china.util.AppContact;
import com.evvavo.china.util.PreUtil;
import com.evvavo.china.util.Tools;
import com.evvavo.china.util.UserPre;
import com.evvavo.china.util.ZYActivityTrans;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;

import rx.functions.Action1;

@SetContentView(R.layout.ac_ac_detail)
public class ActivityDetailAc extends BaseAc implements View.OnClickListener, WheelPopListen {


    /**
     * Null until the first detail response; initData sets it only once, and share, comments and
     * signUp do nothing useful while it is null.
     */
    private Activity activity;
    private ImageView iv_img;
    private TextView tv_title_name;
    private TextView tv_time;
    private TextView tv_address;
    private TextView tv_remaining;
    private TextView tv_price;
    private TextView tv_contact;
    private TextView tv_tel;
    private ActivityPop activityPop;
    private WebView wv;
    private HallCommentAdapter commentAdapter;
    private TextView tv_hint;
    @FindView
    private TextView tv_sign;
    @FindView
    private ImageView iv_sign;
    @FindView
    private ListView lv_evaluation;
    @FindView
    private ImageButton ibtn_collect;
    @FindView
    private LinearLayout ll_bottom_right;

    @FindView TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the WebView settings below, because wv lives in the header inflated
        // here; ListView also needs headers added before setAdapter on older platform versions.
        initHead();
        tv_title.setText(R.string.activity_detail);
        //设置支持js
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setPluginState(WebSettings.PluginState.ON);
        wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        wv.getSettings().setAllowFileAccess(true);

        wv.getSettings().setDefaultTextEncodingName("UTF-8");
        wv.getSettings().setLoadWithOverviewMode(true);
        wv.getSettings().setUseWideViewPort(true);
        wv.getSettings().setDomStorageEnabled(true);
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false keeps link navigation inside this WebView instead of handing the
                // URL to another app.
                return false;
            }
        });

        commentAdapter = new HallCommentAdapter(this);
        commentAdapter.setVisible(true);
        commentAdapter.setOnClickListener(this);
        commentAdapter.setHasStar(false);
        lv_evaluation.setAdapter(commentAdapter);
        auto();
        // The popup reports the user's choice back through onClick(int, String), which this class
        // implements as WheelPopListen.
        activityPop = new ActivityPop(this, this);
        ibtn_collect.setVisibility(View.GONE);
        // The page URL carries the same id as the API request; a missing extra gives aid=0.
        wv.loadUrl(HttpConstant.activityDetailPage + "?aid=" + getIntent().getIntExtra("id", 0));
    }

    private void initHead() {
        View headView = getLayoutInflater().inflate(R.layout.head_activity_detail, null);
        iv_img = (ImageView) headView.findViewById(R.id.iv_img);
        tv_remaining = (TextView) headView.findViewById(R.id.tv_remaining);
        tv_title_name = (TextView) headView.findViewById(R.id.tv_title_name);
        tv_time = (TextView) headView.findViewById(R.id.tv_time);
        tv_address = (TextView) headView.findViewById(R.id.tv_address);
        tv_price = (TextView) headView.findViewById(R.id.tv_price);
        tv_contact = (TextView) headView.findViewById(R.id.tv_contact);
        tv_tel = (TextView) headView.findViewById(R.id.tv_tel);
        wv = (WebView) headView.findViewById(R.id.wv);
        tv_hint = (TextView) headView.findViewById(R.id.tv_hint);

        lv_evaluation.addHeaderView(headView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches on every resume, for example after returning from sign-up; because initData
        // keeps the first Activity, later responses only refresh the bottom bar.
        getActivityDetail();
    }

    private void getActivityDetail() {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("aid", String.valueOf(getIntent().getIntExtra("id", 0)));
        params.put("user_id", UserPre.getInstance().getMid());
        Type type = new TypeToken<BaseBean<Activity>>() {
        }.getType();
        // The sign equals the endpoint constant so that httpResSuccess can match it there and read
        // the resulting Activity from the "D" key.
        Http.getInstance().get(true, HttpConstant.getActivityDetail, params, type, HttpConstant.getActivityDetail, handler);
    }

    private void auto() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_img.getLayoutParams();
        // Gives the cover a 16:9 shape from the screen width: 1080 px wide gives 1080 * 9 / 16 =
        // 607 px. The params object is changed in place before the first layout.
        layoutParams.height = AppContact.SCREEN_W * 9 / 16;
    }

    public void back(View v) {
        finishAc();
    }

    /**
     * Needs the loaded activity for its title and for the share URL, which is the share base
     * followed by the aid.
     */
    public void share(View v) {
        if (activity != null) {
            Intent intent = new Intent(this, ShareAc.class);
            intent.putExtra("title", getStr4Res(R.string.app_name));
            intent.putExtra("content", activity.getTitle());
            intent.putExtra("url", HttpConstant.activity_share + activity.getAid());
            ZYActivityTrans.start(this, intent, -123455, R.anim.push_bottom_in, R.anim.push_bottom_out);
        } else {
            showToast("获取详情失败");
        }

    }

    /**
     * Without a login, LoginAc starts with request code 624449, and onActivityResult calls
     * comments(null) again on success; when logged in but the details have not loaded yet, nothing
     * happens.
     */
    public void comments(View v) {
        if (PreUtil.getInstance().getBoolean("is_login", false)) {
            if (activity != null) {
                Intent intent = new Intent(this, EditCommentAc.class);
                intent.putExtra("title", "活动留言板");
                intent.putExtra("hint", "请输入您的留言");
                intent.putExtra("noImg", true);
                intent.putExtra("target_id", activity.getAid());
                intent.putExtra("type", 1);
                // Code 600 makes onActivityResult refetch the details when the editor reports
                // RESULT_OK.
                startAc(intent, 600);
            }
        } else
            startAc(new Intent(this, LoginAc.class), 624449);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are acted on, so a cancelled login or editor leaves the screen
        // unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == 600) {
                getActivityDetail();
            } else if (requestCode == 624449) {
                comments(null);
            } else if (requestCode == 83849) {
                signUp(null);
            }

        }

    }

    /**
     * Follows the same login pattern as comments, with request code 83849; the popup is centred in
     * the window, using the tv_title view as the anchor.
     */
    public void signUp(View v) {
        if (PreUtil.getInstance().getBoolean("is_login", false)) {
            if (activity != null)
                activityPop.showAtLocation((View) findViewById(R.id.tv_title), Gravity.CENTER, 0, 0);
        } else
            startAc(new Intent(this, LoginAc.class), 83849);
    }

    @Override
    protected void httpResSuccess(String sign, Bundle bundle) {
        if (sign.equals(HttpConstant.getActivityDetail)) {
            // This local variable shadows the field; the collect and support branches below use
            // the field that initData set.
            Activity activity = (Activity) bundle.getSerializable("D");
            if (activity != null)
                initData(activity);
        } else if (sign.equals(HttpConstant.collect_add)) {
            activity.setIs_collected(1);
        } else if (sign.equals(HttpConstant.collect_delete)) {
            activity.setIs_collected(0);
        } else if (sign.equals(HttpConstant.support_delete) || sign.equals(HttpConstant.support_add)) {
            // The list tag holds the row position, which counts the header as row 0. It is set in
            // onClick, so position − 1 is the adapter index. For example, adapter index 2 gives
            // tag 3. The child index is relative to the first visible row.
            int position = (Integer) lv_evaluation.getTag();
            Comment comment = commentAdapter.getItem(position - 1);
            // Flips the local flag and count without refetching; for example, an unliked comment
            // with 4 likes becomes liked with 5.
            if (comment.getIs_support() == 0) {
                comment.setSupport(comment.getSupport() + 1);
                comment.setIs_support(1);
            } else {
                comment.setIs_support(0);
                comment.setSupport(comment.getSupport() - 1);
            }
            commentAdapter.updateView(lv_evaluation.getChildAt(position - lv_evaluation.getFirstVisiblePosition()), position - 1);
        }
    }

    public void tel(View v) {
        // From API 23 on, CALL_PHONE is requested at run time and the number is dialled only if
        // granted; the number is whatever initData put in tv_tel.
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            RxPermissions.getInstance(this)
                    .request(Manifest.permission.CALL_PHONE)
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            if (aBoolean) {
                                Tools.callPhone(ActivityDetailAc.this, tv_tel.getText().toString());
                            }
                        }
                    });
        } else
            Tools.callPhone(this, tv_tel.getText().toString());
    }

    private void initData(Activity activity) {
        // Header fields and comments are filled only from the first response; the bottom-bar
        // section after this block runs on every response and uses the fresh parameter, not the
        // field.
        if (this.activity == null) {
            this.activity = activity;
            activityPop.setData(activity);
            if (activity.getIs_show() == 0)
                tv_remaining.setVisibility(View.GONE);
            tv_contact.setText(activity.getContact_person());
            tv_tel.setText(activity.getContact_tell());
            tv_address.setText(activity.getCity() + activity.getAddress());
            tv_price.setText(Html.fromHtml("报名费<font color=#EF9F58>" + activity.getApply_money() + "</font>元"));
            tv_remaining.setText("已报名" + activity.getApply_number() + "人");
            tv_time.setText(activity.getStart_time());
            tv_title_name.setText(activity.getTitle());
            ImageLoader.getInstance().displayImage(HttpConstant.IMG_URL + activity.getCover_img_url(), iv_img);
            if (activity.getCommentList() != null && !activity.getCommentList().isEmpty()) {
                // Tools.removeList is applied with 3, then a null is appended as the last item
                // before the list goes to the adapter; an empty or null list leaves the adapter
                // untouched.
                Tools.removeList(activity.getCommentList(), 3);
                activity.getCommentList().add(null);
                commentAdapter.setList(activity.getCommentList());
            }
            // The hint shows only when the adapter reports at least one row.
            if (commentAdapter.getCount() == 0) {
                tv_hint.setVisibility(View.GONE);
            } else {
                tv_hint.setVisibility(View.VISIBLE);
            }
        }
        //根据活动状态设置底部报名栏
        if (activity.getActivity_state() == 0)
            ll_bottom_right.setVisibility(View.GONE);
        else if (activity.getIs_apply() == 0) {
            // State 0 has already hidden the bar. Not yet applied: the bar is shown, and states 2
            // and 4 grey it out, disable it and replace its text.
            ll_bottom_right.setVisibility(View.VISIBLE);
            if (activity.getActivity_state() == 2) {//报名截止
                ll_bottom_right.setBackgroundResource(R.color.line_grey);
                iv_sign.setVisibility(View.GONE);
                tv_sign.setText("报名已截止");
                ll_bottom_right.setEnabled(false);
            }
            if (activity.getActivity_state() == 4) {//活动结束
                ll_bottom_right.setBackgroundResource(R.color.line_grey);
                iv_sign.setVisibility(View.GONE);
                tv_sign.setText("活动已结束");
                ll_bottom_right.setEnabled(false);
            }
        } else if (activity.getIs_comment() == 1 && activity.getActivity_state() == 4) {
            // Applied, commented and in state 4 hides the bar; any other applied case, for example
            // state 4 without a comment, shows the disabled "已报名" label.
            ll_bottom_right.setVisibility(View.GONE);
        } else {
            tv_sign.setText("已报名");
            ll_bottom_right.setEnabled(false);
        }
    }

    @Override
    protected void httpResFail(String sign, Bundle bundle) {
        // Redraws the rows, which re-enables the like control that onClick disabled.
        if (sign.equals(HttpConstant.support_delete) || sign.equals(HttpConstant.support_add))
            commentAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Handles clicks coming from the comment adapter: R.id.ll_bottom opens every comment in
        // MoreCommentAc, and R.id.tv_parise toggles a like.
        if (v.getId() == R.id.ll_bottom) {
            Intent intent = new Intent(this, MoreCommentAc.class);
            intent.putExtra("action_id", getIntent().getIntExtra("id", 0));
            intent.putExtra("type_id", 1);
            intent.putExtra("star", false);
            startAc(intent);
        } else if (v.getId() == R.id.tv_parise) {
            if (PreUtil.getInstance().getBoolean("is_login", false)) {
                int tag = (Integer) v.getTag();
                Log.e("info", "Tag=" + tag);
                // Stays disabled until the server replies, so a second tap cannot send a duplicate
                // request.
                v.setEnabled(false);
                // One tag holds the pending row, so tapping another comment's like before the
                // reply overwrites it.
                lv_evaluation.setTag(tag + 1);
                if (commentAdapter.getItem(tag).getIs_support() == 0) {
                    PublicHttp.getInstance().supportAdd(commentAdapter.getItem(tag).getCid(), 5, handler);
                } else {
                    PublicHttp.getInstance().supportDelete(commentAdapter.getItem(tag).getCid(), 5, handler);
                }
            } else {
                // Unlike comments and signUp, this login starts without a request code, so the
                // like is not retried afterwards.
                startAc(LoginAc.class);
            }

        }
    }

    /**
     * WheelPopListen callback from ActivityPop; it opens SignUpAc with the loaded activity and
     * passes the chosen tag and value as "id" and "price".
     */
    @Override
    public void onClick(int tag, String value) {
        Intent intent = new Intent(this, SignUpAc.class);
        intent.putExtra("activity", activity);
        intent.putExtra("id", tag);
        intent.putExtra("price", value);
        startAc(intent);
    }
}
