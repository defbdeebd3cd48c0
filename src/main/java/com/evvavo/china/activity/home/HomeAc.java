/*
 * Main screen: a bottom radio bar switches among five fragments kept in one frame. showFrame hides
 * every fragment created so far, then either adds the chosen one under its tag on first use or
 * shows it again, so each fragment is built once and keeps its state; the tags let onCreate find
 * them again after a restart. The find, mine and booked-course tabs need is_login. Without it
 * LoginAc is opened with a request code, and onActivityResult uses that code to show the wanted
 * tab on success or to return to home on cancel. A logged-in launch also asks the server how many
 * courses are unrated and offers to open them.
 */
package com.evvavo.china.activity.home;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;

import com.bm.yogainchina.R;
import com.google.gson.reflect.TypeToken;
import com.evvavo.china.activity.base.BaseAc;
import com.evvavo.china.activity.login.LoginAc;
import com.evvavo.china.activity.mine.MyCourseAc;
import com.evvavo.china.bean.BaseBean;
import com.evvavo.china.fragment.home.HomeFragment;
import com.evvavo.china.fragment.home.MineFragment;
import com.evvavo.china.fragment.home.MyClubFragment;
import com.evvavo.china.fragment.home.StartFg;
import com.evvavo.china.fragment.home.YogaFragment;
import com.evvavo.china.http.Http;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.pop.TwoBtnDialog;
import com.evvavo.china.util.ActivityManager;
import com.evvavo.china.util.AppContact;
import com.evvavo.china.util.PreUtil;
import com.evvavo.china.util.UserPre;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;

