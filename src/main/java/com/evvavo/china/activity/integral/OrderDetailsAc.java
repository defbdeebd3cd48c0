/*
 * Shows one order: its code, order number, points paid, time, status text, item name and first
 * image. The order is looked up by the "id" extra when there is one, otherwise by "order_no".
 * Every success response is rendered without checking the sign.
 */
package com.evvavo.china.activity.integral;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zy.imageloader.core.ImageLoader;
import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;

import com.bm.yogainchina.R;
import com.google.gson.reflect.TypeToken;
import com.evvavo.china.activity.base.BaseViewAc;
import com.evvavo.china.bean.BaseBean;
import com.evvavo.china.bean.Order;
import com.evvavo.china.http.Http;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.util.Tools;
import com.evvavo.china.view.RoundImageView;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;

@SetContentView(R.layout.ac_order_details)
public class OrderDetailsAc extends BaseViewAc {
    @FindView
    private TextView tv_title_name;
    @FindView
    private TextView tv_order_code;
    @FindView
    private TextView tv_order_no;
    @FindView
    private TextView tv_order_price;
    @FindView
    private TextView tv_order_time;
    @FindView
    private TextView tv_state;
    @FindView
    private ImageView iv_img;
    @FindView
    private RoundImageView iv_state;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setTitle(R.string.order_details);
        
        getOrderDetail();
    }

    private void getOrderDetail() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // An "id" extra takes priority, and order_no is sent only when there is no "id".
        if (getIntent().hasExtra("id")){
            params.put("order_id", String.valueOf(getIntent().getIntExtra("id", 0)));
        }else {
            params.put("order_no", getIntent().getStringExtra("order_no"));
        }
        Type type = new TypeToken<BaseBean<Order>>(){}.getType();
        Http.getInstance().get(true, HttpConstant.orderDetail, params, type, HttpConstant.orderDetail, handler);
    }

    @Override
    protected void httpResSuccess(String sign, Bundle b) {
        // The parsed order is stored under key "D" of the response bundle, as on the other screens
        // here.
        Order order = (Order) b.getSerializable("D");

        tv_order_code.setText("验  证  码：  " + order.getCaptcha());
        tv_order_no.setText("订  单  号：  " + order.getOrder_no());
        // The points paid are followed by the integral string resource, which serves as the unit.
        tv_order_price.setText("实  付  款：  " + order.getPay_integral() + getStr4Res(R.string.integral));
        tv_order_time.setText("成交时间：  " + order.getCreate_time());
        String text = "";
        // Statuses 1 to 4 map to paid, shipped, completed and cancelled; any other value leaves
        // the status text empty.
        switch (order.getStatus()){
            case 1:
                text = "已支付";
                break;
            case 2:
                text = "已发货";
                break;
            case 3:
                text = "交易已完成";
                break;
            case 4:
                text = "已取消";
                break;
        }
        tv_state.setText(text);
        tv_title_name.setText(order.getCommodity_name());
        // Only the first comma-separated path is shown, with IMG_URL as its prefix, e.g.
        // "a.jpg,b.jpg" displays IMG_URL + "a.jpg"; a value like "," splits to no parts and loads
        // nothing.
        if (!Tools.isNull(order.getPicture_img()) && order.getPicture_img().split(",").length > 0){
            ImageLoader.getInstance().displayImage(HttpConstant.IMG_URL + order.getPicture_img().split(",")[0], iv_img);
        }
    }

    @Override
    protected void httpResFail(String sign, Bundle b) {

    }
}
