/*
 * Launch screen with three guide images in a pager. On creation it creates the shared QQ client
 * once. On first run it also copies the raw area resource, as one string, into the "area"
 * preference. ready checks that static client and shows a prompt when there is no valid session
 * with an openid.
 */
package com.evvavo.china.activity.start;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.Toast;

import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;

import com.bm.yogainchina.R;
import com.evvavo.china.activity.base.BaseAc;
import com.evvavo.china.adapter.GuideAdapter;
import com.evvavo.china.util.PreUtil;
import com.tencent.tauth.Tencent;

import java.util.Scanner;

/**
 * 启动页：引导图，点最后一页进入首页；首次启动时存入地区列表（"area"）
 */
@SetContentView(R.layout.ac_guide)
public class StartAc extends BaseAc {
    public static Tencent mTencent;
    @FindView
    private ViewPager vp_guide;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Static, so one client is created per process and outlives this screen.
        if (mTencent == null)
            mTencent = Tencent.createInstance("qq_app_id", getApplicationContext());
        // An empty preference means first run. The \A delimiter makes next() return the whole
        // resource text as one token.
        if (PreUtil.getInstance().getString("area").isEmpty())
            PreUtil.getInstance().putString("area", new Scanner(getResources().openRawResource(R.raw.area), "UTF-8").useDelimiter("\\A").next());
        vp_guide.setAdapter(new GuideAdapter(this, new Integer[]{R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3}));
    }

    /** QQ 已登录且拿到 openid */
    public static boolean ready(Context context) {
        // Short-circuit order means the session and openid are read only when the client exists.
        boolean ready = mTencent != null && mTencent.isSessionValid() && mTencent.getQQToken().getOpenId() != null;
        if (!ready)
            Toast.makeText(context, "请先登录QQ", Toast.LENGTH_SHORT).show();
        return ready;
    }
}
