/*
 * Shows one venue's details fetched from the server and routes the user to related screens. The
 * venue id comes from the "id" intent extra. getCommercialDetail runs on every onResume, and its
 * success result feeds initCommercial, which fills the coach grid, the activity list, a few
 * comments and the header fields. Several views carry state in their tags: the activity list holds
 * the full activity list, the comment list holds the position being liked, tv_more holds the venue
 * cid and tv_experience_class holds the course price. A venue membership flag is written back into
 * the activity's own intent as "isMy", which then switches the two bottom buttons to member
 * screens.
 */
package com.evvavo.china.activity.venues;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.zy.imageloader.core.ImageLoader;
import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;

import com.bm.yogainchina.R;
import com.google.gson.reflect.TypeToken;
import com.evvavo.china.activity.WebOrTextAc;
import com.evvavo.china.activity.activity.ActivityDetailAc;
import com.evvavo.china.activity.base.BaseViewAc;
import com.evvavo.china.activity.commend.CommendDetailAc;
import com.evvavo.china.activity.commend.MoreCommentAc;
import com.evvavo.china.activity.login.LoginAc;
import com.evvavo.china.activity.mine.OpenMemberAc;
import com.evvavo.china.activity.teacher.AllTeacherAc;
import com.evvavo.china.activity.teacher.PhotoAlbumAc;
import com.evvavo.china.activity.teacher.TeacherInfoAc;
import com.evvavo.china.adapter.EvaluationAdapter;
import com.evvavo.china.adapter.HallAcAdapter;
import com.evvavo.china.adapter.HallTeacherAdapter;
import com.evvavo.china.bean.Activity;
import com.evvavo.china.bean.BaseBean;
import com.evvavo.china.bean.Comment;
import com.evvavo.china.bean.Commercial;
import com.evvavo.china.http.Http;
import com.evvavo.china.http.PublicHttp;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.util.AppContact;
import com.evvavo.china.util.PreUtil;
import com.evvavo.china.util.Tools;
import com.evvavo.china.util.UserPre;
import com.evvavo.china.view.ExtraGridView;
import com.evvavo.china.view.ExtraListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;

