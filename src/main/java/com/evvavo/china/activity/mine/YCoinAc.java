/*
 * Y-coin top-up screen: tapping one of the option rows inside ll_main highlights it and records
 * the amount to buy, and buy then posts a purchase request whose returned Order is handed to
 * PayActivity. When payment returns RESULT_OK, the order's Y coins are added to the stored count
 * and RESULT_OK is passed back to this screen's caller. num stays null until a row is tapped, and
 * buy refuses to send while it is null. order is set only by a successful purchase response, which
 * comes before the payment screen is opened.
 */
package com.evvavo.china.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;

import com.bm.yogainchina.R;
import com.google.gson.reflect.TypeToken;
import com.evvavo.china.activity.base.BaseViewAc;
import com.evvavo.china.activity.integral.PayActivity;
import com.evvavo.china.bean.BaseBean;
import com.evvavo.china.bean.Order;
import com.evvavo.china.http.Http;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.util.Tools;
import com.evvavo.china.util.UserPre;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;

@SetContentView(R.layout.ac_buy_y)
public class YCoinAc extends BaseViewAc {

    @FindView
    private LinearLayout ll_main;
    @FindView
    private TextView tv_price;
    /**
     * Amount sent as "num"; only the Chinese-locale branch of onClick assigns it.
     */
    private String num;
    private Order order;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Y币充值");
    }
    
    public void buy(View v){
        // With no row selected only a toast appears and no request is sent.
        if(num==null){
            showToast("请选择充值金额");
        }else{
            buyYcoins();
        }
    }
    
    private void buyYcoins() {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("user_id", UserPre.getInstance().getMid());
        params.put("buy_type", "1");
        params.put("num", num);
        Type type = new TypeToken<BaseBean<Order>>() {
        }.getType();
        Http.getInstance().post(true, HttpConstant.buyYcoins, params, type, handler);
    }
    
    /**
     * v is cast to LinearLayout, so this handler only suits row views; setDefault first resets
     * every row, which leaves only the tapped row green with white text.
     */
    public void onClick(View v) {
        LinearLayout layout = (LinearLayout) v;
        setDefault();
        layout.setBackground(getResources().getDrawable(R.drawable.bg_green_corner));
        for (int i = 0; i < layout.getChildCount(); i++) {
            View view = layout.getChildAt(i);
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(getResources().getColor(R.color.white));
            }
        }
        // The row tag has the form "price,num": a tag of "30,300" sends num "300" and shows 30 as
        // the sum to pay. The other branch shows the whole tag as the price and leaves num
        // unchanged.
        if (Tools.isZh(this)) {
            String y = (String) v.getTag();
            num = y.split(",")[1];
            tv_price.setText(Html.fromHtml("应付  <font color='red'>" + y.split(",")[0]
                    + "</font>  元"));
        } else {
            tv_price.setText(Html.fromHtml("Please pay ￥<font color='red'>" + v.getTag()
                    + "</font>"));
        }
    }

    /**
     * Resets each LinearLayout child of ll_main to a transparent background, makes its child at
     * index 0 black and colours its later TextViews green.
     */
    private void setDefault() {
        for (int i = 0; i < ll_main.getChildCount(); i++) {
            View layout = ll_main.getChildAt(i);
            if (layout instanceof LinearLayout) {
                layout.setBackground(getResources().getDrawable(R.color.trans));
                for (int j = 0; j < ((LinearLayout) layout).getChildCount(); j++) {
                    View view = ((LinearLayout) layout).getChildAt(j);
                    if (view instanceof TextView) {
                        if (j == 0) {
                            ((TextView) view).setTextColor(getResources().getColor(
                                    R.color.tv_black));
                        } else {
                            ((TextView) view).setTextColor(getResources().getColor(
                                    R.color.base_green));
                        }
                    }
                }
            }
        }
    }
    
    @Override
    protected void httpResSuccess(String sign, Bundle bundle) {
        // "D" is the Order parsed as BaseBean<Order>; it is kept in the field because
        // onActivityResult reads it after payment.
        order = (Order) bundle.getSerializable("D");
        Intent pay = new Intent(this, PayActivity.class);
        pay.putExtra("order", order);
        pay.putExtra("subject", "Y币充值");
        startAc(pay, 0x10010);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked, not the 0x10010 request code; the screen stays open
        // after adding the coins.
        if(resultCode == Activity.RESULT_OK){
            UserPre.getInstance().setYcoins(UserPre.getInstance().getYcoins()+order.getYcoins());
            setResult(RESULT_OK);
        }
    }
    
    @Override
    protected void httpResFail(String sign, Bundle bundle) {
        
    }

}