@SetContentView(R.layout.ac_home)
public class HomeAc extends BaseAc implements RadioGroup.OnCheckedChangeListener {
    @FindView
    private RadioGroup rg_check;
    /**
     * Guards onCheckedChanged against repeats. It is set to the new id even when a login screen
     * opened instead of the fragment.
     */
    private int old_checked = R.id.rb_home;// 记录上一个选择的RadioGroup
    private FragmentManager fm;
    private HomeFragment homeFragment;// 首页
    private YogaFragment findFragment;// 发现
    private StartFg clubFragment;
    private MineFragment mineFragment;// 我的
    private MyClubFragment myClubFragment;//我预约的课程
    @FindView
    private FrameLayout fl_home_main;
    private boolean isExit;
    TwoBtnDialog twoBtnDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.app_name);
        fm = getFragmentManager();
        rg_check.setOnCheckedChangeListener(this);
        if (savedInstanceState != null) {
            // The fragments restored with the state are taken back by their tags, so showFrame
            // hides and shows them instead of adding new ones over them.
            homeFragment = (HomeFragment) fm.findFragmentByTag("1");
            clubFragment = (StartFg) fm.findFragmentByTag("2");
            findFragment = (YogaFragment) fm.findFragmentByTag("3");
            mineFragment = (MineFragment) fm.findFragmentByTag("4");
            myClubFragment = (MyClubFragment) fm.findFragmentByTag("5");
            // Replays the checked tab through onCheckedChanged. When that tab is home, old_checked
            // already equals it and nothing happens, so the restored visibility stays as it was.
            onCheckedChanged(rg_check, rg_check.getCheckedRadioButtonId());
        } else {
            showFrame(1);
        }
        autoScreen();
        if (PreUtil.getInstance().getBoolean("is_login", false)) {
            uncommentCount();
        }
    }

    /**
     * Sends user_id in a GET request. httpResSuccess reads the reply's D as an Integer and shows
     * the dialog only for counts above zero.
     */
    private void uncommentCount() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("user_id", UserPre.getInstance().getMid());
        Type type = new TypeToken<BaseBean<Integer>>() {
        }.getType();
        Http.getInstance().get(HttpConstant.uncommentCount, params, type, HttpConstant.uncommentCount, handler);
    }

    public void back(View view) {

    }

    /**
     * When logged in, checking the button fires onCheckedChanged, which shows the booked-courses
     * fragment. Otherwise login is opened with the same request code that tab uses.
     */
    public void booking(View view) {
        if (PreUtil.getInstance().getBoolean("is_login", false)) {
            rg_check.check(R.id.rb_yue);
        } else {
            startAc(new Intent(this, LoginAc.class), 390);
        }
    }

    /**
     * 自适应屏幕
     */
    private void autoScreen() {
        // 设置导航条高度，宽平均分
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rg_check.getLayoutParams();
        // Integer math makes the bar 96/128 of one fifth of the screen width high. For SCREEN_W
        // 1080: 1080 / 5 = 216, 216 * 96 = 20736, 20736 / 128 = 162 pixels.
        params.height = AppContact.SCREEN_W / 5 * 96 / 128;
        rg_check.setLayoutParams(params);
        RelativeLayout.LayoutParams frameParams = (RelativeLayout.LayoutParams) fl_home_main.getLayoutParams();
        // The frame's bottom margin equals the bar height, so fragments are not drawn under the
        // bar.
        frameParams.setMargins(0, 0, 0, params.height);
        fl_home_main.setLayoutParams(frameParams);
    }

    @Override
    public void onBackPressed() {
        doubleExit();
    }

    /**
     * The first Back sets isExit and shows a toast. A second Back within 2000 ms exits the app
     * through ActivityManager; otherwise the delayed runnable clears the flag again.
     */
    protected void doubleExit() {
        if (!isExit) {
            isExit = true;
            showToast(R.string.exit);
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    isExit = false;
                }
            }, 2000);
        } else {
            ActivityManager.getInstance().AppExit(this);
        }
    }

    @Override
    protected void httpResSuccess(String sign, Bundle bundle) {
        if (sign.equals(HttpConstant.uncommentCount)) {
            Integer count = (Integer) bundle.getSerializable("D");
            if (count > 0) {
                twoBtnDialog = new TwoBtnDialog(this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirm opens the course list. Any button click then dismisses the
                        // dialog.
                        switch (v.getId()) {
                            case R.id.btn_confirm:
                                startAc(MyCourseAc.class);
                                break;
                            default:
                                break;
                        }
                        twoBtnDialog.dismiss();
                    }
                });
                twoBtnDialog.show("您有" + count + "节课没有评价", "去评价", "稍后看看");
            }
        }
    }

    @Override
    protected void httpResFail(String sign, Bundle bundle) {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Choosing the tab already recorded does nothing, which also stops repeated callbacks from
        // re-running a transaction.
        if (old_checked != checkedId) {
            switch (checkedId) {
                case R.id.rb_home:
                    showFrame(1);
                    break;
                case R.id.rb_start:
                    showFrame(2);
                    break;
                case R.id.rb_yue:
                    // Each gated tab uses its own login request code, and onActivityResult matches
                    // on that code.
                    if (PreUtil.getInstance().getBoolean("is_login", false)) {
                        showFrame(5);
                    } else {
                        startAc(new Intent(this, LoginAc.class), 390);
                    }
                    break;
                case R.id.rb_find:
                    if (PreUtil.getInstance().getBoolean("is_login", false)) {
                        showFrame(3);
                    } else {
                        startAc(new Intent(this, LoginAc.class), 272);
                    }
                    break;
                case R.id.rb_mine:
                    if (PreUtil.getInstance().getBoolean("is_login", false)) {
                        showFrame(4);
                    } else {
                        startAc(new Intent(this, LoginAc.class), 4169);
                    }
                    break;
                default:
                    break;
            }
            old_checked = checkedId;
        }
    }

    /**
     * 当界面进来时，如果未登录，并且显示我的，此转为首页显示
     */
    @Override
    protected void onResume() {
        if (!PreUtil.getInstance().getBoolean("is_login", false) && mineFragment != null && mineFragment.isVisible()) {
            // If home is already the recorded tab, checking it again would stop at the old_checked
            // guard and never reach showFrame, so the frame is switched directly here.
            if (old_checked == R.id.rb_home && homeFragment.isHidden()) {
                showFrame(1);
            } else {
                rg_check.check(R.id.rb_home);
            }
        }
        super.onResume();
    }

    /**
     * Index 1 to 5 maps to home, start, find, mine and booked courses. The tag is the same number
     * as a string, which is what the restore step in onCreate looks up. Any other value only hides
     * all fragments.
     */
    private void showFrame(int index) {
        FragmentTransaction transaction = fm.beginTransaction();
        hideFrame(transaction);
        switch (index) {
            case 1:
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                    transaction.add(R.id.fl_home_main, homeFragment, "1");
                } else {
                    transaction.show(homeFragment);
                }
                break;
            case 2:
                if (clubFragment == null) {
                    clubFragment = new StartFg();
                    transaction.add(R.id.fl_home_main, clubFragment, "2");
                } else {
                    transaction.show(clubFragment);
                }
                break;

            case 3:
                if (findFragment == null) {
                    findFragment = new YogaFragment();
                    transaction.add(R.id.fl_home_main, findFragment, "3");
                } else {
                    transaction.show(findFragment);
                }
                break;
            case 4:
                if (mineFragment == null) {
                    mineFragment = new MineFragment();
                    transaction.add(R.id.fl_home_main, mineFragment, "4");
                } else {
                    transaction.show(mineFragment);
                }
                break;
            case 5:
                if (myClubFragment == null) {
                    myClubFragment = new MyClubFragment();
                    transaction.add(R.id.fl_home_main, myClubFragment, "5");
                } else {
                    transaction.show(myClubFragment);
                }
                break;
            default:
                break;
        }
        // The hides and the single add or show are committed in one transaction, so after it runs
        // only the chosen fragment is visible.
        transaction.commit();
    }

    private void hideFrame(FragmentTransaction transaction) {
        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }
        if (mineFragment != null) {
            transaction.hide(mineFragment);
        }
        if (findFragment != null) {
            transaction.hide(findFragment);
        }
        if (clubFragment != null) {
            transaction.hide(clubFragment);
        }
        if (myClubFragment != null) {
            transaction.hide(myClubFragment);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On RESULT_OK the wanted tab is shown, but only if the login flag is now set.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 4169://我
                    if (PreUtil.getInstance().getBoolean("is_login", false)) {
                        showFrame(4);
                    }
                    break;
                case 272://发现
                    if (PreUtil.getInstance().getBoolean("is_login", false)) {
                        showFrame(3);
                    }
                    break;
                case 390://订单
                    if (PreUtil.getInstance().getBoolean("is_login", false)) {
                        showFrame(5);
                    }
                    break;
                case 600:
                    // Request 600 expects a city extra in data. The city is kept in AppContact and
                    // saved as old_city before the start tab is shown.
                    AppContact.city = data.getStringExtra("city");
                    PreUtil.getInstance().putString("old_city", AppContact.city);
                    showFrame(2);
                    break;
                default:
                    // Any other code is forwarded to whichever of the start, find or mine
                    // fragments is visible, checked in that order.
                    if (clubFragment != null && clubFragment.isVisible()) {
                        clubFragment.onActivityResult(requestCode, resultCode, data);
                    } else if (findFragment != null && findFragment.isVisible()) {
                        findFragment.onActivityResult(requestCode, resultCode, data);
                    } else if (mineFragment != null && mineFragment.isVisible()) {
                        mineFragment.onActivityResult(requestCode, resultCode, data);
                    }
                    break;
            }
        } else {
            // A cancelled login or city choice checks home on the bar. Unless home is already the
            // recorded tab, this shows the home fragment through onCheckedChanged.
            if (requestCode == 390 || requestCode == 4169 || requestCode == 600 || requestCode == 272) {
                rg_check.check(R.id.rb_home);
            }
        }

    }
}
