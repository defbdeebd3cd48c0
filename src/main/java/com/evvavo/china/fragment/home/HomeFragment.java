/*
 * Builds the home screen from a banner carousel, an activity grid, a single-row grid of teacher
 * columns and a video list, filled by two requests sent from onCreateView. Every response comes
 * back through httpResSuccess or httpResFail, keyed by the HttpConstant value passed as the sign,
 * so each request's sign must match the branch that reads its payload. The banner response also
 * carries version info that can raise the update dialog built in onResume. A logged-in resume asks
 * for the unread-message flag shown on the mail button. Taps on banners, section buttons and list
 * items each open another screen, and pull-down refresh repeats the loads.
 */
package com.evvavo.china.fragment.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.bm.yogainchina.R;
import com.google.gson.reflect.TypeToken;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.evvavo.china.activity.activity.ActivityDetailAc;
import com.evvavo.china.activity.activity.HotActivityAc;
import com.evvavo.china.activity.article.YogaLifeAc;
import com.evvavo.china.activity.home.MessageAc;
import com.evvavo.china.activity.home.SearchAc;
import com.evvavo.china.activity.login.LoginAc;
import com.evvavo.china.activity.mine.MyCourseAc;
import com.evvavo.china.activity.teacher.ColumnDetailsAc;
import com.evvavo.china.activity.teacher.TeacheVideoAc;
import com.evvavo.china.activity.teacher.TeacherColumAc;
import com.evvavo.china.activity.venues.HallAc;
import com.evvavo.china.activity.video.TeacherVideoDetailAc;
import com.evvavo.china.adapter.HomeActivityAdapter;
import com.evvavo.china.adapter.HomeTeacherAdapter;
import com.evvavo.china.adapter.HomeVideoAdapter;
import com.evvavo.china.bean.Banner;
import com.evvavo.china.bean.BannerBase;
import com.evvavo.china.bean.BaseBean;
import com.evvavo.china.bean.HomeBase;
import com.evvavo.china.bean.Version;
import com.evvavo.china.fragment.base.BaseFragment;
import com.evvavo.china.http.Http;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.pop.TwoBtnDialog;
import com.evvavo.china.util.AdapterUtil;
import com.evvavo.china.util.AppContact;
import com.evvavo.china.util.PreUtil;
import com.evvavo.china.util.Tools;
import com.evvavo.china.util.UserPre;
import com.evvavo.china.util.VpUtil;
import com.evvavo.china.view.ExtraGridView;
import com.evvavo.china.view.ExtraListView;
import com.evvavo.china.view.slidingPlayView.AbSlidingPlayView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * @字段说明 首页
 */
