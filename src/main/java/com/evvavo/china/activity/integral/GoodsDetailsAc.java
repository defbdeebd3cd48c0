/*
 * Shows one points-shop item. A WebView loads the item's description page while a detail request
 * fills an image carousel, the name, the remaining stock and the points price. Both use the item
 * id from the "id" extra, which defaults to 0. The parsed item is kept in a field so buy can hand
 * it to IntegralBuyAc, and until that response arrives buying does nothing. A user who is not
 * logged in is sent to LoginAc first, and an OK result from there runs the purchase again.
 */
package com.evvavo.china.activity.integral;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;

import com.bm.yogainchina.R;
import com.google.gson.reflect.TypeToken;
import com.evvavo.china.activity.base.BaseAc;
import com.evvavo.china.activity.login.LoginAc;
import com.evvavo.china.bean.BaseBean;
import com.evvavo.china.bean.Integral;
import com.evvavo.china.http.Http;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.util.AppContact;
import com.evvavo.china.util.PreUtil;
import com.evvavo.china.util.Tools;
import com.evvavo.china.util.VpUtil;
import com.evvavo.china.view.slidingPlayView.AbSlidingPlayView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;

@SetContentView(R.layout.ac_goods_detail)
public class GoodsDetailsAc extends BaseAc {

    @FindView
    private WebView wv;
    @FindView
    private TextView tv_name;
    @FindView
    private TextView tv_count;
    @FindView
    private TextView tv_integral;
    @FindView
    private AbSlidingPlayView vp_img;

    /**
     * Null until the detail response delivers a non-null item; buy checks it before opening the
     * purchase screen.
     */
    private Integral integral;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before any image is added, so the carousel already has its final height.
        autoScreen();

        getGoodDetail();

        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setDisplayZoomControls(false);
        // Loading the link in the same view and returning true keeps navigation inside this page
        // instead of handing the URL to another app.
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        wv.loadUrl(HttpConstant.goodsDetailPage + "?gid=" + getIntent().getIntExtra("id", 0));
    }

    public void back(View view) {
        finishAc();
    }

    public void buy(View view) {
        if (PreUtil.getInstance().getBoolean("is_login", false)) {
            if (integral != null) {
                startAc(new Intent(this, IntegralBuyAc.class).putExtra("bean", integral));
            }
        } else {
            // Started for a result so onActivityResult can continue the purchase after a
            // successful login.
            startAc(new Intent(this, LoginAc.class), 0x10000);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked, so any OK result runs buy again; vp_img is passed only
        // because buy takes a View argument, which it ignores.
        if (resultCode == RESULT_OK) {
            buy(vp_img);
        }
    }

    private void getGoodDetail() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("gid", String.valueOf(getIntent().getIntExtra("id", 0)));

        Type type = new TypeToken<BaseBean<Integral>>() {
        }.getType();
        Http.getInstance().get(true, HttpConstant.getGoodDetail, params, type, HttpConstant.getGoodDetail, handler);
    }

    private void autoScreen() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) vp_img.getLayoutParams();
        // Sets the carousel height to 7/8 of the screen width using integer division, e.g. a width
        // of 1080 gives 1080*7/8 = 945. The cast needs vp_img's layout params to be
        // LinearLayout.LayoutParams.
        lp.height = AppContact.SCREEN_W * 7 / 8;
        vp_img.setLayoutParams(lp);
    }

    @Override
    protected void httpResSuccess(String sign, Bundle b) {
        if (sign.equals(HttpConstant.getGoodDetail)) {
            Integral integral = (Integral) b.getSerializable("D");
            if (integral != null){
                this.integral = integral;
                // picture_img holds comma-separated relative paths; a value such as "," splits to
                // zero parts because trailing empty strings are dropped, so nothing is added to
                // the carousel.
                if (!Tools.isNull(integral.getPicture_img()) && integral.getPicture_img().split(",").length > 0){
                    ArrayList<String> list = new ArrayList<>();
                    String[] pic = integral.getPicture_img().split(",");
                    for (int i=0; i<pic.length; i++){
                        // Each path gets IMG_URL as a prefix and keeps its order, e.g.
                        // "a.jpg,b.jpg" gives two URLs.
                        list.add(HttpConstant.IMG_URL + pic[i]);
                    }
                    vp_img.addViews(VpUtil.getImageView(this, list));
                    vp_img.startPlay();
                }
                tv_count.setText("剩余" + integral.getNumber() + "件");
                tv_integral.setText(String.valueOf(integral.getIntegral()));
                tv_name.setText(integral.getCommodity_name());
            }
        }
    }

    @Override
    protected void httpResFail(String sign, Bundle b) {

    }
}
