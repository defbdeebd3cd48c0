// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app): no Alipay here, so a payment answers unpaid:
// "6001" (cancelled by the user) for a well-formed order, "4000" (order failed) for one without an order
// number or a positive amount. Call it off the main thread, as the real one wants.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        Matcher no = Pattern.compile("out_trade_no=\"([^\"]+)\"").matcher(orderInfo);
        Matcher fee = Pattern.compile("total_fee=\"([0-9.]+)\"").matcher(orderInfo);
        boolean ok = no.find() && fee.find() && Double.parseDouble(fee.group(1)) > 0;
        return ok ? "resultStatus={6001};memo={用户中途取消};result={}"
                : "resultStatus={4000};memo={订单支付失败};result={}";
    }
}
