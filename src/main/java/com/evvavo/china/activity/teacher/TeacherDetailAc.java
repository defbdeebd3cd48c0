/*
 * Shows a user's profile page whose list switches between three tabs: the user's posts (teacher
 * articles for groups 0 and 1, recreations for other groups), the users they follow, and their
 * fans. onCreate adds two header views to the pull-to-refresh ListView and then requests user
 * info, fans and follows. Every response comes back through httpResSuccess, keyed by its request
 * sign; it fills adapters, flips follow and like state, and updates the header counts. Two radio
 * groups mirror each other so the chosen tab stays the same in both. The isClear flag and the
 * per-tab page counters decide whether a response replaces the rows or appends to them.
 */
package com.evvavo.china.activity.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.zy.imageloader.core.ImageLoader;
import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;

import com.bm.yogainchina.R;
import com.google.gson.reflect.TypeToken;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.evvavo.china.activity.base.BaseViewAc;
import com.evvavo.china.activity.find.CircleDetailAc;
import com.evvavo.china.activity.login.LoginAc;
import com.evvavo.china.activity.mine.MyPhotosAc;
import com.evvavo.china.adapter.FansAdapter;
import com.evvavo.china.adapter.MyReleaseAdapter;
import com.evvavo.china.adapter.TeacherColumnAdapter;
import com.evvavo.china.bean.BaseBean;
import com.evvavo.china.bean.Fans;
import com.evvavo.china.bean.Recreation;
import com.evvavo.china.bean.TeacherColumn;
import com.evvavo.china.bean.UserBean;
import com.evvavo.china.http.Http;
import com.evvavo.china.http.PublicHttp;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.pop.PopListen;
import com.evvavo.china.pop.SimpleListPop;
import com.evvavo.china.util.AdapterUtil;
import com.evvavo.china.util.ImageOptions;
import com.evvavo.china.util.PreUtil;
import com.evvavo.china.util.UserPre;
import com.evvavo.china.view.RoundImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;

