/*
 * Home tab linking to five yoga-life sections, each row opening its own activity. The community
 * row needs a login: it checks the "is_login" preference and, if that is unset, opens LoginAc for
 * a result. onActivityResult then opens YogaCircleAc once the login screen returns RESULT_OK. The
 * fragment sends no requests of its own, so its HTTP callbacks are empty.
 */
package com.evvavo.china.fragment.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bm.yogainchina.R;
import com.evvavo.china.activity.activity.HotActivityAc;
import com.evvavo.china.activity.find.YogaCircleAc;
import com.evvavo.china.activity.integral.IntegralAc;
import com.evvavo.china.activity.login.LoginAc;
import com.evvavo.china.activity.teacher.LiftAc;
import com.evvavo.china.activity.teacher.TeacheVideoAc;
import com.evvavo.china.fragment.base.BaseFragment;
import com.evvavo.china.util.PreUtil;

/**
 * @function 首页瑜伽生活
 */
public class FindFragment extends BaseFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frame_find, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        // Every row shares onClick, which tells them apart by view id.
        view.findViewById(R.id.rl_yoga_circle).setOnClickListener(this);
        view.findViewById(R.id.rl_teach_video).setOnClickListener(this);
        view.findViewById(R.id.rl_hot_activity).setOnClickListener(this);
        view.findViewById(R.id.rl_yoga_life).setOnClickListener(this);
        view.findViewById(R.id.rl_integral).setOnClickListener(this);
    }

    /**
     * Nothing to handle, since this fragment posts no requests.
     */
    @Override
    protected void httpResSuccess(String sign, Bundle data) {
    }

    @Override
    protected void httpResFail(String sign, Bundle data) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.rl_yoga_circle: // 大家在练
            // Defaults to false, so a missing preference is treated as logged out.
            boolean isLogin = PreUtil.getInstance().getBoolean("is_login", false);
            if (isLogin)
                startAc(YogaCircleAc.class);
            else
                startAc(new Intent(getActivity(), LoginAc.class), 65552);
            break;
        case R.id.rl_teach_video: // 瑜伽课程
            startAc(TeacheVideoAc.class);
            break;
        case R.id.rl_hot_activity: // 热门活动
            startAc(HotActivityAc.class);
            break;
        case R.id.rl_yoga_life: // 艾电梯
            startAc(LiftAc.class);
            break;
        case R.id.rl_integral: // 积分
            startAc(IntegralAc.class);
            break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only resultCode is checked and the returned Intent is never read, so a null Intent still
        // leads to YogaCircleAc.
        if (resultCode == Activity.RESULT_OK)
            switch (requestCode) {
            case 65552: // 大家在练
                startAc(YogaCircleAc.class);
                break;
            }
    }
}
