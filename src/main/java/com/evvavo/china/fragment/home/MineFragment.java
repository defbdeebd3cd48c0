/*
 * Shows the signed-in user's profile header, with nickname, avatar, and follow and fan counts,
 * plus buttons that each open a personal screen. The nickname is first filled from UserPre when
 * the view is created. After that, each visible logged-in resume, and any RESULT_OK activity
 * result, fetches fresh user info, saves it through UserPre.putUser and redraws the header from
 * it. The avatar is reloaded only on the first successful response or when the image_change
 * preference is true, and that preference is reset to false each time it is honoured.
 */
package com.evvavo.china.fragment.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zy.imageloader.core.ImageLoader;

import com.bm.yogainchina.R;
import com.google.gson.reflect.TypeToken;
import com.evvavo.china.activity.mine.CooperateAc;
import com.evvavo.china.activity.mine.EditInfoAc;
import com.evvavo.china.activity.mine.FunsAc;
import com.evvavo.china.activity.mine.MyCollectedAc;
import com.evvavo.china.activity.mine.MyCourseAc;
import com.evvavo.china.activity.mine.MyEvaluationAc;
import com.evvavo.china.activity.mine.MyFootPlace;
import com.evvavo.china.activity.mine.MyReleaseAc;
import com.evvavo.china.activity.mine.SignUpAc;
import com.evvavo.china.activity.mine.WalletAc;
import com.evvavo.china.activity.mine.YCoinAc;
import com.evvavo.china.activity.mine.setting.SettingAc;
import com.evvavo.china.activity.teacher.TeacherDetailAc;
import com.evvavo.china.bean.BaseBean;
import com.evvavo.china.bean.UserBean;
import com.evvavo.china.fragment.base.BaseFragment;
import com.evvavo.china.http.Http;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.util.AppContact;
import com.evvavo.china.util.ImageOptions;
import com.evvavo.china.util.PreUtil;
import com.evvavo.china.util.UserPre;
import com.evvavo.china.view.RoundImageView;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;

