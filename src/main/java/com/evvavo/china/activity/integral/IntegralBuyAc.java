/*
 * Confirms the exchange of points for one item and places the order. The item arrives as the
 * serializable "bean" extra, which setData, buyIntegral and the success handler all read, so the
 * screen needs that extra to open. A delivery address is preloaded from the first address the
 * server returns, or picked in AddressManageAc, and is held as the tag of tv_address. submit posts
 * the order only once that tag is set. On success the stored points balance is updated, BuySuccess
 * is started with the order number, and this screen closes.
 */
package com.evvavo.china.activity.integral;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;

import com.bm.yogainchina.R;
import com.google.gson.reflect.TypeToken;
import com.evvavo.china.activity.base.BaseViewAc;
import com.evvavo.china.activity.mine.AddressManageAc;
import com.evvavo.china.bean.Address;
import com.evvavo.china.bean.BaseBean;
import com.evvavo.china.bean.Integral;
import com.evvavo.china.bean.Order;
import com.evvavo.china.bean.Success;
import com.evvavo.china.http.Http;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.util.UserPre;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;

@SetContentView(R.layout.ac_buy)
public class IntegralBuyAc extends BaseViewAc {

    @FindView
    private TextView tv_consignee;
    @FindView
    private TextView tv_address;
    @FindView
    private TextView tv_name;
    @FindView
    private TextView tv_price;
    @FindView
    private TextView tv_tel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.buy_now);

        setData();

        getMemberAddress();
    }

    private void buyIntegral() {
        // The tag is the only place the chosen Address object is kept; the text fields are for
        // display only.
        if (tv_address.getTag() != null) {
            Address address = (Address) tv_address.getTag();
            Integral integral = (Integral) getIntent().getSerializableExtra("bean");

            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            params.put("user_id", UserPre.getInstance().getMid());
            params.put("gid", String.valueOf(integral.getGid()));
            // Sends ids rather than text, so the order uses whichever address initAddress stored
            // last.
            params.put("address_id", String.valueOf(address.getAid()));

            Type type = new TypeToken<BaseBean<Order>>() {
            }.getType();
            Http.getInstance().post(true, HttpConstant.goods_buy, params, type, handler);
        } else {
            showToast("请选择或添加收货地址");
        }
    }

    private void getMemberAddress() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("user_id", UserPre.getInstance().getMid());

        Type type = new TypeToken<BaseBean<ArrayList<Address>>>() {
        }.getType();
        Http.getInstance().get(true, HttpConstant.getMemberAddress, params, type, HttpConstant.getMemberAddress, handler);
    }

    private void setData() {
        Integral integral = (Integral) getIntent().getSerializableExtra("bean");
        tv_name.setText(getResources().getString(R.string.commodity_name) + ": " + integral.getCommodity_name());
        tv_price.setText(getResources().getString(R.string.pay_integral) + ": " + integral.getIntegral() + "积分");
    }

    public void address(View v) {
        // 4096 marks this request so onActivityResult can tell the picked address apart from other
        // results.
        startAc(new Intent(this, AddressManageAc.class).putExtra("isResult", true), 4096);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 4096:
                    // The returned "address" extra replaces any address loaded from the server.
                    initAddress((Address) data.getSerializableExtra("address"));
                    break;
                // Closes this screen when an OK result arrives for 65552; this class does not
                // start anything with that code itself.
                case 65552:
                    finishAc();
                    break;

            }
        }
    }

    private void initAddress(Address address) {
        tv_consignee.setText(getResources().getString(R.string.consignee) + ": " + address.getName());
        tv_tel.setText(address.getTell());
        // City and street are joined with no separator.
        tv_address.setText(address.getCity() + address.getAddress());
        tv_address.setTag(address);
    }

    public void submit(View v) {
        buyIntegral();
    }

    @Override
    protected void httpResSuccess(String sign, Bundle b) {
        if (sign.equals(HttpConstant.getMemberAddress)) {
            ArrayList<Address> list = (ArrayList<Address>) b.getSerializable("D");
            // Only the first address is used; an empty or null list leaves the tag unset, and
            // submit then only shows the prompt to choose an address.
            if (list != null && !list.isEmpty()) {
                initAddress(list.get(0));
            }
        } else if (sign.equals(HttpConstant.goods_buy)) {
            Order order = (Order) b.getSerializable("D");
            try {
                // The balance arrives as a string, is parsed as a double and then truncated, e.g.
                // "120.5" becomes 120. An exception here is caught, so the stored balance stays as
                // it was and the success screen still opens.
                UserPre.getInstance().setIntegral((int) Double.parseDouble(order.getUserIntegral()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            Integral integral = (Integral) getIntent().getSerializableExtra("bean");
            Success success = new Success();
            success.setTitle("恭喜您！购买成功！");
            success.setTel(null);
            success.setContent("恭喜您成功兑换" + integral.getCommodity_name() + "一个\n稍后商家将为您配送");
            // Type 4 and a null phone number go to BuySuccess with this text, and that screen
            // decides what they mean.
            success.setType(4);
            startAc(new Intent(this, BuySuccess.class).putExtra("success", success).putExtra("order_no", order.getOrder_no()));

            // Finishing here removes the purchase screen, so pressing back does not return to an
            // order that has already been placed.
            finishAc();
        }
    }

    @Override
    protected void httpResFail(String sign, Bundle b) {

    }


}
