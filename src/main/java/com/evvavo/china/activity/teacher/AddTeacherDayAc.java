/*
 * Collects a schedule entry's time, place and content and posts it to the server for the user id
 * passed in the "id" extra. The time comes only from the DatePop picker, which calls back onClick
 * to fill et_time. The confirm button runs right, which checks the fields and sends the request.
 * On success the screen returns RESULT_OK to its caller and closes; on failure it stays open with
 * the input intact.
 */
package com.evvavo.china.activity.teacher;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;

import com.bm.yogainchina.R;
import com.evvavo.china.activity.base.BaseViewAc;
import com.evvavo.china.http.Http;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.pop.DatePop;
import com.evvavo.china.pop.WheelPopListen;

import java.util.LinkedHashMap;

@SetContentView(R.layout.ac_add_day)
public class AddTeacherDayAc extends BaseViewAc implements WheelPopListen {

    @FindView
    private TextView et_time;
    @FindView
    private EditText et_address;
    @FindView
    private EditText et_content;
    private DatePop datePop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("新增日程");
        setRightText(R.string.btn_confirm);

        // Tag 1 is what the picker hands back to onClick, which ignores it because this screen has
        // only one picker.
        datePop = new DatePop(this, 1, this);
    }

    public void time(View view) {
        datePop.show(view);
    }

    @Override
    public void right(View v) {
        // Fields are checked in screen order and only the first empty one is reported, so a form
        // missing both time and address shows just the time message.
        if (et_time.length() == 0) {
            showToast("请输入日程时间");
        } else if (et_address.length() == 0) {
            showToast("请输入日程地点");
        } else if (et_content.length() == 0) {
            showToast("请输入日程内容");
        } else {
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            // A missing "id" extra falls back to 0, which is still sent, as "0".
            params.put("user_id", String.valueOf(this.getIntent().getIntExtra("id", 0)));
            params.put("content", et_content.getText().toString());
            params.put("address", et_address.getText().toString());
            params.put("create_date", et_time.getText().toString());
            Http.getInstance().post(true, HttpConstant.tend_add, params, Http.defaultType, handler);
        }
    }

    @Override
    protected void httpResSuccess(String sign, Bundle b) {
        setResult(RESULT_OK);
        finishAc();
    }

    @Override
    protected void httpResFail(String sign, Bundle b) {
    }

    @Override
    public void onClick(int tag, String date) {
        et_time.setText(date);
    }
}
