/*
 * Shows another user's profile with three tabs: posts, users they follow, and their followers.
 * onCreate requests the user details, the follower list and the followed list. Each request passes
 * a constant that comes back as the sign in httpResSuccess or httpResFail, and that sign picks the
 * branch. Two mirrored radio groups choose which adapter the one list view shows. The copy inside
 * ll_top appears once scrolling passes the tab bar's measured position. Pull-to-refresh resets a
 * page counter and sets isClear, load-more advances it, and following a user reloads either the
 * profile or the current list.
 */
package com.evvavo.china.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.zy.imageloader.core.ImageLoader;
import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;

import com.bm.yogainchina.R;
import com.google.gson.reflect.TypeToken;
import com.jingchen.pulltorefresh.MyScrollView;
import com.jingchen.pulltorefresh.OnScrollChanged;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.evvavo.china.activity.base.BaseViewAc;
import com.evvavo.china.activity.find.CircleDetailAc;
import com.evvavo.china.adapter.FansAdapter;
import com.evvavo.china.adapter.MyReleaseAdapter;
import com.evvavo.china.bean.BaseBean;
import com.evvavo.china.bean.Fans;
import com.evvavo.china.bean.UserBean;
import com.evvavo.china.http.Http;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.util.ImageOptions;
import com.evvavo.china.util.UserPre;
import com.evvavo.china.view.ExtraListView;
import com.evvavo.china.view.RoundImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;

