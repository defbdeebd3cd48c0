/*
 * Feedback form: submit posts the entered text together with the user id, and on success shows the
 * server's message and closes the screen; a failed request does nothing.
 */
package com.evvavo.china.activity.mine.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;

import com.bm.yogainchina.R;
import com.evvavo.china.activity.base.BaseViewAc;
import com.evvavo.china.http.Http;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.util.UserPre;

import java.util.LinkedHashMap;

@SetContentView(R.layout.ac_feed_back)
public class FeedBackAc extends BaseViewAc {
    
    @FindView
    private EditText et_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.feedback);
    }

    public void submit(View v){
        // The trimmed text must not be empty, yet the untrimmed text is what gets sent.
        if (et_content.getText().toString().trim().length() > 0) {
            LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
            params.put("user_id", UserPre.getInstance().getMid());
            params.put("content", et_content.getText().toString());
            Http.getInstance().post(true, HttpConstant.suggestion_add, params, Http.defaultType,
                    handler);
        } else {
            showToast("请输入您的反馈内容");
        }
    }
    
    @Override
    protected void httpResSuccess(String sign, Bundle bundle) {
        // "M" holds the server's message text.
        showToast(bundle.getString("M"));
        finishAc();
    }
    
    @Override
    protected void httpResFail(String sign, Bundle bundle) {}

}