/**
 * @字段说明 [我的]
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {
    private TextView tv_nick_name, tv_funs, tv_focus_num, tv_funs_num;
    private RoundImageView iv_head;
    private LinearLayout ll_top;
    private Button ll_attestation;
    /**
     * True until the first successful user-info response, so that response always loads the
     * avatar.
     */
    private boolean isFirst=true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frame_mine, null);
        initView(view);
        auto();
        // The nickname is set only when the stored one differs from the current text; both
        // branches return the same view.
        if (UserPre.getInstance().getNick_name().equals(tv_nick_name.getText().toString())) {
            return view;
        } else {
            tv_nick_name.setText(UserPre.getInstance().getNick_name());
            return view;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // User info is requested only while the fragment is visible and the saved is_login flag is
        // true, since the request sends the stored mid.
        if (isVisible() && PreUtil.getInstance().getBoolean("is_login", false))
            getUserInfo();
    }

    /**
     * 获取个人信息
     */
    private void getUserInfo() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("user_id", UserPre.getInstance().getMid());
        Type type = new TypeToken<BaseBean<UserBean>>() {
        }.getType();
        Http.getInstance().get(false, HttpConstant.getUserInfo, params, type, HttpConstant.getUserInfo, handler);
    }

    private void initView(View view) {
        view.findViewById(R.id.ll_wallet).setOnClickListener(this);
        view.findViewById(R.id.ll_comment).setOnClickListener(this);
        view.findViewById(R.id.ll_issue).setOnClickListener(this);
        view.findViewById(R.id.ll_collect).setOnClickListener(this);
        view.findViewById(R.id.btn_sign).setOnClickListener(this);
        view.findViewById(R.id.ll_buy).setOnClickListener(this);

        ll_attestation = (Button) view.findViewById(R.id.ll_attestation);
        ll_attestation.setOnClickListener(this);

        view.findViewById(R.id.ibtn_edit).setOnClickListener(this);
        view.findViewById(R.id.ibtn_setting).setOnClickListener(this);
        view.findViewById(R.id.btn_club).setOnClickListener(this);
        view.findViewById(R.id.btn_appointment).setOnClickListener(this);
        tv_nick_name = (TextView) view.findViewById(R.id.tv_nick_name);
        tv_focus_num = (TextView) view.findViewById(R.id.tv_focus_num);
        tv_funs_num = (TextView) view.findViewById(R.id.tv_fans_num);
        iv_head = (RoundImageView) view.findViewById(R.id.iv_head);

        view.findViewById(R.id.tv_funs).setOnClickListener(this);
        tv_focus_num.setOnClickListener(this);
        view.findViewById(R.id.tv_focus).setOnClickListener(this);
        view.findViewById(R.id.tv_fans_num).setOnClickListener(this);
        ll_top = (LinearLayout) view.findViewById(R.id.ll_top);

        iv_head.setOnClickListener(this);
    }

    private void auto() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll_top.getLayoutParams();
        Log.e("info", "height==" + AppContact.SCREEN_W * 516 / 640);
        // Sizes the header at 516/640 of the screen width; e.g. SCREEN_W 1080 gives 557280/640 =
        // 870 after integer division.
        params.height = AppContact.SCREEN_W * 516 / 640;
        params.width = AppContact.SCREEN_W;
        ll_top.setLayoutParams(params);

        LinearLayout.LayoutParams headParams = (LinearLayout.LayoutParams) iv_head.getLayoutParams();
        // The avatar is square at 22.5% of the screen width; e.g. 1080 * 0.225 = 243.
        headParams.height = (int) (AppContact.SCREEN_W * 0.225);
        headParams.width = headParams.height;
        iv_head.setLayoutParams(headParams);
    }

    @Override
    protected void httpResSuccess(String sign, Bundle bundle) {
        // getUserInfo is the only request this fragment sends, so every success payload is cast to
        // UserBean without checking sign.
        UserBean user = (UserBean) bundle.getSerializable("D");
        UserPre.getInstance().putUser(user);
        tv_focus_num.setText(String.valueOf(user.getFollow_num()));
        tv_funs_num.setText(String.valueOf(user.getFans_num()));
        // The nickname is read back from UserPre after putUser rather than taken from user
        // directly.
        tv_nick_name.setText(UserPre.getInstance().getNick_name());

        // The avatar reloads on the first response or when image_change is set, and the flag is
        // cleared before loading so it is honoured once.
        if (PreUtil.getInstance().getBoolean("image_change", false)||isFirst) {
            PreUtil.getInstance().putBoolean("image_change", false);
            ImageLoader.getInstance().displayImage(HttpConstant.IMG_URL + UserPre.getInstance().getHead_img(), iv_head, ImageOptions.getHeadOptions());
            Log.e("info", "head_image==" + HttpConstant.IMG_URL + UserPre.getInstance().getHead_img());
        }
        // Cleared after the first success, so later responses reload the avatar only when
        // image_change is set.
        isFirst=false;
    }

    @Override
    protected void httpResFail(String sign, Bundle bundle) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any RESULT_OK result triggers a refresh of the header; requestCode is not checked.
        if (resultCode == Activity.RESULT_OK)
            getUserInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_head:
                Intent intent = new Intent(getActivity(), TeacherDetailAc.class);
                // Expects the stored mid to be a decimal integer string, as Integer.parseInt
                // requires.
                intent.putExtra("id", Integer.parseInt(UserPre.getInstance().getMid()));
                Log.e("info", "user_mid=" + UserPre.getInstance().getMid());
                startAc(intent);
                break;

            case R.id.ll_comment:
                startAc(MyEvaluationAc.class);
                break;
            case R.id.btn_sign:
                startAc(SignUpAc.class);
                break;
            case R.id.tv_focus:
            case R.id.tv_focus_num:
                intent = new Intent(getActivity(), FunsAc.class);
                // FunsAc receives the title as a string resource id and type 2 for the followed
                // list; the fans case below passes type 1.
                intent.putExtra("title", R.string.my_attention);
                intent.putExtra("type", 2);
                startAc(intent);
                break;
            case R.id.ibtn_edit:
                intent = new Intent();
                intent.setClass(getActivity(), EditInfoAc.class);
                String transitionName = getString(R.string.trans_anim);
                // The avatar view is the shared element for the transition into EditInfoAc, under
                // the name from trans_anim.
                ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), iv_head, transitionName);
                ActivityCompat.startActivityForResult(getActivity(), intent, 106173847, optionsCompat.toBundle());
                break;
            case R.id.ibtn_setting:
                startAc(SettingAc.class);
                break;
            case R.id.tv_funs:
            case R.id.tv_fans_num:
                intent = new Intent(getActivity(), FunsAc.class);
                intent.putExtra("title", R.string.my_fans);
                intent.putExtra("type", 1);
                startAc(intent);
                break;
            case R.id.btn_club:
                startAc(MyFootPlace.class);
                break;
            case R.id.btn_appointment:
                startAc(MyCourseAc.class);
                break;
            // Each remaining button opens its screen directly, with no login check or extras.
            case R.id.ll_wallet://启动钱包
                startAc(WalletAc.class);
                break;
            case R.id.ll_issue://启动我的发布
                startAc(MyReleaseAc.class);
                break;
            case R.id.ll_collect://启动我的收藏
                startAc(MyCollectedAc.class);
                break;
            case R.id.ll_buy://启动充值购买
                startAc(YCoinAc.class);
                break;
            case R.id.ll_attestation://认证合作
                startAc(CooperateAc.class);
                break;
        }
    }
}