public class HomeFragment extends BaseFragment implements AbSlidingPlayView.AbOnItemClickListener, View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshLayout.OnPullListener {
    private ExtraListView lv_video;
    private GridView gv_teacher;
    private LinearLayout ll_video, ll_teacher, ll_activity;
    private ImageButton ibtn_email;
    private AbSlidingPlayView vp_img;
    private HomeActivityAdapter activityAdapter;     //活动列表适配器
    private HomeTeacherAdapter teacherAdapter;      //老师专栏列表适配器
    private HomeVideoAdapter videoAdapter;          //老师视频列表适配器
    /**
     * Kept from the last banner response so a carousel tap at position n opens banners.get(n); it
     * stays null until that response arrives.
     */
    private ArrayList<Banner> banners;
    private PullToRefreshLayout pl_main;
    /**
     * Created once in onResume and reused; shown only when the server reports a newer version
     * code.
     */
    private TwoBtnDialog twoBtnDialog;
    /**
     * Set by the banner response and read by the dialog's confirm button for its download URL.
     */
    private Version version;
    private ExtraGridView gv_activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frame_home, null);

        // initView must run first, because autoScreen reads vp_img, which initView looks up.
        initView(view);
        autoScreen();

        activityAdapter = new HomeActivityAdapter(getActivity());       //活动列表适配器
        teacherAdapter = new HomeTeacherAdapter(getActivity());         //老师专栏适配器
        videoAdapter = new HomeVideoAdapter(getActivity());             //老师视频适配器
        gv_activity.setAdapter(activityAdapter);
        gv_teacher.setAdapter(teacherAdapter);
        lv_video.setAdapter(videoAdapter);

        // Both loads start as soon as the view exists; their results arrive later in
        // httpResSuccess under the banner and getHomePageItems signs.
        getBanner();
        getHomePageItems();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null check builds the dialog on the first resume only, so later resumes reuse the
        // same instance and listener.
        if (twoBtnDialog == null) {
            twoBtnDialog = new TwoBtnDialog(getActivity(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the confirm button opens the download URL in whatever app handles
                    // ACTION_VIEW; any button, confirm included, then closes the dialog.
                    if (v.getId() == R.id.btn_confirm) {        //btn_confirm 是确定也就是下载按钮的ID
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(version.getDownload_url()));
                        startAc(intent);
                    }
                    twoBtnDialog.dismiss();
                }
            });
        }

        // The unread-dot request sends the user's mid, so it goes out only while the fragment is
        // visible and the saved is_login flag is true.
        if (isVisible() && PreUtil.getInstance().getBoolean("is_login", false))
            getRedDot();
    }

    /**
     * 获取轮播图信息
     */
    private void getBanner() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        Type type = new TypeToken<BaseBean<BannerBase>>() {
        }.getType();
        Http.getInstance().get(false, HttpConstant.banner, params, type, HttpConstant.banner, handler);
    }

    /**
     * 加载首页
     */
    private void getHomePageItems() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        Type type = new TypeToken<BaseBean<HomeBase>>() {
        }.getType();
        Http.getInstance().get(true, HttpConstant.getHomePageItems, params, type, HttpConstant.getHomePageItems, handler);
    }

    /**
     * 获取首页红点标识
     */
    private void getRedDot() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("user_id", UserPre.getInstance().getMid());
        // The payload is a bare Integer, which httpResSuccess reads back as the int under key D.
        Type type = new TypeToken<BaseBean<Integer>>() {
        }.getType();
        Http.getInstance().get(true, HttpConstant.redDot, params, type, HttpConstant.redDot, handler);
    }

    private void initView(View view) {
        vp_img = (AbSlidingPlayView) view.findViewById(R.id.vp_img);
        vp_img.setFocusable(true);
        vp_img.setFocusableInTouchMode(true);
        vp_img.requestFocus();

        //活动
        gv_activity = (ExtraGridView) view.findViewById(R.id.gv_activity);
        gv_activity.setOnItemClickListener(this);

        //老师专栏
        gv_teacher = (GridView) view.findViewById(R.id.gv_teacher);
        gv_teacher.setOnItemClickListener(this);

        //瑜伽视频
        lv_video = (ExtraListView) view.findViewById(R.id.lv_video);
        lv_video.setOnItemClickListener(this);

        pl_main = (PullToRefreshLayout) view.findViewById(R.id.pl_main);
        // Only pull-down refresh is used, which is why onLoadMore has an empty body.
        pl_main.setPullUpEnable(false);
        pl_main.setOnPullListener(this);

        ll_video = (LinearLayout) view.findViewById(R.id.ll_video);
        ll_activity = (LinearLayout) view.findViewById(R.id.ll_activity);
        ll_teacher = (LinearLayout) view.findViewById(R.id.ll_teacher);
        ibtn_email = (ImageButton) view.findViewById(R.id.ibtn_email);
        ibtn_email.setOnClickListener(this);

        view.findViewById(R.id.tv_teacher_more).setOnClickListener(this);
        view.findViewById(R.id.tv_video_more).setOnClickListener(this);
        view.findViewById(R.id.tv_more).setOnClickListener(this);
        view.findViewById(R.id.btn_search).setOnClickListener(this);
        view.findViewById(R.id.btn_sign).setOnClickListener(this);//报名
        view.findViewById(R.id.btn_video_list).setOnClickListener(this);    //视频列表
        view.findViewById(R.id.btn_teacher_column).setOnClickListener(this);//老师专栏

        ((ExtraGridView) view.findViewById(R.id.gv_activity)).setOnItemClickListener(this);
    }

    /**
     * 自适应屏幕
     */
    private void autoScreen() {
        // The cast assumes the carousel's parent is a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) vp_img.getLayoutParams();
        // Keeps the carousel at a 16:7 width-to-height ratio; e.g. SCREEN_W 1080 gives 1080*7/16 =
        // 472 after integer division.
        params.height = AppContact.SCREEN_W * 7 / 16;
        vp_img.setLayoutParams(params);
    }

    @Override
    protected void httpResSuccess(String sign, Bundle bundle) {
        // Every success, whatever its sign, ends both the refresh and load-more states so the pull
        // header does not stay open.
        pl_main.refreshFinish(PullToRefreshLayout.SUCCEED);
        pl_main.loadmoreFinish(PullToRefreshLayout.SUCCEED);

        if (sign.equals(HttpConstant.banner)) {
            BannerBase bannerBase = (BannerBase) bundle.getSerializable("D");
            banners = bannerBase.getBannersList();

            // Each banner PATH is prefixed with IMG_URL to form the image URL, one carousel page
            // per banner in list order, so click positions match indexes in banners.
            ArrayList<String> list = new ArrayList<>();
            for (Banner banner : banners) {
                list.add(HttpConstant.IMG_URL + banner.getPATH());
            }
            vp_img.addViews(VpUtil.getImageView(getActivity(), list));
            vp_img.startPlay();
            vp_img.setOnItemClickListener(this);

            version = bannerBase.getVersion();//获取版本信息

            // Compares the server's version code with the installed one; e.g. server 12 against
            // installed 11 shows the dialog, while equal codes do not.
            if (bannerBase.getVersion().getVersion_code() > Tools.getVerCode(getActivity())) { //当前版本小于返回回来的版本时弹出对话框
                twoBtnDialog.show("瑜悦汇有新的版本更新，敬请下载", "去下载", "取消");
            }

        } else if (sign.equals(HttpConstant.getHomePageItems)) {
            // The three lists replace the adapters' contents, and each section is shown or hidden
            // below from its adapter's count.
            HomeBase homeBase = (HomeBase) bundle.getSerializable("D");

            //设置自适应数据
            AdapterUtil.setAdapterList(homeBase.getTeacherList(), teacherAdapter, true);
            AdapterUtil.setAdapterList(homeBase.getActivityList(), activityAdapter, true);
            AdapterUtil.setAdapterList(homeBase.getVideoList(), videoAdapter, true);

            //如果是―个老师专栏都没有
            if (teacherAdapter.getCount() > 0) {
                ll_teacher.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) gv_teacher.getLayoutParams();
                // The grid becomes one row wide enough for all teachers. Each column is half of
                // SCREEN_W minus dim60, multiplied by the teacher count, then dim20 per teacher is
                // added and 1 subtracted. For example, SCREEN_W 1080, dim60 at 60px, dim20 at 20px
                // and 3 teachers give 510*3 + 20*3 - 1 = 1589.
                params.width = (AppContact.SCREEN_W - getResources().getDimensionPixelOffset(R.dimen.dim60)) / 2
                        * teacherAdapter.getCount() + getResources().getDimensionPixelOffset(R.dimen.dim20) * teacherAdapter.getCount() - 1;
                gv_teacher.setLayoutParams(params);
                gv_teacher.setColumnWidth((AppContact.SCREEN_W - getResources().getDimensionPixelOffset(R.dimen.dim60)) / 2);
                // One column per teacher keeps every item on a single row.
                gv_teacher.setNumColumns(teacherAdapter.getCount());
            } else {
                ll_teacher.setVisibility(View.GONE);
            }

            // The activity section is hidden entirely when the response has no activities, like
            // the teacher and video sections.
            if (activityAdapter.getCount() > 0) {
                ll_activity.setVisibility(View.VISIBLE);
            } else {
                ll_activity.setVisibility(View.GONE);
            }

            //如果是―个视频专栏都没有
            if (videoAdapter.getCount() > 0) {
                ll_video.setVisibility(View.VISIBLE);
            } else {
                ll_video.setVisibility(View.GONE);
            }
        } else if (sign.equals(HttpConstant.redDot)) {
            int red_dot = bundle.getInt("D");
            // A server value of 0 shows the plain mail icon; any other value shows the marked one.
            ibtn_email.setImageResource(red_dot == 0 ? R.mipmap.email : R.mipmap.email_sel);
        }
    }

    @Override
    protected void httpResFail(String sign, Bundle bundle) {
        // A failed request of any sign still closes the pull header, and the views keep whatever
        // they showed before.
        pl_main.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        pl_main.refreshFinish(PullToRefreshLayout.SUCCEED);
    }

    /**
     * 轮播图跳转
     *
     * @param position
     */
    @Override
    public void onClick(int position) {
        Intent intent = new Intent();
        // A tap before the banner response has arrived does nothing.
        if (banners != null) {
            Banner banner = banners.get(position);
            // Each target gets the action id under "id". Plate 4 also passes it as "video_id", and
            // plate 6 overwrites "id" with its String form.
            intent.putExtra("id", banner.getAction_id());
            switch (banner.getPlate_id()) {
                case 1:         //活动详情
                    intent.setClass(getActivity(), ActivityDetailAc.class);
                    break;
                case 4:         //老师视频
                    intent.setClass(getActivity(), TeacherVideoDetailAc.class);
                    intent.putExtra("video_id", banner.getAction_id());
                    break;
                case 6:         //场馆
                    intent.setClass(getActivity(), HallAc.class);
                    intent.putExtra("id", String.valueOf(banner.getAction_id()));
                    break;
                case 10:        //瑜伽人生
                    intent.setClass(getActivity(), YogaLifeAc.class);
                    break;
                case 20:        //外链
                    // Plate 20 hands the banner's jump_url to whatever app handles ACTION_VIEW
                    // instead of opening a screen in this app.
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(banner.getJump_url()));
                    break;
            }
            startAc(intent);
        }
    }

    /**
     * 首页分类按钮点击事件处理
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_more:
                startAc(HotActivityAc.class);
                break;
            case R.id.btn_sign:
                //如果登录跳转到我的课程，否则跳转到登录界面
                if (PreUtil.getInstance().getBoolean("is_login", false)) {
                    startAc(MyCourseAc.class);
                } else {
                    startAc(LoginAc.class);
                }
                break;
            case R.id.btn_search:
                Intent intent = new Intent(getActivity(), SearchAc.class);
                // SearchAc is opened with a scene transition that uses the tapped search button as
                // the shared element named by trans_anim.
                String transitionName = getStr4Res(R.string.trans_anim);
                ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), v, transitionName);
                ActivityCompat.startActivity(getActivity(), intent, optionsCompat.toBundle());
                break;

            case R.id.ibtn_email:       //个人消息
                // The unread marker is cleared locally right away; the next logged-in resume asks
                // the server again.
                ibtn_email.setImageResource(R.mipmap.email);
                startAc(MessageAc.class);
                break;
            //老师专栏
            case R.id.btn_teacher_column:
            case R.id.tv_teacher_more:
                startAc(TeacherColumAc.class);
                break;
            //瑜伽视频
            case R.id.btn_video_list:
            case R.id.tv_video_more:
                startAc(TeacheVideoAc.class);
                break;
            default:
                break;
        }
    }

    /**
     * 列表点击事件处理
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent;
        // The tapped view is found by the id of its grid or list, and position indexes that view's
        // own adapter.
        switch (parent.getId()) {
            case R.id.gv_teacher:
                intent = new Intent(getActivity(), ColumnDetailsAc.class);
                intent.putExtra("id", teacherAdapter.getItem(position).getTid());
                startAc(intent);
                break;
            case R.id.gv_activity:
                intent = new Intent(getActivity(), ActivityDetailAc.class);
                intent.putExtra("id", activityAdapter.getItem(position).getAid());
                startAc(intent);
                break;
            case R.id.lv_video:
                intent = new Intent(getActivity(), TeacherVideoDetailAc.class);
                // Uses the same "video_id" extra key that banner plate 4 passes to
                // TeacherVideoDetailAc.
                intent.putExtra("video_id", videoAdapter.getItem(position).getVid());
                startAc(intent);
                break;
        }
    }

    /**
     * 下拉刷新处理
     *
     * @param pullToRefreshLayout
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // The banner is requested again only while the carousel has no pages, for example after a
        // failed first load; the home items are always reloaded.
        if (vp_img.getViewPager().getChildCount() == 0)
            getBanner();
        getHomePageItems();
    }

    /**
     * 上拉加载处理
     *
     * @param pullToRefreshLayout
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

    }
}
