/*
 * Signs the user up for an event at a chosen place. The form is prefilled with the stored real
 * name and account. submit checks the name and phone, then posts the event aid, place id, price
 * and contact details. The reply's order decides the path: payment under request code 0x10010, or
 * straight to the success screen. A paid RESULT_OK return also reaches success().
 */
package com.evvavo.china.activity.venues;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;

import com.bm.yogainchina.R;
import com.google.gson.reflect.TypeToken;
import com.evvavo.china.activity.appointment.AppointmentSuccessAc;
import com.evvavo.china.activity.base.BaseViewAc;
import com.evvavo.china.activity.integral.PayActivity;
import com.evvavo.china.bean.Activity;
import com.evvavo.china.bean.BaseBean;
import com.evvavo.china.bean.Order;
import com.evvavo.china.http.Http;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.util.Tools;
import com.evvavo.china.util.UserPre;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;

/**
 * 活动报名："activity" 为活动，"id" 为所选场地，"price" 为其报名费；有费用时先支付，再进入预约成功
 */
@SetContentView(R.layout.ac_activity_sign_up)
public class SignUpAc extends BaseViewAc {
    @FindView
    private TextView tv_title_name, tv_time, tv_price;
    @FindView
    private EditText et_name, et_tel;
    private Activity activity;
    private Order order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("活动报名");
        activity = (Activity) getIntent().getSerializableExtra("activity");
        tv_title_name.setText(activity.getTitle());
        tv_time.setText("活动时间：" + activity.getStart_time());
        // The "price" extra is shown as passed, without formatting, and the same string is later
        // sent as "money".
        tv_price.setText("报名费：￥" + getIntent().getStringExtra("price"));
        et_name.setText(UserPre.getInstance().getReal_name());
        et_tel.setText(UserPre.getInstance().getAccount());
    }

    public void submit(View v) {
        // The name must be non-empty after trimming, and the phone must pass validatePhone; the
        // trimmed values are what gets sent.
        if (et_name.getText().toString().trim().length() == 0) {
            showToast("请输入您的姓名");
        } else if (!Tools.validatePhone(et_tel.getText().toString().trim())) {
            showToast(R.string.input_correct_tel);
        } else {
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            map.put("user_id", UserPre.getInstance().getMid());
            map.put("aid", String.valueOf(activity.getAid()));
            // A missing "id" extra sends place_id 0.
            map.put("place_id", String.valueOf(getIntent().getIntExtra("id", 0)));
            map.put("money", getIntent().getStringExtra("price"));
            map.put("name", et_name.getText().toString().trim());
            map.put("tell", et_tel.getText().toString().trim());
            Type type = new TypeToken<BaseBean<Order>>() {
            }.getType();
            // No sign is passed here. httpResSuccess handles only this one reply, so it never
            // reads the sign.
            Http.getInstance().post(true, HttpConstant.activity_apply, map, type, handler);
        }
    }

    @Override
    protected void httpResSuccess(String sign, Bundle bundle) {
        order = (Order) bundle.getSerializable("D");
        // Payment is needed only when pay_integral is non-empty and parses above zero; e.g. "0.00"
        // goes straight to success().
        if (order != null && !Tools.isNull(order.getPay_integral()) && Double.parseDouble(order.getPay_integral()) > 0) {
            Intent intent = new Intent(this, PayActivity.class);
            intent.putExtra("order", order);
            intent.putExtra("subject", "活动报名");
            startAc(intent, 0x10010);
        } else
            success();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result, including a cancelled payment, keeps the form open for another try.
        if (requestCode == 0x10010 && resultCode == RESULT_OK)
            success();
    }

    private void success() {
        Intent intent = new Intent(this, AppointmentSuccessAc.class);
        intent.putExtra("activity", activity);
        // order is null when the reply held none, which gives id 0.
        intent.putExtra("id", order == null ? 0 : order.getOrder_id());
        intent.putExtra("tel", activity.getContact_tell());
        startAc(intent);
        // Finishing removes the form, so back from the success screen skips it.
        finishAc();
    }
}
