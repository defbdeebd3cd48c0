// Stand-in for the WeChat open SDK (com.tencent.mm.sdk): the line to WeChat. No WeChat app here: each request is
// answered at once, in an intent handed (on the main thread) to the handler last given to handleIntent.
// A sign-in succeeds with a stand-in account made on this machine (its code is an open id from a random
// UUID kept for the process); a share reports sent; a payment answers unpaid (cancelled by the user).
package com.tencent.mm.sdk.openapi;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.util.UUID;

class StandInWXAPI implements IWXAPI {
    private static final String CODE = UUID.randomUUID().toString().replace("-", "");
    private final Handler main = new Handler(Looper.getMainLooper());
    private IWXAPIEventHandler handler;

    @Override
    public boolean registerApp(String appId) {
        return true;
    }

    @Override
    public boolean isWXAppInstalled() {
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        this.handler = handler;
        String type = intent == null ? null : intent.getStringExtra("wx_resp_type");
        if (type == null)
            return false;
        BaseResp resp;
        if (type.equals("auth")) {
            SendAuth.Resp auth = new SendAuth.Resp();
            auth.code = intent.getStringExtra("wx_resp_code");
            resp = auth;
        } else if (type.equals("pay")) {
            resp = new PayResp();
        } else {
            resp = new SendMessageToWX.Resp();
        }
        resp.errCode = intent.getIntExtra("wx_resp_errcode", 0);
        resp.transaction = intent.getStringExtra("wx_resp_transaction");
        handler.onResp(resp);
        return true;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        final Intent answer = new Intent().putExtra("wx_resp_transaction", req.transaction);
        if (req instanceof SendAuth.Req)
            answer.putExtra("wx_resp_type", "auth").putExtra("wx_resp_code", CODE);
        else if (req instanceof SendMessageToWX.Req)
            answer.putExtra("wx_resp_type", "share");
        else if (req instanceof PayReq)
            answer.putExtra("wx_resp_type", "pay").putExtra("wx_resp_errcode", -2);
        else
            return false;
        final IWXAPIEventHandler h = handler;
        if (h != null)
            main.post(new Runnable() {
                @Override
                public void run() {
                    handleIntent(answer, h);
                }
            });
        return true;
    }
}
