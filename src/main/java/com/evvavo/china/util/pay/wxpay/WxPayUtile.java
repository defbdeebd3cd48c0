/*
 * Builds a WeChat PayReq from the order fields given to getInstance and sends it through an IWXAPI
 * registered with the app id. getInstance creates a new object on every call, so no state is
 * shared between payments. onResp uses reflection to find a public static field named wxHandler on
 * the runtime class of the stored context. It sends that handler 1 when errCode is 0 and 2
 * otherwise.
 */
package com.evvavo.china.util.pay.wxpay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.evvavo.china.util.AppContact;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.UUID;

/**
 * 微信支付. doPay() sends the order to WeChat; WeChat's answer goes to the paying screen's static
 * wxHandler (the context given to getInstance) as what 1 (paid) or 2 (not paid).
 */
public class WxPayUtile implements IWXAPIEventHandler {
    private Context context;
    private IWXAPI api;
    /** total_fee is in fen. */
    private String total_fee, notify_url, body, out_trade_no;

    private WxPayUtile(Context context, String total_fee, String notify_url, String body, String out_trade_no) {
        this.context = context;
        this.total_fee = total_fee;
        this.notify_url = notify_url;
        this.body = body;
        this.out_trade_no = out_trade_no;
        api = WXAPIFactory.createWXAPI(context, AppContact.WX_APPID, true);
        api.registerApp(AppContact.WX_APPID);
    }

    public static WxPayUtile getInstance(Context context, String total_fee, String notify_url, String body, String out_trade_no) {
        return new WxPayUtile(context, total_fee, notify_url, body, out_trade_no);
    }

    public void doPay() {
        PayReq req = new PayReq();
        req.appId = AppContact.WX_APPID;
        req.prepayId = out_trade_no;
        // A 32-character hex nonce: the random UUID's 36-character string with its four dashes
        // removed.
        req.nonceStr = UUID.randomUUID().toString().replace("-", "");
        // Seconds since the epoch, from the millisecond clock divided by 1000.
        req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        req.packageValue = "Sign=WXPay";
        // extData carries the amount in fen, the notify URL and the body as one ampersand-joined
        // string.
        req.extData = "total_fee=" + total_fee + "&notify_url=" + notify_url + "&body=" + body;
        // WeChat answers to the handler given here.
        api.handleIntent(context instanceof Activity ? ((Activity) context).getIntent() : null, this);
        api.sendReq(req);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        try {
            // getField finds only public fields, inherited ones included, and get(null) reads it
            // as a static field. A missing field lands in the catch, and a null handler means no
            // message is sent.
            Handler wxHandler = (Handler) context.getClass().getField("wxHandler").get(null);
            if (wxHandler != null)
                wxHandler.sendEmptyMessage(resp.errCode == 0 ? 1 : 2);
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
        }
    }
}