@SetContentView(R.layout.ac_teacher_detail)
public class TeacherDetailAc extends BaseViewAc implements RadioGroup.OnCheckedChangeListener,
        PullToRefreshLayout.OnPullListener, View.OnClickListener, AdapterView.OnItemClickListener, PopListen, AbsListView.OnScrollListener {

    /**
     * Not injected: onCreate takes it from pl_main's pullable view, and every header, adapter and
     * row lookup goes through it.
     */
    private ListView lv_list;
    @FindView
    private RadioGroup rg_check;
    /**
     * Along with the other header widgets below, this is assigned in initHead or initHead2 from
     * the inflated header layouts, so it refers to the header copy.
     */
    private RoundImageView iv_head;
    @FindView
    private TextView tv_name;
    @FindView
    private RadioButton rb_release, rb_focus, rb_fans;
    @FindView
    private TextView tv_add_focus;
    //用来拦截checked 只接受选中事件
    private boolean isChecked = true;
    /**
     * Hidden in initData for users outside groups 0 and 1, together with ibtn_album.
     */
    @FindView
    private TextView tv_teacher_day;
    @FindView
    private ImageButton ibtn_album;
    @FindView
    private LinearLayout ll_top;
    /**
     * A second tab group in the activity layout that mirrors rg_check; onCheckedChanged keeps the
     * two checked on the same tab.
     */
    @FindView
    private RadioGroup rg_check1;
    @FindView
    private RadioButton rb_fans1, rb_release1, rb_focus1;
    @FindView
    private ImageButton ibtn_trend;
    @FindView
    private FloatingActionButton fab;
    private MyReleaseAdapter releaseAdapter;
    /**
     * Its refresh and load-more callbacks are this class's onRefresh and onLoadMore, and both
     * indicators are closed on every HTTP response.
     */
    @FindView
    private PullToRefreshLayout pl_main;
    /**
     * Page counters for the posts tab and the fans tab; the follows tab counts with page_num
     * instead. Each is reset to 1 on refresh and increased on load-more.
     */
    private int rePage_num = 1, fansPage_num = 1;
    /**
     * A popup list with a single report entry; selecting it runs callBack.
     */
    private SimpleListPop reportPop;
    /**
     * Starts false, so the first initData builds the posts tab. Once true, initData only refreshes
     * the follow and fan counts and the follow button.
     */
    private boolean isFans;
    /**
     * True when a follow request came from the header button (fansAdd), false when it came from a
     * row in the fans or follows list (onClick). httpResSuccess uses it to pick which state to
     * update.
     */
    private boolean notList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The right title button shows the report popup through right().
        setRightIbtnRes(R.mipmap.point_white);
        //进行自定义View的绑定
        lv_list = (ListView) pl_main.getPullableView();
        // Item clicks open post details; scroll events show or hide ll_top.
        lv_list.setOnItemClickListener(this);
        lv_list.setOnScrollListener(this);
        // The headers must be added before any adapter is set, because initData sets the adapter
        // only after the user info arrives.
        initHead();
        rg_check.setOnCheckedChangeListener(this);
        rg_check1.setOnCheckedChangeListener(this);
        // Two instances of the same adapter class: setFans(true) is for the fans tab and
        // setFans(false) for the follows tab. Row buttons call back into onClick.
        fansAdapter = new FansAdapter(this);
        fansAdapter.setFans(true);
        focusAdapter = new FansAdapter(this);
        focusAdapter.setFans(false);
        fansAdapter.setOnClickListener(this);
        focusAdapter.setOnClickListener(this);
        pl_main.setOnPullListener(this);
        tv_add_focus.setText("+" + getStr4Res(R.string.focus));
        // Compares the profile id from the intent (0 when absent) with the logged-in user's mid as
        // strings. Only the user's own profile in group 0 keeps ibtn_trend visible and leaves fab
        // as laid out; every other case hides both.
        if (String.valueOf(getIntent().getIntExtra("id", 0)).equals(UserPre.getInstance().getMid())) {
            if (UserPre.getInstance().getGroup() == 0) {
                ibtn_trend.setVisibility(View.VISIBLE);
            } else {
                fab.setVisibility(View.GONE);
                ibtn_trend.setVisibility(View.GONE);
            }
        } else {
            fab.setVisibility(View.GONE);
            ibtn_trend.setVisibility(View.GONE);
        }
        // A user cannot follow themselves, so the follow button is hidden on their own profile.
        if (String.valueOf(getIntent().getIntExtra("id", 0)).equals(UserPre.getInstance().getMid())) {
            tv_add_focus.setVisibility(View.GONE);
        }
        reportPop = new SimpleListPop(this, 1, this, false);
        reportPop.setadapter(new ArrayAdapter<>(this, R.layout.item_text, R.id.tv_text, new String[]{"举报"}));
        // The user info request shows progress. Fans and follows load silently in advance, so
        // those tabs already have rows when they are first chosen.
        getUserInfo(true);
        getFans(false);
        getFollows(false);
    }

    /**
     * description 一级视图
     */
    private void initHead() {
        // Profile header with avatar, name, follow button and the teacher-day and album buttons;
        // it becomes the list's first header row.
        View head = LayoutInflater.from(this).inflate(R.layout.head_teacher_detail, null);
        iv_head = (RoundImageView) head.findViewById(R.id.iv_head);
        tv_name = (TextView) head.findViewById(R.id.tv_name);
        tv_add_focus = (TextView) head.findViewById(R.id.tv_add_focus);
        tv_teacher_day = (TextView) head.findViewById(R.id.tv_teacher_day);
        ibtn_album = (ImageButton) head.findViewById(R.id.ibtn_album);
        ibtn_trend = (ImageButton) head.findViewById(R.id.ibtn_trend);
        lv_list.addHeaderView(head);
        initHead2();
    }

    /**
     * description 二级视图
     */
    private void initHead2() {
        // Tab header holding rg_check, added as the second header; ListView positions of adapter
        // rows are therefore offset by 2.
        View head = LayoutInflater.from(this).inflate(R.layout.head_teacher_detail2, null);
        rg_check = (RadioGroup) head.findViewById(R.id.rg_check);
        rb_release = (RadioButton) head.findViewById(R.id.rb_release);
        rb_focus = (RadioButton) head.findViewById(R.id.rb_focus);
        rb_fans = (RadioButton) head.findViewById(R.id.rb_fans);
        lv_list.addHeaderView(head);
    }

    @Override
    public void right(View v) {
        // Reporting needs a login. Otherwise LoginAc opens with request code 65624, and
        // onActivityResult calls right() again when login returns RESULT_OK.
        if (PreUtil.getInstance().getBoolean("is_login", false)) {
            reportPop.show(v);
        } else {
            startAc(new Intent(this, LoginAc.class), 65624);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each request code replays the action that started it: the report popup, the header
        // follow toggle, or, after ColumnEditAc, a refreshed posts tab.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case 65624:
                    right(tv_name);
                    break;
                case 65552:
                    fansAdd(tv_name);
                    break;
                case 3502425:
                    // Shows the article count plus one for the post just published. The cached
                    // bean is not changed; the article list is then reloaded from page 1 with
                    // isClear set, so it replaces the old rows.
                    rb_release.setText(Html.fromHtml(getStr4Res(R.string.release) + "<br> " + (bean.getArticle_num() + 1)));
                    rb_release1.setText(Html.fromHtml(getStr4Res(R.string.release) + "<br> " + (bean.getArticle_num() + 1)));
                    isClear = true;
                    rePage_num = 1;
                    getTeacherArticles();
                    break;
            }
        }
    }

    /**
     * description 获取个人的动态
     */
    private void getRecreations() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // The profile user's id comes from the intent and the viewer's id from UserPre; the server
        // uses current_user to report per-viewer state such as is_support.
        params.put("user_id", String.valueOf(getIntent().getIntExtra("id", 0)));
        params.put("page_num", String.valueOf(rePage_num));
        params.put("page_size", page_size);
        params.put("current_user", UserPre.getInstance().getMid());
        Type type = new TypeToken<BaseBean<ArrayList<Recreation>>>() {
        }.getType();
        Http.getInstance().get(true, HttpConstant.getRecreations, params, type, HttpConstant.getRecreations, handler);
    }

    /**
     * description 老师的日志
     */
    private void getTeacherArticles() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("user_id", String.valueOf(getIntent().getIntExtra("id", 0)));
        params.put("page_num", String.valueOf(rePage_num));
        params.put("page_size", page_size);
        params.put("current_user", UserPre.getInstance().getMid());
        Type type = new TypeToken<BaseBean<ArrayList<TeacherColumn>>>() {
        }.getType();
        // Teacher articles share rePage_num with recreations because only one of the two lists is
        // used for a given profile.
        Http.getInstance().get(true, HttpConstant.getTeacherArticles, params, type, HttpConstant.getTeacherArticles, handler);
    }


    /**
     * @describe 获取用户详情
     */
    private void getUserInfo(boolean isShow) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("current_user", UserPre.getInstance().getMid());
        params.put("user_id", String.valueOf(getIntent().getIntExtra("id", 0)));
        Type type = new TypeToken<BaseBean<UserBean>>() {
        }.getType();
        // The response sign is the URL constant itself, which httpResSuccess matches to route the
        // result.
        Http.getInstance().post(isShow, HttpConstant.getUserInfo, params, type, HttpConstant.getUserInfo, handler);
    }

    /**
     * Profile of the user being viewed; null until the first getUserInfo response is handled.
     * Methods that open other screens or toggle follow do nothing while it is null.
     */
    private UserBean bean;

    /**
     * description 获取关注列表
     */
    private void getFollows(boolean isShow) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("current_user", UserPre.getInstance().getMid());
        params.put("user_id", String.valueOf(getIntent().getIntExtra("id", 0)));
        params.put("page_size", page_size);
        // Pages with page_num, not a dedicated counter; onRefresh, onLoadMore and httpResFail
        // adjust that same field for this tab.
        params.put("page_num", String.valueOf(page_num));
        Type type = new TypeToken<BaseBean<ArrayList<Fans>>>() {
        }.getType();
        Http.getInstance().post(isShow, HttpConstant.getFollows, params, type, HttpConstant.getFollows, handler);
    }

    /**
     * description 获取粉丝列表
     */
    private void getFans(boolean isShow) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("current_user", UserPre.getInstance().getMid());
        params.put("user_id", String.valueOf(getIntent().getIntExtra("id", 0)));
        params.put("page_size", page_size);
        params.put("page_num", String.valueOf(fansPage_num));
        Type type = new TypeToken<BaseBean<ArrayList<Fans>>>() {
        }.getType();
        Http.getInstance().post(isShow, HttpConstant.getFans, params, type, HttpConstant.getFans, handler);
    }

    /**
     * description 关注
     */
    private void add(int target_id) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // The logged-in user follows target_id. The response, with no payload type, is handled in
        // httpResSuccess under the fans_add sign.
        params.put("user_id", UserPre.getInstance().getMid());
        params.put("target_id", String.valueOf(target_id));
        Http.getInstance().post(HttpConstant.fans_add, params, Http.defaultType, HttpConstant.fans_add, handler);
    }

    /**
     * description 取关
     */
    private void fans_delete(int target_id) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("user_id", UserPre.getInstance().getMid());
        params.put("target_id", String.valueOf(target_id));
        Http.getInstance().post(HttpConstant.fans_delete, params, Http.defaultType, HttpConstant.fans_delete, handler);

    }

    /**
     * @param view
     * @describe 一级视图下关注和取消关注的点击事件
     */
    public void fansAdd(View view) {
        // Without a login it opens LoginAc with code 65552, and onActivityResult calls this method
        // again after a successful login.
        if (PreUtil.getInstance().getBoolean("is_login", false) == true) {
            // Marks the coming follow response as coming from the header, so httpResSuccess flips
            // bean's follow state rather than a list row.
            notList = true;
            if (bean != null) {

                // is_follow 0 means not yet followed, so the tap follows; any other value
                // unfollows. The mid string is parsed to the int id that add and fans_delete take.
                if (bean.getIs_follow() == 0) {
                    add(Integer.parseInt(bean.getMid()));
                } else {
                    fans_delete(Integer.parseInt(bean.getMid()));
                }
            }
        } else {
            startAc(new Intent(this, LoginAc.class), 65552);

        }
    }

    /**
     * description 结束可能会存在的逻辑
     */
    @Override
    public void onBackPressed() {
        // finishAfterTransition lets the shared-element transitions into this screen play in
        // reverse on exit.
        ActivityCompat.finishAfterTransition(this);
    }

    @Override
    protected void onResume() {
        // On resumes after the profile has loaded, such as returning from another screen, isFans
        // is set so the refetch only updates counts and follow state instead of rebuilding the
        // posts tab.
        if (bean != null) {
            isFans = true;
            getUserInfo(false);
        }
        super.onResume();
    }

    /**
     * description 个人老师的详情
     */
    public void info(View v) {
        // Only teacher groups 0 and 1 have an info page. The clicked view is the shared element,
        // matched by the trans_anim transition name.
        if (bean != null && (bean.getGroup() == 0 || bean.getGroup() == 1)) {
            Intent intent = new Intent(this, TeacherInfoAc.class);
            intent.putExtra("id", getIntent().getIntExtra("id", 0));
            ActivityOptionsCompat activityOptionsCompat = ActivityOptionsCompat
                    .makeSceneTransitionAnimation(this, v, getStr4Res(R.string.trans_anim));
            ActivityCompat.startActivity(this, intent, activityOptionsCompat.toBundle());
        }
    }

    /**
     * description 关闭页面
     */
    @Override
    public void back(View v) {
        ActivityCompat.finishAfterTransition(this);
    }

    /**
     * description 老师日志
     */
    public void teacher_day(View v) {
        if (bean != null) {
            Intent intent = new Intent(this, TeacherDayAc.class);
            intent.putExtra("id", getIntent().getIntExtra("id", 0));
            // Passes the follow state, avatar path and name so TeacherDayAc can show them, and
            // animates from the header avatar.
            intent.putExtra("isFocus", bean.getIs_follow());
            intent.putExtra("head", bean.getHead_img_url());
            intent.putExtra("name", bean.getNick_name());
            ActivityOptionsCompat activityOptionsCompat = ActivityOptionsCompat
                    .makeSceneTransitionAnimation(this, iv_head, getStr4Res(R.string.trans_anim));
            ActivityCompat.startActivity(this, intent, activityOptionsCompat.toBundle());
        }
    }

    /**
     * description 老师编辑日志
     */
    public void edit(View v) {
        // Request code 3502425 makes onActivityResult bump the shown post count and reload
        // articles when the editor returns RESULT_OK.
        startAc(new Intent(this, ColumnEditAc.class), 3502425);

    }

    /**
     * description 老师相册
     */
    public void photo(View v) {
        // Nothing happens until user info has arrived, because the album is the user's.
        if (bean != null) {
            Intent intent = new Intent(this, MyPhotosAc.class);
            intent.putExtra("user_id", bean.getMid());
            startAc(intent);
        }
    }

    @Override
    protected void httpResSuccess(String sign, Bundle b) {
        // Both indicators are closed on any response, because the sign does not say whether a
        // refresh or a load-more was pending.
        pl_main.refreshFinish(PullToRefreshLayout.SUCCEED);
        pl_main.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        if (sign.equals(HttpConstant.getUserInfo)) {
            // The response payload is read from the "D" entry for every sign.
            bean = (UserBean) b.getSerializable("D");
            if (bean != null) {
                initData(bean);
            }
        } else if (sign.equals(HttpConstant.getFollows)) {
            ArrayList<Fans> temp = (ArrayList<Fans>) b.getSerializable("D");
            // isClear true replaces the adapter's rows (refresh or first page); false appends them
            // (load-more). It is reset after use, so the next response appends unless a refresh
            // sets it again.
            AdapterUtil.setAdapterList(temp, focusAdapter, isClear);
            isClear = false;
        } else if (sign.equals(HttpConstant.getFans)) {
            ArrayList<Fans> temp = (ArrayList<Fans>) b.getSerializable("D");
            AdapterUtil.setAdapterList(temp, fansAdapter, isClear);
            Log.e("info", "isClear=" + isClear + "adapter=" + fansAdapter.getCount());
            isClear = false;
        } else if (sign.equals(HttpConstant.fans_delete) || sign.equals(HttpConstant.fans_add)) {
            isFans = true;
            // Header follow: flip bean's follow flag and move fans_num by one, e.g. 10 fans with
            // is_follow 1 becomes 9 with is_follow 0. Then redraw the button and reload the fans
            // list from page 1 so it shows the change.
            if (notList) {
                if (bean.getIs_follow() == 1) {
                    bean.setIs_follow(0);
                    bean.setFans_num(bean.getFans_num() - 1);
                } else {
                    bean.setIs_follow(1);
                    bean.setFans_num(bean.getFans_num() + 1);
                }
                initFans(bean);
                isClear = true;
                fansPage_num = 1;
                getFans(false);
            } else {
                // The row index onClick stored on lv_list before sending the request.
                int position = (int) lv_list.getTag(R.id.tv_activity_name);
                // On someone else's profile only the tapped row changes: its follow flag flips and
                // only that visible child is redrawn. The child index subtracts the first visible
                // position from position plus the header count, e.g. row 3 with 2 headers and
                // first visible 1 gives child 4.
                if (!UserPre.getInstance().getMid().equals(String.valueOf(getIntent().getIntExtra("id", 0)))) {

                    Fans fans;
                    FansAdapter adapter;
                    if (rg_check.getCheckedRadioButtonId() == R.id.rb_fans) {
                        fans = fansAdapter.getItem(position);
                        adapter = fansAdapter;
                    } else {
                        fans = focusAdapter.getItem(position);
                        adapter = focusAdapter;
                    }
                    if (fans.getIs_follow() == 0) {
                        fans.setIs_follow(1);
                    } else {
                        fans.setIs_follow(0);
                    }
                    adapter.updateItem(lv_list.getChildAt(position + lv_list.getHeaderViewsCount() - lv_list.getFirstVisiblePosition()), position);
                } else {
                    // On the user's own profile the counts change, so user info is refetched. On
                    // the fans tab, following back also changes the follows list, which is
                    // reloaded from page 1.
                    getUserInfo(false);
                    if (rg_check.getCheckedRadioButtonId() == R.id.rb_fans) {
                        isClear = true;
                        page_num = 1;
                        getFollows(false);
                        Fans fans = fansAdapter.getItem(position);
                        if (fans.getIs_follow() == 0) {
                            fans.setIs_follow(1);
                        } else {
                            fans.setIs_follow(0);
                        }
                        fansAdapter.updateItem(lv_list.getChildAt(position + lv_list.getHeaderViewsCount() - lv_list.getFirstVisiblePosition()), position);
                    } else {
                        // On the own follows tab this is an unfollow of a followed user, so the
                        // row is removed rather than toggled.
                        focusAdapter.getList().remove(position);
                        focusAdapter.notifyDataSetChanged();
                    }
                }
            }
        } else if (sign.equals(HttpConstant.getRecreations)) {
            ArrayList<Recreation> temp = (ArrayList<Recreation>) b.getSerializable("D");
            AdapterUtil.setAdapterList(temp, releaseAdapter, isClear);
            isClear = false;
        } else if (sign.equals(HttpConstant.support_add) || sign.equals(HttpConstant.support_delete)) {
            // Row index stored by onClick for the like button. Groups 0 and 1 show teacher
            // columns; other groups show recreations, matching the adapter chosen in initData.
            int position = (int) lv_list.getTag(R.id.tv_tag);
            if (bean.getGroup() == 0 || bean.getGroup() == 1) {
                TeacherColumn column = columnAdapter.getItem(position);
                // Like toggle: is_support 0 becomes 1 and the count goes up by one, otherwise the
                // reverse; only the affected visible row is redrawn.
                if (column.getIs_support() == 0) {
                    column.setSupport(column.getSupport() + 1);
                    column.setIs_support(1);
                } else {
                    column.setIs_support(0);
                    column.setSupport(column.getSupport() - 1);

                }
                columnAdapter.updateItem(lv_list.getChildAt(position + lv_list.getHeaderViewsCount() - lv_list.getFirstVisiblePosition()), position);
            } else {
                Recreation recreation = releaseAdapter.getItem(position);
                if (recreation.getIs_support() == 0) {
                    recreation.setSupport(recreation.getSupport() + 1);
                    recreation.setIs_support(1);
                } else {
                    recreation.setIs_support(0);
                    recreation.setSupport(recreation.getSupport() - 1);

                }
                releaseAdapter.updateItem(lv_list.getChildAt(position + lv_list.getHeaderViewsCount() - lv_list.getFirstVisiblePosition()), position);
            }

        } else if (sign.equals(HttpConstant.recreation_delete)) {
            // Removes the deleted recreation from the adapter's list at the position stored under
            // R.id.tv.
            int position = (int) lv_list.getTag(R.id.tv);
            releaseAdapter.getList().remove(position);
            releaseAdapter.notifyDataSetChanged();
        } else if (sign.equals(HttpConstant.getTeacherArticles)) {
            ArrayList<TeacherColumn> temp = (ArrayList<TeacherColumn>) b.getSerializable("D");
            AdapterUtil.setAdapterList(temp, columnAdapter, isClear);
            isClear = false;
        }
    }

    @Override
    protected void httpResFail(String sign, Bundle b) {
        // Indicators are closed on failures too, so a failed request does not leave the spinner
        // running.
        pl_main.refreshFinish(PullToRefreshLayout.SUCCEED);
        pl_main.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        // A failed load-more gives its page back, so the next load-more asks for it again.
        if ((sign.equals(HttpConstant.getRecreations) || sign.equals(HttpConstant.getTeacherArticles)) && rePage_num > 1) {
            rePage_num--;
        } else if (sign.equals(HttpConstant.getFollows) && page_num > 1) {
            page_num--;
        } else if (sign.equals(HttpConstant.getFans) && fansPage_num > 1) {
            fansPage_num--;
        }
    }

    /**
     * description 初始化视图的数据
     */
    private void initData(UserBean bean) {
        // Runs in full only on the first load. The user group picks the title, the posts request
        // and the adapter for the posts tab; non-teachers also lose the teacher-day and album
        // buttons.
        if (!isFans) {
            if (bean.getGroup() == 0 || bean.getGroup() == 1) {
                setTitle(R.string.teacher_detail);
                // Articles are requested before the adapter is created; the response is only
                // handled later through the handler, when columnAdapter exists.
                getTeacherArticles();
                columnAdapter = new TeacherColumnAdapter(this);
                columnAdapter.setOnClickListener(this);
                lv_list.setAdapter(columnAdapter);
            } else {
                tv_teacher_day.setVisibility(View.GONE);
                ibtn_album.setVisibility(View.GONE);
                setTitle(R.string.user_details);
                getRecreations();
                releaseAdapter = new MyReleaseAdapter(this);
                releaseAdapter.setOnClickListener(this);
                lv_list.setAdapter(releaseAdapter);
            }
            // The avatar URL is the image base URL joined with the relative path from the profile.
            ImageLoader.getInstance().displayImage(HttpConstant.IMG_URL + bean.getHead_img_url(), iv_head, ImageOptions.getHeadOptions());

            // Html.fromHtml turns the <br> into a line break, giving a two-line tab label with the
            // name over the count; both tab groups get the same label.
            rb_release.setText(Html.fromHtml(getStr4Res(R.string.release) + "<br> " + bean.getArticle_num()));
            rb_release1.setText(Html.fromHtml(getStr4Res(R.string.release) + "<br> " + bean.getArticle_num()));
            tv_name.setText(bean.getName());
        }
        // The follow count is updated on every call, including the resume refresh, because it can
        // change on other screens.
        rb_focus.setText(Html.fromHtml(getStr4Res(R.string.focus) + "<br> " + bean.getFollow_num()));
        rb_focus1.setText(Html.fromHtml(getStr4Res(R.string.focus) + "<br> " + bean.getFollow_num()));

        initFans(bean);
    }

    private void initFans(UserBean bean) {
        // is_follow 0 shows the follow prompt; any other value shows the already-followed text.
        // Fan counts go to both tab groups.
        if (bean.getIs_follow() == 0) {
            tv_add_focus.setText("+ " + getStr4Res(R.string.focus));
        } else {
            tv_add_focus.setText("已关注");
        }
        rb_fans.setText(Html.fromHtml(getStr4Res(R.string.fans) + "<br> " + bean.getFans_num()));
        rb_fans1.setText(Html.fromHtml(getStr4Res(R.string.fans) + "<br> " + bean.getFans_num()));
    }

    /**
     * description 关注的全局adapter
     */
    private FansAdapter fansAdapter, focusAdapter;
    /**
     * description 老师日志
     */
    private TeacherColumnAdapter columnAdapter;

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_release1:
            case R.id.rb_release:
                if (isChecked) {
                    isChecked = false;
                    rg_check1.check(R.id.rb_release1);
                    rg_check.check(R.id.rb_release);
                    // The posts tab uses the column adapter for teachers (groups 0 and 1) and the
                    // release adapter for others, as set up in initData.
                    if (bean.getGroup() == 0 || bean.getGroup() == 1) {
                        lv_list.setAdapter(columnAdapter);
                    } else {
                        lv_list.setAdapter(releaseAdapter);
                    }
                    isChecked = true;
                }
                break;
            case R.id.rb_focus1:
            case R.id.rb_focus:
                if (isChecked) {
                    isChecked = false;
                    rg_check.check(R.id.rb_focus);
                    rg_check1.check(R.id.rb_focus1);
                    lv_list.setAdapter(focusAdapter);
                    isChecked = true;
                }
                break;
            case R.id.rb_fans1:
            case R.id.rb_fans:
                if (isChecked) {
                    isChecked = false;
                    rg_check1.check(R.id.rb_fans1);
                    rg_check.check(R.id.rb_fans);
                    lv_list.setAdapter(fansAdapter);
                    isChecked = true;
                }
                break;
        }
    }

    /**
     * description 下啦刷新
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Refresh replaces the current tab's rows: isClear is set and that tab's page counter goes
        // back to 1.
        isClear = true;
        switch (rg_check.getCheckedRadioButtonId()) {
            case R.id.rb_release:
                rePage_num = 1;
                // releaseAdapter is only created for non-teacher profiles, so its presence picks
                // recreations over teacher articles.
                if (releaseAdapter!=null){
                    getRecreations();
                }else{
                    getTeacherArticles();
                }
                break;
            case R.id.rb_focus:
                page_num = 1;
                getFollows(true);
                break;
            case R.id.rb_fans:
                fansPage_num = 1;
                getFans(true);
                break;
        }
    }

    /**
     * description 上啦加载
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Advances the current tab's page counter before requesting; if the request fails,
        // httpResFail steps it back.
        switch (rg_check.getCheckedRadioButtonId()) {
            case R.id.rb_release:
                rePage_num++;
                if (releaseAdapter!=null){
                    getRecreations();
                }else{
                    getTeacherArticles();
                }
                break;
            case R.id.rb_focus:
                page_num++;
                getFollows(true);
                break;
            case R.id.rb_fans:
                fansPage_num++;
                getFans(true);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Follow button in a fans or follows row. The button is disabled to block repeat taps
        // while the request is in flight. Its tag is the row index, which is stored on lv_list for
        // httpResSuccess.
        if (v.getId() == R.id.tv_tag) {
            //关注操作
            if (PreUtil.getInstance().getBoolean("is_login", false)) {
                v.setEnabled(false);
                notList = false;
                int tag = (int) v.getTag();
                lv_list.setTag(R.id.tv_activity_name, tag);
                Fans fans;
                if (rg_check.getCheckedRadioButtonId() == R.id.rb_fans) {
                    fans = fansAdapter.getItem(tag);
                } else {
                    fans = focusAdapter.getItem(tag);
                }
                if (fans.getIs_follow() == 0) {
                    // Rows carry an int mid that is passed straight to add or fans_delete, unlike
                    // the header path, which parses bean's string mid.
                    add(fans.getMid());
                } else {
                    fans_delete(fans.getMid());
                }
            } else {
                startAc(LoginAc.class);
            }
        } else if (v.getId() == R.id.tv_parise) {
            //赞操作
            if (PreUtil.getInstance().getBoolean("is_login", false)) {
                // Like button in a posts row; the row index is stored under R.id.tv_tag for the
                // response. Teacher profiles like by article tid and others by recreation rid,
                // each with its own type code.
                v.setEnabled(false);
                int tag = (int) v.getTag();
                lv_list.setTag(R.id.tv_tag, tag);
                if (bean.getGroup() == 0 || bean.getGroup() == 1) {
                    if (columnAdapter.getItem(tag).getIs_support() == 0) {
                        PublicHttp.getInstance().supportAdd(columnAdapter.getItem(tag).getTid(), 2, handler);

                    } else {
                        PublicHttp.getInstance().supportDelete(columnAdapter.getItem(tag).getTid(), 2, handler);

                    }
                } else {
                    if (releaseAdapter.getItem(tag).getIs_support() == 0) {
                        PublicHttp.getInstance().supportAdd(releaseAdapter.getItem(tag).getRid(), 8, handler);
                    } else {
                        PublicHttp.getInstance().supportDelete(releaseAdapter.getItem(tag).getRid(), 8, handler);
                    }
                }

            } else {
                startAc(LoginAc.class);
            }
        } else if (v.getId() == R.id.iv_head) {
            // Avatar in a fans or follows row opens another instance of this screen for that row's
            // target user.
            int tag = (int) v.getTag();
            Intent intent = new Intent(this, TeacherDetailAc.class);
            if (rg_check.getCheckedRadioButtonId() == R.id.rb_fans) {
                intent.putExtra("id", fansAdapter.getItem(tag).getTarget_id());

            } else {
                intent.putExtra("id", focusAdapter.getItem(tag).getTarget_id());
            }
            startAc(intent);
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ListView positions count the two header rows, so clicks on them are ignored and position
        // 2 maps to adapter item 0.
        if (rg_check.getCheckedRadioButtonId() == R.id.rb_release && position >= lv_list.getHeaderViewsCount()) {
            Intent intent = new Intent();
            if (releaseAdapter != null) {
                intent.setClass(this, CircleDetailAc.class);
                intent.putExtra("id", releaseAdapter.getItem(position - 2).getRid());
            } else {
                intent.setClass(this, ColumnDetailsAc.class);
                intent.putExtra("id", columnAdapter.getItem(position - 2).getTid());
            }
            startAc(intent);
        }

    }

    @Override
    public void dismiss(int position, int tag) {

    }

    @Override
    public void callBack(int position, int tag) {
        // The report screen is given the viewed profile's id as target_id.
        Intent intent = new Intent(this, ReportAc.class);
        intent.putExtra("target_id", getIntent().getIntExtra("id", 0));
        startAc(intent);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // Once the first header has scrolled off (first visible row at least 1), ll_top is shown;
        // it is hidden again when the first header is back in view.
        if (firstVisibleItem >= 1) {
            ll_top.setVisibility(View.VISIBLE);
        } else if (firstVisibleItem < 1) {
            ll_top.setVisibility(View.GONE);
        }
    }
}
