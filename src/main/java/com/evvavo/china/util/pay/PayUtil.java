package com.evvavo.china.util.pay;

import android.app.Activity;
import android.os.Handler;

import com.alipay.sdk.app.PayTask;

import java.util.Locale;

/**
 * 支付宝支付. pay() builds the order and pays it with Alipay on a worker thread; the answer reaches the
 * handler as what SDK_PAY_FLAG (1) with Alipay's result string as obj, which Result parses.
 */
public class PayUtil {
    public static final int SDK_PAY_FLAG = 1;
    private Activity activity;
    private Handler handler;

    public PayUtil(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    /** price is in yuan. */
    public void pay(String order_no, String subject, String body, double price) {
        final String orderInfo = "out_trade_no=\"" + order_no + "\"&subject=\"" + subject + "\"&body=\"" + body
                + "\"&total_fee=\"" + String.format(Locale.US, "%.2f", price) + "\"";
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = new PayTask(activity).pay(orderInfo, true);
                handler.sendMessage(handler.obtainMessage(SDK_PAY_FLAG, result));
            }
        }).start();
    }
}