//用户详情
@SetContentView(R.layout.ac_user_detail)
public class UserDetailAc extends BaseViewAc implements RadioGroup.OnCheckedChangeListener,
        OnScrollChanged, AdapterView.OnItemClickListener, PullToRefreshLayout.OnPullListener, View.OnClickListener {
    @FindView
    private TextView tv_add_focus;
    @FindView
    private TextView tv_name; //名称
    @FindView
    private RadioGroup rg_check;
    /**
     * Second copy of the tab group, shown in ll_top; onCheckedChanged keeps it checked in step
     * with rg_check.
     */
    @FindView
    private RadioGroup rg_check1;
    @FindView
    private ExtraListView lv_list;
    /**
     * Not injected: onCreate casts it from pl_main's pullable view, and it reports scrolling to
     * onScrollChanged.
     */
    private MyScrollView sv;
    @FindView
    private RadioButton rb_release;
    @FindView
    private RadioButton rb_fans;
    @FindView
    private RadioButton rb_focus;
    @FindView
    private RadioButton rb_release1;
    @FindView
    private RadioButton rb_fans1;
    @FindView
    private RadioButton rb_focus1;
    @FindView
    private LinearLayout ll_top;
    @FindView
    private RoundImageView iv_head;// 头像
    /**
     * While false, the nested onCheckedChanged calls caused by check() fall through without
     * acting.
     */
    private boolean isChecked = true;// 避免两组按钮互相触发
    /**
     * Y of rg_check, stored by animHandler; until that message runs it stays 0, so any scroll
     * position counts as past it.
     */
    private int rgoffset;
    /**
     * Last user details received; null until getUserInfo answers, and fansAdd does nothing while
     * it is null.
     */
    private UserBean bean;
    @FindView
    private PullToRefreshLayout pl_main;
    private int rePage_num = 1;// 我发表的的帖子页数
    /**
     * Page of the follower list; the followed list pages with page_num instead.
     */
    private int fansPage_num = 1;
    /**
     * Same adapter type for both lists: focusAdapter holds users followed, fansAdapter holds
     * followers.
     */
    private FansAdapter fansAdapter, focusAdapter;
    /**
     * After a successful fans_add, true reloads the profile and false refreshes the current list.
     */
    private boolean isMy;// 判断添加关注方法是否为自己个人信息的点击事件
    private MyReleaseAdapter releaseAdapter;

    // 记录选项栏的位置，滚动超过后显示顶部悬浮栏
    Handler animHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Read from the message queue rather than directly in onCreate, where getY
                    // would be taken before the views are laid out.
                    rgoffset = (int) rg_check.getY();
                    break;
            }
            return false;
        }

    });

    /**
     * Wires listeners and adapters, schedules the tab bar measurement, then fires three requests
     * whose replies arrive in httpResSuccess.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.user_details);
        // 取消焦点
        iv_head.setFocusableInTouchMode(true);
        iv_head.setFocusable(true);
        iv_head.requestFocus();
        pl_main.setOnPullListener(this);
        // Must run after pl_main is injected, since the scroll view is taken from it.
        sv = (MyScrollView) pl_main.getPullableView();
        rg_check.setOnCheckedChangeListener(this);
        rg_check1.setOnCheckedChangeListener(this);
        releaseAdapter = new MyReleaseAdapter(this);
        focusAdapter = new FansAdapter(this);
        fansAdapter = new FansAdapter(this);
        // These adapters send row clicks on tv_tag to onClick below.
        focusAdapter.setOnClickListener(this);
        fansAdapter.setOnClickListener(this);
        // Posts is the starting tab; the two user lists are filled by the requests below but shown
        // only once their tab is checked.
        lv_list.setAdapter(releaseAdapter);
        sv.setOnScrollChanged(this);
        // Posting message 1 through a short delayed Runnable defers the rg_check measurement until
        // after onCreate returns.
        animHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                animHandler.sendEmptyMessage(1);
            }
        }, 1);
        lv_list.setOnItemClickListener(this);
        // The three replies may arrive in any order, because each one is matched by its sign.
        getUserInfo();
        getFans();
        getFollows();
    }

    /**
     * 获取用户详情
     */
    private void getUserInfo() {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("current_user", UserPre.getInstance().getMid());
        // A missing id extra becomes 0 and is sent as user_id.
        map.put("user_id", String.valueOf(getIntent().getIntExtra("id", 0)));
        Type type = new TypeToken<BaseBean<UserBean>>() {
        }.getType();
        // The constant is passed twice; the last one comes back as the sign in httpResSuccess and
        // httpResFail.
        Http.getInstance().post(true, HttpConstant.getUserInfo, map, type, HttpConstant.getUserInfo, handler);
    }

    /**
     * 获取关注列表
     */
    private void getFollows() {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("current_user", UserPre.getInstance().getMid());
        map.put("user_id", String.valueOf(getIntent().getIntExtra("id", 0)));
        map.put("page_size", page_size);
        // Followed list uses page_num, the follower list fansPage_num.
        map.put("page_num", String.valueOf(page_num));
        Type type = new TypeToken<BaseBean<ArrayList<Fans>>>() {
        }.getType();
        Http.getInstance().post(true, HttpConstant.getFollows, map, type, HttpConstant.getFollows, handler);
    }

    /**
     * 获取粉丝列表
     */
    private void getFans() {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("current_user", UserPre.getInstance().getMid());
        map.put("user_id", String.valueOf(getIntent().getIntExtra("id", 0)));
        map.put("page_size", page_size);
        map.put("page_num", String.valueOf(fansPage_num));
        Type type = new TypeToken<BaseBean<ArrayList<Fans>>>() {
        }.getType();
        Http.getInstance().post(true, HttpConstant.getFans, map, type, HttpConstant.getFans, handler);
    }

    // 添加关注
    private void add(int target_id) {
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("user_id", UserPre.getInstance().getMid());// 本人id
        map.put("target_id", String.valueOf(target_id));// 对方id
        Http.getInstance().post(true, HttpConstant.fans_add, map, Http.defaultType, HttpConstant.fans_add, handler);
    }

    // 添加关注
    public void fansAdd(View v) {
        // Makes a successful follow reload the profile, so the follow label and counts update.
        isMy = true;
        if (bean != null) {
            add(Integer.parseInt(bean.getMid()));
        }
    }

    @Override
    public void back(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Runs the reverse shared-element transition where the platform supports it, otherwise a
        // plain finish.
        ActivityCompat.finishAfterTransition(this);
    }

    public void photo(View v) {// 个人影集
        // Passes the profile's id on as a string extra named user_id.
        startAc(new Intent(this, MyPhotosAc.class).putExtra("user_id", String.valueOf(getIntent().getIntExtra("id", 0))));
    }

    @Override
    protected void httpResSuccess(String sign, Bundle bundle) {
        pl_main.refreshFinish(0);
        pl_main.loadmoreFinish(0);
        if (sign.equals(HttpConstant.getUserInfo)) {
            // Each reply carries its decoded data under the key "D".
            bean = (UserBean) bundle.getSerializable("D");
            if (bean != null)
                initData(bean);
        } else if (sign.equals(HttpConstant.getFollows)) {
            ArrayList<Fans> temp = (ArrayList<Fans>) bundle.getSerializable("D");

            // New pages are appended to the existing rows, and after a refresh isClear empties
            // them first. Example: 10 rows plus page 2 of 10 gives 20, and a refresh then leaves
            // only the new 10.
            ArrayList<Fans> list = focusAdapter.getList();
            if (list != null) {
                // isClear is shared by both lists and reset by whichever list reply comes first.
                if (isClear) {
                    isClear = false;
                    list.clear();
                }
                list.addAll(temp);
                focusAdapter.setList(list);
            } else
                focusAdapter.setList(temp);
        } else if (sign.equals(HttpConstant.getFans)) {
            ArrayList<Fans> temp = (ArrayList<Fans>) bundle.getSerializable("D");

            ArrayList<Fans> list = fansAdapter.getList();
            if (list != null) {
                if (isClear) {
                    isClear = false;
                    list.clear();
                }
                list.addAll(temp);
                fansAdapter.setList(list);
            } else
                fansAdapter.setList(temp);
        } else if (sign.equals(HttpConstant.fans_add)) {
            // isMy tells a follow from the header apart from a follow from a list row.
            if (isMy)
                getUserInfo();
            else
                onRefresh(pl_main);
        }
    }

    private void initData(UserBean bean) {
        // The head image URL is IMG_URL followed by the user's relative path.
        ImageLoader.getInstance().displayImage(HttpConstant.IMG_URL + bean.getHead_img_url(), iv_head, ImageOptions.getHeadOptions());
        // is_follow 0 shows the add label; any other value shows the followed label.
        if (bean.getIs_follow() == 0)// 未关注状态
            tv_add_focus.setText("+ " + getStr4Res(R.string.focus));// 添加关注
        else
            tv_add_focus.setText("\u5df2\u5173\u6ce8");// 已关注
        // Each tab label is its name, a line break, then the count, and both groups get the same
        // labels.
        rb_fans.setText(Html.fromHtml(getStr4Res(R.string.fans) + "<br> " + bean.getFans_num()));
        rb_focus.setText(Html.fromHtml(getStr4Res(R.string.focus) + "<br> " + bean.getFollow_num()));
        rb_release.setText(Html.fromHtml(getStr4Res(R.string.release) + "<br> " + bean.getArticle_num()));

        rb_fans1.setText(Html.fromHtml(getStr4Res(R.string.fans) + "<br> " + bean.getFans_num()));
        rb_focus1.setText(Html.fromHtml(getStr4Res(R.string.focus) + "<br> " + bean.getFollow_num()));
        rb_release1.setText(Html.fromHtml(getStr4Res(R.string.release) + "<br> " + bean.getArticle_num()));
        tv_name.setText(bean.getNick_name());
    }

    /**
     * Page 1 is never decremented, so the counters stay at 1 or above; other failed signs change
     * nothing.
     */
    @Override
    protected void httpResFail(String sign, Bundle bundle) {
        // A failed load-more is asked for again on the next pull-up.
        if (sign.equals(HttpConstant.getFollows) && page_num > 1)
            page_num--;
        else if (sign.equals(HttpConstant.getFans) && fansPage_num > 1)
            fansPage_num--;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int id) {
        switch (id) {
            case R.id.rb_release:
            case R.id.rb_release1:
                if (isChecked) {
                    isChecked = false;
                    lv_list.setAdapter(releaseAdapter);
                    rg_check1.check(R.id.rb_release1);
                    rg_check.check(R.id.rb_release);
                    isChecked = true;
                }
                break;
            case R.id.rb_focus:
            case R.id.rb_focus1:
                if (isChecked) {
                    isChecked = false;
                    rg_check.check(R.id.rb_focus);
                    rg_check1.check(R.id.rb_focus1);
                    lv_list.setAdapter(focusAdapter);
                    isChecked = true;
                }
                break;
            case R.id.rb_fans:
            case R.id.rb_fans1:
                if (isChecked) {
                    isChecked = false;
                    rg_check1.check(R.id.rb_fans1);
                    rg_check.check(R.id.rb_fans);
                    lv_list.setAdapter(fansAdapter);
                    isChecked = true;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onScrollChanged(View view, int l, int t, int oldl, int oldt) {
        if (t >= rgoffset)
            ll_top.setVisibility(View.VISIBLE);
        else if (t < rgoffset)
            ll_top.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the posts tab opens a detail page; rows of the user lists do nothing here.
        if (rg_check.getCheckedRadioButtonId() == R.id.rb_release) {// 进入发表内容详情
            Intent intent = new Intent(this, CircleDetailAc.class);
            intent.putExtra("id", releaseAdapter.getItem(position).getRid());
            // Animates the tapped row into the detail page as a shared element named by
            // trans_anim.
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, view,
                    getStr4Res(R.string.trans_anim));
            ActivityCompat.startActivity(this, intent, options.toBundle());
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        isClear = true;
        switch (rg_check.getCheckedRadioButtonId()) {
            case R.id.rb_release:// 发表
                rePage_num = 1;
                break;
            case R.id.rb_focus:// 关注
                page_num = 1;
                getFollows();
                break;
            case R.id.rb_fans:// 粉丝
                fansPage_num = 1;
                getFans();
                break;
        }
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        switch (rg_check.getCheckedRadioButtonId()) {
            case R.id.rb_release:
                rePage_num++;
                break;
            case R.id.rb_focus:
                page_num++;
                getFollows();
                break;
            case R.id.rb_fans:
                fansPage_num++;
                getFans();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_tag) {
            // A follow from a list row refreshes the current list on success instead of the
            // profile.
            isMy = false;
            // The row's tag holds its position in the list of the checked tab.
            int position = (int) v.getTag();
            // Any checked tab other than followers reads from focusAdapter.
            Fans fans = rg_check.getCheckedRadioButtonId() == R.id.rb_fans ? fansAdapter.getItem(position)
                    : focusAdapter.getItem(position);
            add(fans.getUser_id());
        }
    }
}