@SetContentView(R.layout.ac_hall_detail)
public class HallAc extends BaseViewAc implements AdapterView.OnItemClickListener, View.OnClickListener {
    @FindView
    private ScrollView sv;
    @FindView
    private LinearLayout ll_bottom, ll_coach;
    @FindView
    private ImageView iv_img;
    @FindView
    private RelativeLayout rl_img;
    @FindView
    private TextView tv_business_day, tv_business_hours, tv_more, tv_phone_number, tv_count, tv_address, tv_name, tv_experience_class, tv_open_member;
    @FindView
    private ExtraGridView gv_coach;
    @FindView
    private ExtraListView lv_activity, lv_evaluation;
    @FindView
    private RatingBar rb_star;
    private HallTeacherAdapter teacherAdapter;
    /**
     * Comments shown on the page; the like toggles index into it by position.
     */
    private EvaluationAdapter commentAdapter;
    private HallAcAdapter acAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.hall_detail);
        iv_img.setFocusableInTouchMode(true);
        iv_img.setFocusable(true);
        iv_img.requestFocus();
        // initAdapter creates acAdapter, so it must run before acAdapter is configured below.
        initAdapter();
        auto();
        // Clicks from the activity adapter arrive in onClick. setShow(true) is the state in which
        // initCommercial shortens the activity list.
        acAdapter.setOnClickListener(this);
        acAdapter.setShow(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume, including the first one right after onCreate.
        getCommercialDetail();
    }

    private void initAdapter() {
        teacherAdapter = new HallTeacherAdapter(this);
        gv_coach.setAdapter(teacherAdapter);

        acAdapter = new HallAcAdapter(this);
        acAdapter.setBottom("展开全部");
        lv_activity.setAdapter(acAdapter);

        commentAdapter = new EvaluationAdapter(this);
        lv_evaluation.setAdapter(commentAdapter);

        gv_coach.setOnItemClickListener(this);
        lv_evaluation.setOnItemClickListener(this);
        lv_activity.setOnItemClickListener(this);

        initBottom();
    }

    private void initBottom() {
        View bottom = getLayoutInflater().inflate(R.layout.item_bottom, null);
        // The footer gets the ll_bottom id so onClick routes it to that case. Its tag "aa" is not
        // "activity", so tapping it opens the full comment list.
        bottom.setId(R.id.ll_bottom);
        bottom.setTag("aa");
        bottom.setOnClickListener(this);
        lv_evaluation.addFooterView(bottom);
    }

    public void map(View view) {
        Intent intent = new Intent(this, WebOrTextAc.class);
        intent.putExtra("title", tv_name.getText().toString());
        intent.putExtra("isWeb", true);
        // The venue id from the intent is appended to the map URL and handed to WebOrTextAc as a
        // web page titled with the venue name.
        intent.putExtra("url", HttpConstant.map + getIntent().getStringExtra("id"));
        startAc(intent);
    }

    private void getCommercialDetail() {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("cid", getIntent().getStringExtra("id"));
        // user_id is sent only when logged in.
        if (PreUtil.getInstance().getBoolean("is_login", false))
            map.put("user_id", UserPre.getInstance().getMid());

        Type type = new TypeToken<BaseBean<Commercial>>() {
        }.getType();
        // The first argument is true only while no address has been displayed, so only the first
        // load passes true and later refreshes pass false.
        Http.getInstance().get(Tools.isNull(tv_address.getText().toString()), HttpConstant.getCommercialDetail, map, type, HttpConstant.getCommercialDetail, handler);
    }

    private void auto() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rl_img.getLayoutParams();
        // Sizes the image box from the screen width with integer math. For SCREEN_W 1080, height
        // is 1080*188/640 = 317 and width is 1080*182/640 = 307.
        params.height = AppContact.SCREEN_W * 188 / 640;
        params.width = AppContact.SCREEN_W * 182 / 640;
        rl_img.setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_bottom:
                // For the activity tag, the full list saved in initCommercial replaces the
                // shortened one, and setShow(false) marks the list as expanded. Nothing happens if
                // no list was saved.
                if (v.getTag().equals("activity")) {
                    if (lv_activity.getTag() != null) {
                        ArrayList<Activity> list = (ArrayList<Activity>) lv_activity.getTag();
                        acAdapter.setShow(false);
                        acAdapter.setList(list);
                    }
                } else {
                    Intent intent = new Intent(this, MoreCommentAc.class);
                    // The "id" extra must parse as an int; it is passed along with type 9 and the
                    // isHall flag.
                    intent.putExtra("action_id", Integer.parseInt(getIntent().getStringExtra("id")));
                    intent.putExtra("type", 9);
                    intent.putExtra("isHall", true);
                    startAc(intent);
                }
                break;
            case R.id.tv_parise:
                if (PreUtil.getInstance().getBoolean("is_login", false)) {
                    // The tapped button is disabled and its position saved on lv_evaluation, which
                    // httpResSuccess reads to update that comment.
                    v.setEnabled(false);
                    int position = (int) v.getTag();
                    lv_evaluation.setTag(position);
                    // is_support 0 means the comment is not yet liked, so a tap adds the like;
                    // otherwise the tap removes it.
                    if (commentAdapter.getItem(position).getIs_support() == 0) {
                        PublicHttp.getInstance().supportAdd(commentAdapter.getItem(position).getCid(), 5, handler);
                    } else {
                        PublicHttp.getInstance().supportDelete(commentAdapter.getItem(position).getCid(), 5, handler);
                    }
                } else {
                    // When not logged in, the login screen is opened for a result instead.
                    startAc(new Intent(this, LoginAc.class), 13107);
                }
                break;
            case R.id.iv_img:
                Intent albumIntent = new Intent(this, PhotoAlbumAc.class);
                albumIntent.putExtra("id", getIntent().getStringExtra("id"));
                startAc(albumIntent);
                break;
            case R.id.tv_phone_number:
                // Dials only when a number is displayed, and dials the displayed number.
                if (tv_phone_number.length() > 0) {
                    checkPermission();
                }
                break;
            case R.id.tv_experience_class:
                if (PreUtil.getInstance().getBoolean("is_login", false)) {
                    Intent intent;
                    // isMy selects the membership screen. Everyone else gets the trial-class form,
                    // with the price that initCommercial stored in this view's tag, turned into
                    // text by String.valueOf.
                    if (getIntent().getBooleanExtra("isMy", false)) {
                        intent = new Intent(this, OpenMemberAc.class);
                        intent.putExtra("tel", tv_phone_number.getText().toString());
                        intent.putExtra("name", tv_name.getText().toString());
                    } else {
                        intent = new Intent(this, ApplyExpAc.class);
                        intent.putExtra("tel", tv_phone_number.getText().toString());
                        intent.putExtra("price", String.valueOf(v.getTag()));
                        intent.putExtra("name", tv_name.getText().toString());
                    }

                    intent.putExtra("id", getIntent().getStringExtra("id"));
                    startAc(intent);
                } else {
                    startAc(new Intent(this, LoginAc.class), 65670);
                }
                break;
            case R.id.tv_open_member:
                Intent memberIntent;
                // Members go to course booking with only the venue id; others go to the membership
                // screen with the phone and name.
                if (getIntent().getBooleanExtra("isMy", false)) {
                    memberIntent = new Intent(this, CourseBookingAc.class);
                } else {
                    memberIntent = new Intent(this, OpenMemberAc.class);
                    memberIntent.putExtra("tel", tv_phone_number.getText().toString());
                    memberIntent.putExtra("name", tv_name.getText().toString());
                }
                memberIntent.putExtra("id", getIntent().getStringExtra("id"));
                startAc(memberIntent);
                break;
            case R.id.tv_more:
                Intent teachersIntent = new Intent(this, AllTeacherAc.class);
                // tv_more's tag is the venue cid set in initCommercial.
                teachersIntent.putExtra("id", tv_more.getTag().toString());
                startAc(teachersIntent);
                break;
        }
    }

    private void checkPermission() {
        // From API 23 the CALL_PHONE permission is checked at run time. If it is missing, it is
        // requested and the call continues in onRequestPermissionsResult. Below 23 the call is
        // placed directly.
        if (Build.VERSION.SDK_INT >= 23) {
            int callPermission = checkSelfPermission(Manifest.permission.CALL_PHONE);
            if (callPermission == PackageManager.PERMISSION_GRANTED) {
                Tools.callPhone(HallAc.this, tv_phone_number.getText().toString());
            } else {
                requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 65552);
            }
        } else
            Tools.callPhone(HallAc.this, tv_phone_number.getText().toString());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Dials only when the first result for this request is granted.
        if (requestCode == 65552 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Tools.callPhone(HallAc.this, tv_phone_number.getText().toString());
        }
    }

    @Override
    protected void httpResSuccess(String sign, Bundle bundle) {
        if (sign.equals(HttpConstant.getCommercialDetail)) {
            // The response body is read from key "D"; a null body leaves the screen as it was.
            Commercial commercial = (Commercial) bundle.getSerializable("D");
            if (commercial != null) {
                initCommercial(commercial);
            }
        } else if (sign.equals(HttpConstant.support_delete) || sign.equals(HttpConstant.support_add)) {
            // Like and unlike successes both toggle the comment at the saved position locally. A
            // comment with support 4 and is_support 0 becomes 5 and 1, and the next toggle undoes
            // it.
            int position = (int) lv_evaluation.getTag();
            Comment comment = commentAdapter.getItem(position);
            if (comment.getIs_support() == 0) {
                comment.setSupport(comment.getSupport() + 1);
                comment.setIs_support(1);
            } else {
                comment.setIs_support(0);
                comment.setSupport(comment.getSupport() - 1);
            }
            commentAdapter.notifyDataSetChanged();
        }
    }

    private void initCommercial(Commercial commercial) {
        tv_more.setTag(commercial.getCid());
        // The flag is only ever set to true here, so once a venue reports membership the screen
        // stays in member mode for later refreshes.
        if (commercial.getIs_member().equals("1")) {
            getIntent().putExtra("isMy", true);
        }

        // The list and header sections are skipped when the displayed address text equals the
        // returned address.
        if (!tv_address.getText().equals(commercial.getAddress())) {
            if (commercial.getTeacherList() != null && commercial.getTeacherList().size() > 0) {
                teacherAdapter.setList(commercial.getTeacherList());
            } else ll_coach.setVisibility(View.GONE);

            if (commercial.getActivityList() != null && commercial.getActivityList().size() > 0) {
                // A copy of the full list is saved on lv_activity before the adapter's list is
                // shortened, for the expand click in onClick.
                ArrayList<Activity> list = new ArrayList<>();
                list.addAll(commercial.getActivityList());
                lv_activity.setTag(list);
                // Only while collapsed and with more than two activities is the list passed to
                // Tools.removeList with 2 and a null row appended. For five activities, the
                // adapter gets the shortened list plus that null row.
                if (commercial.getActivityList().size() > 2 && acAdapter.isShow()) {
                    Tools.removeList(commercial.getActivityList(), 2);
                    commercial.getActivityList().add(null);
                }
                acAdapter.setList(commercial.getActivityList());
            } else lv_activity.setVisibility(View.GONE);

            if (commercial.getCommentList() != null && commercial.getCommentList().size() > 0) {
                // Comments go through Tools.removeList with 3 before display; with no comments the
                // bottom area is hidden.
                Tools.removeList(commercial.getCommentList(), 3);
                commentAdapter.setList(commercial.getCommentList());
            } else ll_bottom.setVisibility(View.GONE);

            // The cover loads only while the name is still empty, which is only before the first
            // fill, since the name is set just below.
            if (tv_name.getText().length() == 0) {
                ImageLoader.getInstance().displayImage(HttpConstant.IMG_URL + commercial.getCover_img_url(), iv_img);
            }
            tv_address.setText(commercial.getAddress());
            tv_business_hours.setText("营业时间：" + commercial.getTrading_time());
            // The trading days are wrapped in parentheses, or cleared when empty.
            if (!Tools.isNull(commercial.getTrading_date())) {
                tv_business_day.setText("(" + commercial.getTrading_date() + ")");
            } else tv_business_day.setText("");
            tv_name.setText(commercial.getCname());
            tv_experience_class.setTag(commercial.getCourse_price());
            tv_phone_number.setText(commercial.getPhone());
            rb_star.setProgress(commercial.getStar());
            tv_count.setText(commercial.getPicture_num() + "张");
        }
        // Member mode relabels both buttons. Otherwise, an already requested trial disables the
        // trial button and shows it as applied.
        if (getIntent().getBooleanExtra("isMy", false)) {
            tv_experience_class.setText("开卡续卡");
            tv_open_member.setText("预约课程");
        } else if (commercial.getIs_experience() == 1) {
            tv_experience_class.setEnabled(false);
            tv_experience_class.setText("已申请");
            tv_experience_class.setBackgroundResource(R.drawable.btn_bg_grey_frame_green_point);
        }
    }

    @Override
    protected void httpResFail(String sign, Bundle bundle) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        switch (parent.getId()) {
            case R.id.gv_coach:
                intent.setClass(this, TeacherInfoAc.class);
                // The coach's mid is parsed to an int for the teacher screen.
                intent.putExtra("id", Integer.parseInt(teacherAdapter.getItem(position).getMid()));
                startAc(intent);
                break;
            case R.id.lv_evaluation:
                intent.setClass(this, CommendDetailAc.class);
                intent.putExtra("id", commentAdapter.getItem(position).getCid());
                // Opens the comment detail with a shared-element transition from the tapped row,
                // using the transition name from R.string.trans_anim.
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, view, getStr4Res(R.string.trans_anim));
                ActivityCompat.startActivity(this, intent, options.toBundle());
                break;
            case R.id.lv_activity:
                intent.setClass(this, ActivityDetailAc.class);
                intent.putExtra("id", acAdapter.getItem(position).getAid());
                startAc(intent);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            }
        }
    }

}
