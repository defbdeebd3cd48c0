/*
 * Runs a WeChat request chosen by its launch intent. When the isLogin extra is true it asks WeChat
 * to authorize; otherwise it shares a webpage built from the content, title and url extras.
 * Replies from WeChat come back through handleIntent to onResp. A successful authorization code
 * goes to getLoginInfo, which posts it to the login endpoint. httpResSuccess then stores the
 * returned user and the is_login flag.
 */
package com.bm.yogainchina.wxapi;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.bm.yogainchina.R;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.evvavo.china.activity.base.BaseAc;
import com.evvavo.china.bean.BaseBean;
import com.evvavo.china.bean.UserBean;
import com.evvavo.china.http.Http;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.util.AppContact;
import com.evvavo.china.util.PreUtil;
import com.evvavo.china.util.UserPre;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;

public class WXEntryActivity extends BaseAc implements IWXAPIEventHandler{

    IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The API is created and registered before handleIntent, so any WeChat reply carried by
        // the launching intent is passed to onResp.
        api = WXAPIFactory.createWXAPI(this, AppContact.WX_APPID, true);
        api.registerApp(AppContact.WX_APPID);
        api.handleIntent(getIntent(), this);
        // Login runs only when the extra is present and true; every other case takes the share
        // path.
        if(getIntent().hasExtra("isLogin") && getIntent().getBooleanExtra("isLogin",false)){
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "com.bm.yogainchina";
            api.sendReq(req);

        }else{
            String text = getIntent().getStringExtra("content");
            String title = getIntent().getStringExtra("title");
            String url = getIntent().getStringExtra("url");
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;
            WXMediaMessage msg = new WXMediaMessage();
            msg.title = title;
            msg.mediaObject = webpage;
            msg.description = text;
            msg.setThumbImage(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.message = msg;
            // If no scene extra is given, the scene defaults to 0.
            req.scene = getIntent().getIntExtra("scene",0);
            // The current time in milliseconds serves as this request's transaction id.
            req.transaction = String.valueOf(System.currentTimeMillis());
            // The activity finishes right after the send, and also when WeChat is not installed,
            // after a toast.
            if(api.isWXAppInstalled()) {
                api.sendReq(req);
                finish();
            } else {
                showToast("未发现微信客户端");
                finish();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent, so handleIntent reads the reply that
        // just arrived.
        setIntent(intent);
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq)
    {

    }


    @Override
    public void onResp(BaseResp resp) {
        // Only errCode 0 is acted on; any other code falls to default and does nothing.
        switch (resp.errCode){
            case 0:
                // An authorization reply and a share reply are told apart by their response type.
                if(resp instanceof SendAuth.Resp) {
                    String code = ((SendAuth.Resp) resp).code;
                    getLoginInfo(code);
                }else{
                    showToast("分享成功");
                    MobclickAgent.onProfileSignIn("share","微信分享");
                    finishAc();
                }
                break;
            default:
                break;
        }

    }

    private void getLoginInfo(String code){
        LinkedHashMap<String,String> params = new LinkedHashMap<>();
        params.put("code",code);
        params.put("type","1");
        params.put("regist_id", JPushInterface.getRegistrationID(this));
        params.put("regist_type","2");
        // The current member id is sent only while the stored is_login flag is true.
        if(PreUtil.getInstance().getBoolean("is_login",false)){
            params.put("mid", UserPre.getInstance().getMid());
        }
        // An anonymous TypeToken subclass keeps the generic type BaseBean<UserBean> for parsing
        // the response.
        Type type = new TypeToken<BaseBean<UserBean>>(){}.getType();
        // The wxlogin tag comes back as sign in httpResSuccess and httpResFail.
        Http.getInstance().post(HttpConstant.thridLogin, params,type,"wxlogin",handler);
    }

    @Override
    protected void httpResSuccess(String sign, Bundle bundle)
    {
        if(sign.equals("wxlogin")){
            // The bundle's M string is shown as a toast, and its D entry is cast to UserBean and
            // stored.
            showToast(bundle.getString("M"));
            UserPre.getInstance().putUser((UserBean) bundle.getSerializable("D"));
            PreUtil.getInstance().putBoolean("is_login",true);
            MobclickAgent.onProfileSignIn("WX",UserPre.getInstance().getMid());
            finishAc();
        }
    }

    @Override
    protected void httpResFail(String sign, Bundle bundle)
    {
        // Any failed request closes the activity without telling the user.
        finishAc();
    }
}
