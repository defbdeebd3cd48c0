/*
 * Shows one message's content, title and send time. With an id extra it fetches the message by
 * message_id and fills the views from the reply. Otherwise it uses the Message passed as the msg
 * extra, which is how MessageAc opens it.
 */
package com.evvavo.china.activity.home;

import android.os.Bundle;
import android.widget.TextView;

import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;

import com.bm.yogainchina.R;
import com.google.gson.reflect.TypeToken;
import com.evvavo.china.activity.base.BaseViewAc;
import com.evvavo.china.bean.BaseBean;
import com.evvavo.china.bean.Message;
import com.evvavo.china.http.Http;
import com.evvavo.china.http.config.HttpConstant;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;

/**
 * 消息详情
 */
@SetContentView(R.layout.ac_msg_detail)
public class MsgDetailAc extends BaseViewAc {

    @FindView
    private TextView tv_content;
    @FindView
    private TextView tv_msg_title;
    @FindView
    private TextView tv_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("消息详情");
        if (getIntent().hasExtra("id")) {
            getMsgDetail();
        } else {
            initUi((Message) getIntent().getSerializableExtra("msg"));
        }
    }

    private void getMsgDetail() {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("message_id", getIntent().getStringExtra("id"));
        Type type = new TypeToken<BaseBean<Message>>() {
        }.getType();
        Http.getInstance().get(HttpConstant.messageDetail, params, type, HttpConstant.messageDetail, handler);
    }

    @Override
    protected void httpResSuccess(String sign, Bundle bundle) {
        // This screen sends at most one request, so the sign is not checked.
        initUi((Message) bundle.getSerializable("D"));
    }

    private void initUi(Message message) {
        tv_content.setText(message.getContent());
        // Only type 2 messages show their own title; every other type shows the app name.
        if (message.getType() == 2) {
            tv_msg_title.setText(message.getTitle());
        } else {
            tv_msg_title.setText(getResources().getString(R.string.app_name));
        }
        // Send time is shown exactly as the Message holds it, with no formatting here.
        tv_time.setText(message.getSend_time());
    }

    @Override
    protected void httpResFail(String sign, Bundle bundle) {

    }

}
