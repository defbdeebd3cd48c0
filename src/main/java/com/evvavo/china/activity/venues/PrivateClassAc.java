/*
 * Books a private lesson for course "id". onCreate sends two GET requests with the same params:
 * one for the course and its teacher, one for bookable time slots. httpResSuccess tells the
 * replies apart by sign. submit posts the chosen slot, and the booking reply either opens payment
 * or goes straight to the success screen. Login and payment return through onActivityResult.
 */
package com.evvavo.china.activity.venues;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.zy.imageloader.core.ImageLoader;
import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;

import com.bm.yogainchina.R;
import com.google.gson.reflect.TypeToken;
import com.evvavo.china.activity.appointment.AppointmentSuccessAc;
import com.evvavo.china.activity.base.BaseViewAc;
import com.evvavo.china.activity.integral.PayActivity;
import com.evvavo.china.activity.login.LoginAc;
import com.evvavo.china.adapter.PrivateTimesAdapter;
import com.evvavo.china.bean.BaseBean;
import com.evvavo.china.bean.Course;
import com.evvavo.china.bean.Order;
import com.evvavo.china.bean.TimeBean;
import com.evvavo.china.http.Http;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.util.AdapterUtil;
import com.evvavo.china.util.ImageOptions;
import com.evvavo.china.util.PreUtil;
import com.evvavo.china.util.Tools;
import com.evvavo.china.util.UserPre;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 私教课预约："id" 为私教课程 cid；选择可约时段后预约，有费用时先支付，再进入预约成功
 */
@SetContentView(R.layout.ac_private_class)
public class PrivateClassAc extends BaseViewAc implements AdapterView.OnItemClickListener {
    @FindView
    private ImageView iv_head;
    @FindView
    private TextView tv_name, tv_course_name, tv_length, tv_price;
    @FindView
    private RatingBar rb_star;
    @FindView
    private GridView gv_time;
    private PrivateTimesAdapter adapter;
    /**
     * Filled by the course reply. submit refuses to book until it is set, and writes the chosen
     * slot into it before posting.
     */
    private Course course;
    /**
     * Set by the booking reply; its order_id goes to the success screen, or 0 when absent.
     */
    private Order order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("私教预约");
        adapter = new PrivateTimesAdapter(this);
        gv_time.setAdapter(adapter);
        gv_time.setOnItemClickListener(this);
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("user_id", UserPre.getInstance().getMid());
        // A missing "id" extra sends cid 0.
        params.put("cid", String.valueOf(getIntent().getIntExtra("id", 0)));
        Type type = new TypeToken<BaseBean<Course>>() {
        }.getType();
        // The endpoint constant doubles as the sign, so httpResSuccess can compare against it.
        Http.getInstance().get(true, HttpConstant.getCourseWtihComents, params, type, HttpConstant.getCourseWtihComents, handler);
        type = new TypeToken<BaseBean<ArrayList<TimeBean>>>() {
        }.getType();
        Http.getInstance().get(HttpConstant.getPrivateTimes, params, type, HttpConstant.getPrivateTimes, handler);
    }

    @Override
    protected void httpResSuccess(String sign, Bundle bundle) {
        // The two loading replies are matched by sign; any other sign is the booking reply from
        // private_add.
        if (sign.equals(HttpConstant.getCourseWtihComents)) {
            course = (Course) bundle.getSerializable("D");
            if (course == null)
                return;
            ImageLoader.getInstance().displayImage(HttpConstant.IMG_URL + course.getHead_img_url(), iv_head,
                    ImageOptions.getHeadOptions());
            tv_name.setText(course.getTeacher_name());
            tv_course_name.setText(course.getCourse_name());
            tv_length.setText("时长:" + course.getTimes() + "分钟  " + course.getDate());
            // Formatted with #0.00, e.g. 120 shows as ￥120.00 and 0.5 as ￥0.50.
            tv_price.setText("￥" + Tools.formatPrice(String.valueOf(course.getCourse_money()), "#0.00"));
            rb_star.setProgress(course.getStar());
        } else if (sign.equals(HttpConstant.getPrivateTimes)) {
            // Passing true clears the list, so the slots replace any already shown.
            AdapterUtil.setAdapterList((ArrayList<TimeBean>) bundle.getSerializable("D"), adapter, true);
        } else {
            order = (Order) bundle.getSerializable("D");
            // Payment is needed only when pay_integral is non-empty and parses above zero; e.g.
            // "0" goes straight to success().
            if (order != null && !Tools.isNull(order.getPay_integral()) && Double.parseDouble(order.getPay_integral()) > 0) {
                Intent intent = new Intent(this, PayActivity.class);
                intent.putExtra("order", order);
                intent.putExtra("subject", "预约" + course.getCourse_name());
                // 0x10010 marks the payment result in onActivityResult.
                startAc(intent, 0x10010);
            } else
                success();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Slots that can't be selected ignore taps. Otherwise the choice is single: every slot is
        // unchecked before the tapped one is checked.
        if (!adapter.getItem(position).isCanSelect())
            return;
        for (TimeBean bean : adapter.getList())
            bean.setChecked(false);
        adapter.getItem(position).setChecked(true);
        adapter.notifyDataSetChanged();
    }

    public void submit(View v) {
        // A logged-out user goes to login with code 0x10000; a RESULT_OK return calls submit
        // again, so booking continues.
        if (!PreUtil.getInstance().getBoolean("is_login", false)) {
            startAc(new Intent(this, LoginAc.class), 0x10000);
            return;
        }
        // The loop keeps the last checked slot; onItemClick leaves at most one checked.
        String time = null;
        if (adapter.getList() != null)
            for (TimeBean bean : adapter.getList())
                if (bean.isChecked())
                    time = bean.getTime();
        if (course == null) {
            showToast("获取课程失败");
        } else if (time == null) {
            showToast("请选择预约时段");
        } else {
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            map.put("user_id", UserPre.getInstance().getMid());
            map.put("course_id", String.valueOf(getIntent().getIntExtra("id", 0)));
            map.put("time", time);
            // Storing the time in the course lets the success screen receive it with "course".
            course.setStart_time(time);
            map.put("money", String.valueOf(course.getCourse_money()));
            Type type = new TypeToken<BaseBean<Order>>() {
            }.getType();
            Http.getInstance().post(true, HttpConstant.private_add, map, type, HttpConstant.private_add, handler);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-OK result, such as a cancelled payment or login, leaves the user on this screen.
        if (resultCode != RESULT_OK)
            return;
        if (requestCode == 0x10000)
            submit(null);
        else if (requestCode == 0x10010)
            success();
    }

    private void success() {
        Intent intent = new Intent(this, AppointmentSuccessAc.class);
        intent.putExtra("course", course);
        intent.putExtra("id", order == null ? 0 : order.getOrder_id());
        intent.putExtra("tel", course.getTell());
        startAc(intent);
        // Finishing means back from the success screen does not return to booking.
        finishAc();
    }
}
