/*
 * Tops up the user's prepaid balance. Once the agreement box is ticked and an amount entered,
 * submit asks the server for an order. httpResSuccess then passes the order to the Alipay or
 * WeChat helper chosen in rg_check. Alipay results return on ali_handler. WeChat results return on
 * the static wxHandler, which onCreate creates and isActive flags so code outside the activity can
 * post to it. On success, both paths add the order's pay_integral to the stored account fund, set
 * RESULT_OK and close. Both handlers read the shared order field, so a result must come only after
 * an order reply.
 */
package com.evvavo.china.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;

import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;

import com.bm.yogainchina.R;
import com.google.gson.reflect.TypeToken;
import com.evvavo.china.activity.WebOrTextAc;
import com.evvavo.china.activity.base.BaseViewAc;
import com.evvavo.china.bean.BaseBean;
import com.evvavo.china.bean.Order;
import com.evvavo.china.http.Http;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.util.Tools;
import com.evvavo.china.util.UserPre;
import com.evvavo.china.util.pay.PayUtil;
import com.evvavo.china.util.pay.Result;
import com.evvavo.china.util.pay.wxpay.WxPayUtile;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;

/**
 * 预付余额
 */
@SetContentView(R.layout.ac_prepaid_balance)
public class PrepaidMoneyAc extends BaseViewAc {
    @FindView
    private CheckBox cb_check;
    @FindView
    private EditText et_money;
    @FindView
    private RadioGroup rg_check;

    /**
     * These are the message what values ali_handler handles: one for a payment result and one for
     * a check result.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    Order order;
    /**
     * Static so it can be reached without a reference to this activity. Each onCreate replaces it
     * with a handler bound to the new instance.
     */
    public static Handler wxHandler;
    /**
     * Set true in onCreate and false in finish, so it is true only while this screen is open.
     */
    public static boolean isActive = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.prepaid_balance);
        isActive = true;
        wxHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Only what == 1 counts as success, and any other what is ignored.
                if (msg.what == 1) {
                    showToast("充值成功");
                    // The balance is stored as text, so it is parsed, summed and written back. For
                    // example, "100.5" plus "20" gives "120.5".
                    Double money = Double.parseDouble(UserPre.getInstance().getAccount_fund());
                    Double pay = Double.parseDouble(order.getPay_integral());
                    UserPre.getInstance().setAccount_fund(String.valueOf(money + pay));
                    PrepaidMoneyAc.this.setResult(RESULT_OK);
                    PrepaidMoneyAc.this.finishAc();
                }
                return false;
            }
        });
    }

    @Override
    public void finish() {
        isActive = false;
        super.finish();
    }

    /**
     * 充值协议
     *
     * @param view
     */
    public void agreen(View view) {
        Intent intent = new Intent(this, WebOrTextAc.class);
        intent.putExtra("title", "用户协议");
        intent.putExtra("isWeb", true);
        intent.putExtra("url", HttpConstant.document + "7");
        startAc(intent);
    }

    /**
     * 确认充值
     *
     * @param view
     */
    public void submit(View view) {
        if (!cb_check.isChecked()) {
            showToast("请阅读并同意《电子付款申明》");
        } else if (Tools.isNull(et_money.getText().toString().trim())) {
            showToast("请输入充值金额");
        } else {
            // buy_type is "1" when the Alipay button is checked, and "2" for any other choice.
            buyAmount(rg_check.getCheckedRadioButtonId() == R.id.rb_alipay ? "1" : "2");
        }
    }

    /**
     * 购买金额
     */
    private void buyAmount(String pay_type) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("user_id", UserPre.getInstance().getMid());
        params.put("buy_type", pay_type);
        // The amount is sent as typed. submit only checks that its trimmed form is not blank.
        params.put("amount", et_money.getText().toString());
        Type type = new TypeToken<BaseBean<Order>>() {
        }.getType();
        Http.getInstance().post(true, HttpConstant.buyAmount, params, type, handler);
    }

    @Override
    protected void httpResSuccess(String sign, Bundle bundle) {
        // This screen sends one request kind, so every success reply is read as the order.
        order = (Order) bundle.getSerializable("D");
        if (order != null) {
            // The payment method is read from the radio group again when the reply comes, not
            // taken from the buy_type that was sent.
            if (rg_check.getCheckedRadioButtonId() == R.id.rb_alipay) {
                // 支付宝支付
                PayUtil pay = new PayUtil(PrepaidMoneyAc.this, ali_handler);
                pay.pay(order.getOrder_no(), "充值", "充值",
                        Double.parseDouble(order.getPay_integral()));
            } else if (rg_check.getCheckedRadioButtonId() == R.id.rb_wechat) {
                // 微信支付
                WxPayUtile wxPayUtile = WxPayUtile.getInstance(this,
                        String.valueOf((int) (Double.parseDouble(order.getPay_integral())*100)), HttpConstant.PAY_CALLBACK_WX,
                        "余额充值", order.getOrder_no());
                // The amount given to getInstance above is in whole cents, truncated by the int
                // cast. For example, "20.5" becomes "2050".
                wxPayUtile.doPay();
            }
        }
    }

    /**
     * A failed order request does nothing, so the user can simply submit again.
     */
    @Override
    protected void httpResFail(String sign, Bundle bundle) {
    }


    /**
     * 阿里支付回调
     */
    Handler ali_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // Result parses the helper's result string in msg.obj, and its status is
                    // compared as text.
                    Result payResult = new Result(String.valueOf(msg.obj));
                    String resultStatus = payResult.getResultStatus();
                    // Status "9000" follows the same success path as wxHandler. "6001" and "7001"
                    // only show a toast, and any other status is silent.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showToast("充值成功");
                        Double money = Double.parseDouble(UserPre.getInstance().getAccount_fund());
                        Double pay = Double.parseDouble(order.getPay_integral());
                        UserPre.getInstance().setAccount_fund(String.valueOf(money + pay));
                        PrepaidMoneyAc.this.setResult(RESULT_OK);
                        PrepaidMoneyAc.this.finishAc();
                    }
                    if (TextUtils.equals(resultStatus, "6001")) {
                        showToast("取消支付");
                    }
                    if (TextUtils.equals(resultStatus, "7001")) {
                        showToast("支付失败");
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    showToast("检查结果为：" + msg.obj);
                    break;
                }
                default:
                    break;
            }
            // Returns true for every message, marking it handled.
            return true;
        }
    });
}
