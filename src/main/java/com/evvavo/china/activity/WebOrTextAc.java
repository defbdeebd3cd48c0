/*
 * Shows either a web page or plain text, chosen by the "isWeb" extra, under the title from
 * "title". In web mode a non-null "url" is loaded; otherwise "data" is rendered as HTML. In text
 * mode "data" goes into the text view and the web view is hidden.
 */
package com.evvavo.china.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;

import com.bm.yogainchina.R;
import com.evvavo.china.activity.base.BaseViewAc;

/**
 * 网页(isWeb：url，或 data 的 html)或文字(data)
 */
@SetContentView(R.layout.ac_web_or_text)
public class WebOrTextAc extends BaseViewAc {
    @FindView
    private WebView wv_main;
    @FindView
    private TextView tv_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent it = getIntent();
        setTitle(it.getStringExtra("title"));
        String url = it.getStringExtra("url"), data = it.getStringExtra("data");
        // Hiding the text view's parent removes its whole container from the layout, not just the
        // text.
        if (it.getBooleanExtra("isWeb", false)) {
            ((View) tv_content.getParent()).setVisibility(View.GONE);
            wv_main.getSettings().setJavaScriptEnabled(true);
            // A plain WebViewClient keeps link navigation inside this web view instead of handing
            // it to another app.
            wv_main.setWebViewClient(new WebViewClient());
            if (url != null)
                wv_main.loadUrl(url);
            else
                wv_main.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
        } else {
            wv_main.setVisibility(View.GONE);
            tv_content.setText(data);
        }
    }
}
