/*
 * Shows a venue's bookable courses for one of the next seven days under two tabs: ordinary classes
 * and private lessons. Both the day radio group and the tab radio group end in a course request
 * whose date is now plus the checked day button's id in days. httpResSuccess routes the reply into
 * the adapter of the checked tab. On the private tab a teacher request runs first; its reply sizes
 * the teacher strip in the list header and then triggers the course request for the checked
 * teacher. The inherited page_num and isClear, plus p_num here, track paging and whether the next
 * reply replaces or appends.
 */
package com.evvavo.china.activity.venues;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;

import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;

import com.bm.yogainchina.R;
import com.google.gson.reflect.TypeToken;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.evvavo.china.activity.WebOrTextAc;
import com.evvavo.china.activity.base.BaseViewAc;
import com.evvavo.china.adapter.CourseBookAdapter;
import com.evvavo.china.adapter.PriClassAdapter;
import com.evvavo.china.adapter.PrivateAdapter;
import com.evvavo.china.bean.BaseBean;
import com.evvavo.china.bean.Course;
import com.evvavo.china.bean.TeacherInfo;
import com.evvavo.china.http.Http;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.util.AdapterUtil;
import com.evvavo.china.util.AnimUtil;
import com.evvavo.china.util.AppContact;
import com.evvavo.china.util.RgUtils;
import com.evvavo.china.util.TimeUtil;
import com.evvavo.china.util.Tools;
import com.evvavo.china.util.UserPre;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;

