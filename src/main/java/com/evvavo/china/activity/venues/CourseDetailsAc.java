/*
 * Loads one course with its comments, fills the detail screen and lets the user go on to order it.
 * The course id arrives as the int extra "id". The reply is kept in course, which submit reads to
 * start ConfirmOrderAc for a result. When that order screen returns RESULT_OK, this screen passes
 * RESULT_OK back to its own caller and closes.
 */
package com.evvavo.china.activity.venues;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.zy.imageloader.core.ImageLoader;
import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;

import com.bm.yogainchina.R;
import com.google.gson.reflect.TypeToken;
import com.evvavo.china.activity.base.BaseViewAc;
import com.evvavo.china.activity.integral.ConfirmOrderAc;
import com.evvavo.china.adapter.CourseComAdapter;
import com.evvavo.china.bean.BaseBean;
import com.evvavo.china.bean.Course;
import com.evvavo.china.http.Http;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.util.AdapterUtil;
import com.evvavo.china.util.ImageOptions;
import com.evvavo.china.util.Tools;
import com.evvavo.china.util.UserPre;
import com.evvavo.china.view.ExtraListView;
import com.evvavo.china.view.RoundImageView;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;

@SetContentView(R.layout.ac_course_details)
public class CourseDetailsAc extends BaseViewAc {
    @FindView
    private RoundImageView iv_head;
    @FindView
    private RatingBar rb_star;
    @FindView
    private TextView tv_course_name, tv_time, tv_class_room, tv_address, tv_introduce, tv_price,
            tv_name, tv_star, tv_seat;
    @FindView
    private View v_comment, v_intro;
    @FindView
    private LinearLayout ll_comment, ll_intro;
    @FindView
    private ExtraListView lv_comment;
    @FindView
    private Button btn_submit;

    /**
     * Set only by a successful reply that carried a course; submit does nothing while it is null.
     */
    private Course course;
    private CourseComAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("课程详情");
        getCourseWithComment();
        adapter = new CourseComAdapter(this);
        lv_comment.setAdapter(adapter);
    }

    // 课程详情
    private void getCourseWithComment() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("user_id", UserPre.getInstance().getMid());
        // The course id is read as an int extra and defaults to 0 when absent.
        params.put("cid", String.valueOf(getIntent().getIntExtra("id", 0)));
        Type type = new TypeToken<BaseBean<Course>>() {
        }.getType();
        Http.getInstance()
                .get(HttpConstant.getCourseWtihComents, params, type,
                        HttpConstant.getCourseWtihComents, handler);
    }

    @Override
    protected void httpResSuccess(String sign, Bundle bundle) {
        // A reply without a course leaves the screen unfilled and course unchanged.
        Course course = (Course) bundle.getSerializable("D");
        if (course != null) {
            this.course = course;
            tv_address.setText("详细地址：" + course.getAddress());
            tv_class_room.setText("授课教室：" + course.getClassroom());
            tv_course_name.setText(course.getCourse_name());
            tv_introduce.setText(course.getAttention());
            // An empty attention text hides the introduction section, both v_intro and ll_intro.
            if (Tools.isNull(course.getAttention())) {
                v_intro.setVisibility(View.GONE);
                ll_intro.setVisibility(View.GONE);
            }
            tv_name.setText(course.getName());
            // The price uses the "#0.00" pattern, so it shows two decimals; the star score below
            // uses "#0.0", so it shows one.
            tv_price.setText(
                    Tools.formatPrice(String.valueOf(course.getCourse_money()), "#0.00"));
            // Remaining seats are capacity less bookings; e.g. a sum of 20 and a make_number of 12
            // show 8.
            tv_seat.setText("剩余座位：" + (course.getSum() - course.getMake_number()));
            tv_star.setText(Tools.formatPrice(String.valueOf(course.getStar()), "#0.0"));
            tv_time.setText(
                    "上课时间：" + course.getDate() + " " + course.getStart_time() + "~" + course
                            .getEnd_time());
            // The same star value drives the bar's progress.
            rb_star.setProgress(course.getStar());

            // 加载网络头像
            ImageLoader.getInstance()
                    .displayImage(HttpConstant.IMG_URL + course.getHead_img_url(), iv_head,
                            ImageOptions.getHeadOptions());

            // 如果课程评论 大于 0 条展示评论
            if (course.getCommentList().size() > 0) {
                // The comment adapter's list is replaced, not appended.
                AdapterUtil.setAdapterList(course.getCommentList(), adapter, true);
                v_comment.setVisibility(View.VISIBLE);
                ll_comment.setVisibility(View.VISIBLE);
            } else {
                v_comment.setVisibility(View.GONE);
                ll_comment.setVisibility(View.GONE);
            }

            // 已预约时隐藏按钮，否则按课程状态设置按钮
            if (course.getIs_appointment() == 1) {
                btn_submit.setVisibility(View.GONE);
            } else {
                switch (course.getState()) {
                    // State 2 keeps the button but relabels it to resume payment; states 3, 4 and
                    // 5 fall through to hiding it, and any other state leaves the button as laid
                    // out.
                    case 2:
                        btn_submit.setText("继续支付");
                        break;
                    case 3:
                    case 4:

                    case 5:
                        btn_submit.setVisibility(View.GONE);
                        break;
                }
            }
        }
    }

    @Override
    protected void httpResFail(String sign, Bundle bundle) {

    }

    // 提交支付
    public void submit(View view) {
        Intent intent;
        // Does nothing until the course has loaded.
        if (course != null) {
            intent = new Intent(this, ConfirmOrderAc.class);
            // cid is passed on as a String, with the 0 default when the extra is missing; the
            // whole course object also travels as an extra.
            intent.putExtra("cid", String.valueOf(getIntent().getIntExtra("id", 0)));
            intent.putExtra("cname", getIntent().getStringExtra("cname"));
            intent.putExtra("price", String.valueOf(course.getCourse_money()));
            intent.putExtra("course", course);
            // Uses request code 1, although onActivityResult reacts to any code that returns
            // RESULT_OK.
            startAc(intent, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 下单页返回成功时结束本页面
        if(resultCode == RESULT_OK){
            // Passes the result up before finishing, so the screen that opened this one also sees
            // RESULT_OK.
            setResult(resultCode);
            finishAc();
        }
    }
}
