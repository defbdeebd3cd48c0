/*
 * Shows the current month's sign-in calendar and lets the user sign in. getCalendar fetches a
 * CalendarBean. Its server time picks the month shown, and its state disables the button once the
 * user has signed. initData then builds the grid as blank leading cells followed by the day
 * numbers. signUp posts the sign-in, and its reply shows a dialog with the streak count and points
 * earned, then calls getCalendar again. httpResSuccess tells the two replies apart by sign.
 */
package com.evvavo.china.activity.mine;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;

import com.bm.yogainchina.R;
import com.google.gson.reflect.TypeToken;
import com.evvavo.china.activity.base.BaseViewAc;
import com.evvavo.china.adapter.SignAdapter;
import com.evvavo.china.bean.BaseBean;
import com.evvavo.china.bean.CalendarBean;
import com.evvavo.china.http.Http;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.pop.OneBtnDialog;
import com.evvavo.china.util.TimeUtil;
import com.evvavo.china.util.Tools;
import com.evvavo.china.util.UserPre;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;

/**
 * 日历签到
 */
@SetContentView(R.layout.ac_sign)
public class SignUpAc extends BaseViewAc {
    @FindView
    private LinearLayout ll_week;
    @FindView
    private TextView tv_month;
    @FindView
    private GridView gv_day;
    @FindView
    private Button btn_sign;
    private SignAdapter adapter;
    private OneBtnDialog dialog;
    /**
     * Grid cells in order. Null entries are blanks before day 1, and the rest are day numbers as
     * text.
     */
    private ArrayList<String> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("每日签到");
        initWeek();
        adapter = new SignAdapter(this);
        gv_day.setAdapter(adapter);
        dialog = new OneBtnDialog(this, null);
        getCalendar();
    }

    /**
     * 签到
     *
     * @param view
     */
    public void signUp(View view) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("user_id", UserPre.getInstance().getMid());
        Type type = new TypeToken<BaseBean<Integer>>() {
        }.getType();
        Http.getInstance().post(true, HttpConstant.goSign, params, type, handler);
    }

    /**
     * 获取当前月的签到情况
     */
    private void getCalendar() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("user_id", UserPre.getInstance().getMid());
        Type type = new TypeToken<BaseBean<CalendarBean>>() {
        }.getType();
        // The calendar request passes its endpoint as the sign, while the sign-in post passes
        // none. httpResSuccess treats any sign other than getSignCalendar as the sign-in reply.
        Http.getInstance().get(true, HttpConstant.getSignCalendar, params, type, HttpConstant.getSignCalendar, handler);
    }

    /**
     * 根据签到情况显示日历
     *
     * @param time
     */
    private void initData(long time) {
        list.clear();
        Date date = new Date(time);
        tv_month.setText(TimeUtil.format(date, "yyyy年MM月"));
        int year = Integer.parseInt(TimeUtil.format(date, "yyyy"));
        int month = Integer.parseInt(TimeUtil.format(date, "MM"));
        // Adds as many null cells as getDayOfFirst returns, so day 1 lands under that column of
        // the header row, where column 0 is "日". For example, an offset of 3 gives three blanks
        // and then "1".
        for (int i = 0; i < Tools.getDayOfFirst(year, month); i++) {
            list.add(null);
        }
        // Adds day numbers from 1 through getMonthDay inclusive, for example "1" to "31".
        for (int i = 1; i < Tools.getMonthDay(year, month) + 1; i++) {
            list.add(String.valueOf(i));
        }
        adapter.setList(list);
    }

    /**
     * 初始化周时间
     */
    private void initWeek() {
        for (int i = 0; i < 7; i++) {
            TextView tv = new TextView(this);
            // Width 0 with weight 1 makes the seven labels share the row equally, matching the
            // grid's columns.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.weight = 1;
            tv.setLayoutParams(params);
            // Column 0 is labelled "日", and columns 1 to 6 take their text from
            // Tools.num4Chines(i).
            if (i == 0)
                tv.setText("日");
            else
                tv.setText(Tools.num4Chines(i));
            tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            tv.setTextColor(getResources().getColor(R.color.tv_grey));
            ll_week.addView(tv);
        }
    }

    @Override
    protected void httpResSuccess(String sign, Bundle bundle) {
        if (sign.equals(HttpConstant.getSignCalendar)) {
            CalendarBean bean = (CalendarBean) bundle.getSerializable("D");
            // Once the server reports today as signed, the button is relabelled and disabled.
            if (bean.isState()) {
                btn_sign.setText("已签到");
                btn_sign.setEnabled(false);
            }
            initData(bean.getNow_time());
            adapter.setSign_day(bean.getSign_day());
        } else {
            // A positive count earns 5 points, and 0 earns 15 points with the count shown as 7.
            // For example, 3 shows "3天" and 5 points, while 0 shows "7天" and 15 points.
            Integer days = bundle.getInt("D");
            int integral = 5;
            if (days > 0) {
                integral = 5;
            } else {
                integral = 15;
            }
            days = days == 0 ? 7 : days;
            dialog.show("您本周期累计签到" + days + "天,本次签到获取积分" + integral + "积分", "确定");
            // Reloads the calendar so today's sign-in shows and the button gets disabled.
            getCalendar();
        }
    }

    @Override
    protected void httpResFail(String sign, Bundle bundle) {

    }

}