@SetContentView(R.layout.ac_course_book)
public class CourseBookingAc extends BaseViewAc
        implements RadioGroup.OnCheckedChangeListener, PullToRefreshLayout.OnPullListener,
        AdapterView.OnItemClickListener {
    /**
     * rg_type switches between the class and private tabs; rg_check holds one button per day label
     * built from data.
     */
    @FindView
    private RadioGroup rg_type, rg_check;
    @FindView
    private PullToRefreshLayout pl_main;
    /**
     * Underline that slides under the checked tab; its tag keeps the id of the tab it sits under,
     * which onCheckedChanged reads as the animation start.
     */
    @FindView
    private View v_line;

    private ListView lv;
    private GridView head_gv;

    private CourseBookAdapter adapter;
    private PriClassAdapter priClassAdapter;
    private PrivateAdapter privateAdapter;

    /**
     * Seven day labels, filled by initData and handed to RgUtils to build the day buttons.
     */
    private ArrayList<String> data = new ArrayList<>();
    /**
     * Page counter for the private tab, kept apart from the inherited page_num used by the class
     * tab.
     */
    private int p_num = 1;
    /**
     * Header holding the teacher grid; it is attached to the list only while the private tab is
     * checked.
     */
    private View headView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.course_booking);

        // Seeds the underline's tag with the class tab so the first tab switch has a start
        // position.
        v_line.setTag(R.id.rb_class);

        rg_check.setOnCheckedChangeListener(this);
        rg_type.setOnCheckedChangeListener(this);

        // The list is the pull layout's own scrollable child; giving it R.id.lv lets onItemClick
        // tell it apart from the teacher grid, which shares the same listener.
        lv = (ListView) pl_main.getPullableView();
        lv.setId(R.id.lv);
        adapter = new CourseBookAdapter(this);
        priClassAdapter = new PriClassAdapter(this);
        privateAdapter = new PrivateAdapter(this);
        lv.setAdapter(adapter);
        // Fills data here because RgUtils.initRg reads it a few lines below.
        initData();

        lv.setOnItemClickListener(this);

        RgUtils.initRg(this, rg_check, data);

        initHeadGv();

        pl_main.setOnPullListener(this);
    }

    // 加载横向 gridview
    private void initHeadGv() {
        headView = getLayoutInflater().inflate(R.layout.head_private, null);
        head_gv = (GridView) headView.findViewById(R.id.gv_teacher);
        head_gv.setOnItemClickListener(this);
        head_gv.setAdapter(privateAdapter);

        LinearLayout.LayoutParams params =
                (LinearLayout.LayoutParams) v_line.getLayoutParams();
        // Makes the underline half the screen width less the dim2 offset, one slot for each of the
        // two tabs; e.g. SCREEN_W 1080 and a 40 px dim2 give 520 px.
        params.width = (AppContact.SCREEN_W - getResources().getDimensionPixelOffset(R.dimen.dim2))
                / 2;
        v_line.setLayoutParams(params);
    }

    // 获取私教老师
    private void getPersonalTeachers(String date_str) {
        // The venue id comes from the "id" string extra, and the request's sign is the endpoint
        // constant, which httpResSuccess uses to tell the two kinds of reply apart.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("commercial_id", getIntent().getStringExtra("id"));
        params.put("date_str", date_str);
        Type type = new TypeToken<BaseBean<ArrayList<TeacherInfo>>>() {
        }.getType();
        Http.getInstance()
                .get(HttpConstant.getPersonalTeachers, params, type,
                        HttpConstant.getPersonalTeachers, handler);
    }

    // 获取课程
    private void getAllCourses(String date_str, String type_id) {
        // On the private tab page_num is later overwritten with p_num; LinkedHashMap keeps a key's
        // first position, so the parameter order is the same either way.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("user_id", UserPre.getInstance().getMid());
        params.put("date_str", date_str);
        params.put("commercial_id", getIntent().getStringExtra("id"));
        params.put("page_num", String.valueOf(page_num));
        params.put("page_size", page_size);
        // 私教额外传一个参数
        if (!Tools.isNull(type_id)) {
            params.put("type_id", type_id);
        }
        // 页面从普通课程和私教的区别
        if (rg_type.getCheckedRadioButtonId() == R.id.rb_private) {
            // teacher_id is the checked teacher from the header grid, or an empty string when none
            // is checked.
            params.put("teacher_id", getTeacher_id());
            params.put("page_num", String.valueOf(p_num));
        }

        Type type = new TypeToken<BaseBean<ArrayList<Course>>>() {
        }.getType();
        Http.getInstance()
                .get(true, HttpConstant.getAllCourses, params, type, HttpConstant.getAllCourses,
                        handler);
    }

    // 获取私教 ID
    private String getTeacher_id() {
        // Returns the first checked teacher's id; a null list or no checked entry yields an empty
        // string rather than null.
        ArrayList<TeacherInfo> infos = privateAdapter.getList();
        if (infos != null) {
            for (TeacherInfo info : infos) {
                if (info.isChecked()) {
                    return info.getTeacher_id();
                }
            }
        }
        return "";
    }

    private void anim(float start, float end) {
        v_line.startAnimation(AnimUtil.getInstance().getTranslateAnimation(start, 0, end, 0));
    }

    private void initData() {
        // oneDay is 86,400,000 ms, which fits in an int, and i * oneDay is computed as a long
        // because oneDay is one.
        long oneDay = 24 * 60 * 60 * 1000;
        long date = System.currentTimeMillis();
        String time;
        for (int i = 0; i < 7; i++) {
            time = TimeUtil.format(date + i * oneDay, "EEEE M月dd");
            // With a Chinese weekday name, "星期一 3月05" becomes "周一 3月05".
            if (time.contains("星期")) {
                time = time.replace("星期", "周");
            }

            // For the first two days, substring(3) drops the two-character weekday and its space,
            // so "周一 3月05" becomes "今天 3月05".
            if (i == 0) {
                time = "今天 " + time.substring(3);
            } else if (i == 1) {
                time = "明天 " + time.substring(3);
            }
            data.add(time);
        }
    }

    @Override
    public void right(View view) {
        // Opens the booking notes as a web page, loading document 5 from HttpConstant.document.
        Intent intent = new Intent(this, WebOrTextAc.class);
        intent.putExtra("title", "预约说明");
        intent.putExtra("isWeb", true);
        intent.putExtra("url", HttpConstant.document + "5");
        startAc(intent);
    }

    @Override
    protected void httpResSuccess(String sign, Bundle bundle) {
        // Both pull indicators are closed because a reply may end either a refresh or a load-more.
        pl_main.refreshFinish(PullToRefreshLayout.SUCCEED);
        pl_main.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        if (sign.equals(HttpConstant.getAllCourses)) {
            ArrayList<Course> courses = (ArrayList<Course>) bundle.getSerializable("D");
            if (rg_type.getCheckedRadioButtonId() == R.id.rb_class) {
                // isClear is passed as the clear flag, so a reply to a refresh or a teacher change
                // replaces the list, and later pages add to it.
                AdapterUtil.setAdapterList(courses, adapter, isClear);
            } else {
                AdapterUtil.setAdapterList(courses, priClassAdapter, isClear);
            }
            // A reply of fewer than seven courses is taken as the last page and turns pull-up
            // loading off; 7 keeps it on, 6 turns it off.
            pl_main.setPullUpEnable(courses.size() >= 7);
            // Cleared so the next reply, a load-more page, is appended unless a refresh sets it
            // again.
            isClear = false;
        } else {
            ArrayList<TeacherInfo> teachers = (ArrayList<TeacherInfo>) bundle.getSerializable("D");

            // The teacher list is always replaced, never appended.
            AdapterUtil.setAdapterList(teachers, privateAdapter, true);

            // With no teachers, no course request follows.
            if (privateAdapter.getCount() > 0) {
                LinearLayout.LayoutParams params =
                        (LinearLayout.LayoutParams) head_gv.getLayoutParams();
                // Sizes the grid as one row with a cell of SCREEN_W / 3.5 per teacher; e.g.
                // SCREEN_W 1080 gives 308 px cells and a width of 1542 px for five teachers.
                params.width = (int) (AppContact.SCREEN_W / 3.5 * privateAdapter.getCount());
                head_gv.setLayoutParams(params);
                head_gv.setColumnWidth((int) (AppContact.SCREEN_W / 3.5));
                head_gv.setNumColumns(privateAdapter.getCount());

                long oneDay = 24 * 60 * 60 * 1000;
                long date = System.currentTimeMillis();
                // The day offset is the checked day button's id, added to now in whole days.
                String date_str =
                        TimeUtil.format(date + rg_check.getCheckedRadioButtonId() * oneDay,
                                "yyyy-MM-dd");
                // Passes type_id "1", the private tab's extra parameter, with the currently
                // checked teacher.
                getAllCourses(date_str, "1");
            }
        }
    }

    @Override
    protected void httpResFail(String sign, Bundle bundle) {
        // Closes both pull indicators with the same state that is used on success.
        pl_main.refreshFinish(PullToRefreshLayout.SUCCEED);
        pl_main.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        // A failed load-more gives back its page, so the next pull asks for the same page again.
        if (sign.equals(HttpConstant.getAllCourses) && !isClear) {
            if (rg_type.getCheckedRadioButtonId() == R.id.rb_class)
                page_num = Math.max(1, page_num - 1);
            else
                p_num = Math.max(1, p_num - 1);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (group.getId()) {
            // Changing the day reloads the current tab from its first page.
            case R.id.rg_check:
                onRefresh(pl_main);
                break;
            case R.id.rg_type:
                if (checkedId == R.id.rb_class) {
                    // 原始课程
                    if (lv.getHeaderViewsCount() > 0) {
                        lv.removeHeaderView(headView);
                    }
                    lv.setAdapter(adapter);
                } else {
                    // 私教课程
                    if ((lv.getHeaderViewsCount()) == 0) {
                        lv.addHeaderView(headView);
                    }
                    lv.setAdapter(priClassAdapter);
                }

                // 动画
                int tag = (int) v_line.getTag();
                float start = group.findViewById(tag).getX();
                float end = group.findViewById(checkedId).getX();
                anim(start, end);
                v_line.setTag(checkedId);

                long oneDay = 24 * 60 * 60 * 1000;
                long date = System.currentTimeMillis();
                String date_str =
                        TimeUtil.format(date + rg_check.getCheckedRadioButtonId() * oneDay,
                                "yyyy-MM-dd");
                // Teachers are fetched while the list is empty, on either tab; otherwise the tab
                // reloads for the checked day, which may have changed on the other tab.
                if (privateAdapter.getCount() == 0) {
                    getPersonalTeachers(date_str);
                } else {
                    onRefresh(pl_main);
                }
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        long oneDay = 24 * 60 * 60 * 1000;
        long date = System.currentTimeMillis();
        String date_str = TimeUtil.format(date + rg_check.getCheckedRadioButtonId() * oneDay,
                "yyyy-MM-dd");
        // isClear makes the reply replace the list.
        isClear = true;
        if (rg_type.getCheckedRadioButtonId() == R.id.rb_class) {
            page_num = 1;

            getAllCourses(date_str, null);
        } else {
            // The private tab reloads teachers rather than courses; httpResSuccess then requests
            // the courses for the checked teacher.
            p_num = 1;
            getPersonalTeachers(date_str);
        }
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        long oneDay = 24 * 60 * 60 * 1000;
        long date = System.currentTimeMillis();
        String date_str = TimeUtil.format(date + rg_check.getCheckedRadioButtonId() * oneDay,
                "yyyy-MM-dd");

        String type_id = null;
        // While no teachers are loaded, a pull-up on the private tab loads them instead of a next
        // page.
        if (rg_type.getCheckedRadioButtonId() == R.id.rb_private
                && privateAdapter.getCount() == 0) {
            getPersonalTeachers(date_str);
        } else {
            // The page counter is advanced before the request; httpResFail steps it back if the
            // request fails.
            if (rg_type.getCheckedRadioButtonId() == R.id.rb_class) {
                page_num++;
            } else {
                type_id = "1";
                p_num++;
            }
            getAllCourses(date_str, type_id);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // parent's id tells the course list (R.id.lv, set in onCreate) apart from the teacher
        // grid, the only other view using this listener.
        switch (parent.getId()) {
            case R.id.lv:
                if (rg_type.getCheckedRadioButtonId() == R.id.rb_class) {
                    // 普通课程 跳转课程详情
                    Intent intent = new Intent(this, CourseDetailsAc.class);
                    intent.putExtra("id", adapter.getItem(position).getCid());
                    intent.putExtra("cname", adapter.getItem(position).getCname());
                    startAc(intent);
                } else {
                    // 私教课程 跳转课程详情
                    if (position > 0) {
                        Intent intent = new Intent(this, PrivateClassAc.class);
                        intent.putExtra("id", priClassAdapter.getItem(position - 1).getCid());
                        startAc(intent);
                    }
                }
                break;
            default:
                // Clicks on an empty teacher grid are ignored.
                if (privateAdapter.getCount() == 0) {
                    return;
                }
                // 选中的 teacher_id
                String oldTeacherId = "";
                // 原来选中的 索引值
                int oldIndex = 0;

                ArrayList<TeacherInfo> infos = privateAdapter.getList();
                // Unchecks every teacher while remembering the last checked one; oldIndex stays 0
                // when none was checked.
                for (int i = 0; i < privateAdapter.getCount(); i++) {
                    TeacherInfo info = privateAdapter.getItem(i);
                    if (info.isChecked()) {
                        oldTeacherId = info.getTeacher_id();
                        oldIndex = i;
                    }
                    info.setChecked(false);
                }
                // position indexes the grid directly, because the grid has no header.
                infos.get(position).setChecked(true);

                // The grid holds every teacher in one row, so child indexes are used as adapter
                // positions; when nothing was checked before, the first cell is passed as the old
                // one.
                privateAdapter.updateBg(head_gv.getChildAt(oldIndex), head_gv.getChildAt(position));

                // Tapping the teacher who is already checked keeps the loaded courses; a different
                // teacher resets both page counters and replaces the list with that teacher's
                // first page.
                if (!oldTeacherId.equals(infos.get(position).getTeacher_id())) {
                    isClear = true;
                    page_num = 1;
                    p_num = 1;
                    long oneDay = 24 * 60 * 60 * 1000;
                    long date = System.currentTimeMillis();
                    String date_str =
                            TimeUtil.format(date + rg_check.getCheckedRadioButtonId() * oneDay,
                                    "yyyy-MM-dd");
                    getAllCourses(date_str, "1");
                }

                break;
        }
    }
}
