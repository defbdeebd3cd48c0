/*
 * Robolectric tests for the teacher and user pages against TestServer: club teacher lists, paging
 * with pull-to-refresh, following and the fans tab, schedule entries, reports, reloads, page
 * layout and the photo album. It also holds the static helpers ColumnTest and VideoTest use: logIn
 * stores the user returned by the login endpoint, await idles the server until a condition holds
 * and then asserts it, and list, count, text, pull and closed read or drive the pull-to-refresh
 * view each screen keeps under pl_main. Each test builds one screen, takes the intent it starts
 * from its shadow and builds the next screen with it, so flows run in the app's order.
 */
package com.evvavo.china.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.yogainchina.R;
import com.evvavo.china.TestServer;
import com.evvavo.china.activity.ImageActivity;
import com.evvavo.china.activity.mine.FunsAc;
import com.evvavo.china.activity.mine.UserDetailAc;
import com.evvavo.china.activity.teacher.AddTeacherDayAc;
import com.evvavo.china.activity.teacher.AllTeacherAc;
import com.evvavo.china.activity.teacher.ColumnListAc;
import com.evvavo.china.activity.teacher.LiftAc;
import com.evvavo.china.activity.teacher.PhotoAlbumAc;
import com.evvavo.china.activity.teacher.ReportAc;
import com.evvavo.china.activity.teacher.TeacherColumAc;
import com.evvavo.china.activity.teacher.TeacherDayAc;
import com.evvavo.china.activity.teacher.TeacherDetailAc;
import com.evvavo.china.activity.teacher.TeacherInfoAc;
import com.evvavo.china.bean.Fans;
import com.evvavo.china.bean.TeacherColumn;
import com.evvavo.china.bean.Tend;
import com.evvavo.china.bean.UserBean;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.util.PreUtil;
import com.evvavo.china.util.UserPre;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.jingchen.pulltorefresh.PullToRefreshLayout;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.ProxySelector;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TeacherTest {
    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    @After
    public void tearDown() throws Exception {
        TestServer.settle();
    }

    /** Logs in through the stand-in's login, keeping the user as it answers. */
    static void logIn(String account) throws Exception {
        // The form is written to the output stream and the reply is read from the input stream;
        // its data object is parsed by Gson into a UserBean, stored in UserPre, and is_login is
        // set true in PreUtil. Every account uses the password 123456.
        HttpURLConnection c = (HttpURLConnection) new URL(HttpConstant.login).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("account=" + account + "&password=123456").getBytes("UTF-8"));
        JsonElement user = JsonParser.parseReader(new InputStreamReader(c.getInputStream(), "UTF-8")).getAsJsonObject().get("data");
        UserPre.getInstance().putUser(new Gson().fromJson(user, UserBean.class));
        PreUtil.getInstance().putBoolean("is_login", true);
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // If idleUntil returns before the condition holds, the check below fails the test instead
        // of letting it pass.
        TestServer.idleUntil(done);
        assertTrue(done.getAsBoolean());
    }

    static ListView list(Activity ac) {
        // pl_main's pullable view is cast to ListView; a screen whose pullable view is a GridView
        // casts it itself, as browseAClubsPhotosByKind does.
        return (ListView) ((PullToRefreshLayout) ac.findViewById(R.id.pl_main)).getPullableView();
    }

    static int count(ListView lv) {
        ListAdapter a = lv.getAdapter();
        // Header rows are subtracted so only data rows count, e.g. an adapter of 5 entries with 1
        // header gives 4; with no adapter yet it gives 0, so await can poll before the first load.
        return a == null ? 0 : a.getCount() - lv.getHeaderViewsCount();
    }

    static String text(Activity ac, int id) {
        return ((TextView) ac.findViewById(id)).getText().toString();
    }

    /** Drags the screen's pull layout by dy (down when positive, up when negative) and lets go. */
    static void pull(Activity ac, int dy) {
        // Down, one move and up share one time stamp and x = 100, going from y 200 to 200 + dy;
        // ColumnTest and VideoTest call it with 400 to drag down and -400 to drag up.
        View pl = ac.findViewById(R.id.pl_main);
        long t = SystemClock.uptimeMillis();
        pl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
        pl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 200 + dy, 0));
        pl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 200 + dy, 0));
    }

    /** True when no pull is open: its refresh or load-more was finished. */
    static boolean closed(Activity ac) {
        // The offset is compared exactly with 0, so a pull that is still easing back reads as
        // open.
        return ((PullToRefreshLayout) ac.findViewById(R.id.pl_main)).getPullableView().getTranslationY() == 0;
    }

    @Test
    public void browseAClubsTeachersAndOpenOne() throws Exception {
        // The club id is passed as the string "1"; the first row's name is read from a freshly
        // built row view and must match the name on the info screen.
        AllTeacherAc ac = Robolectric.buildActivity(AllTeacherAc.class, new Intent().putExtra("id", "1")).setup().get();
        ListView lv = list(ac);
        await(() -> count(lv) > 0);
        TextView name = lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_text);
        lv.performItemClick(null, 0, 0);
        TeacherInfoAc info = Robolectric.buildActivity(TeacherInfoAc.class, shadowOf(ac).getNextStartedActivity()).setup().get();
        await(() -> text(info, R.id.tv_name).length() > 0);
        assertEquals(name.getText().toString(), text(info, R.id.tv_name));
        assertTrue(text(info, R.id.tv_main_course).length() > 0);
    }

    @Test
    public void aFailedLoadMoreAsksForThatPageAgain() throws Exception {
        // Each screen with a paged list is checked against the endpoint that serves its pages;
        // three of them use getTeacherArticles.
        loadMoreTwiceOffline(Robolectric.buildActivity(AllTeacherAc.class, new Intent().putExtra("id", "1")).setup().get(), HttpConstant.getAllTeacher);
        loadMoreTwiceOffline(Robolectric.buildActivity(TeacherColumAc.class).setup().get(), HttpConstant.getTeacherArticles);
        loadMoreTwiceOffline(Robolectric.buildActivity(ColumnListAc.class, new Intent().putExtra("id", 1)).setup().get(), HttpConstant.getTeacherArticles);
        loadMoreTwiceOffline(Robolectric.buildActivity(LiftAc.class).setup().get(), HttpConstant.getFunLifes);
        loadMoreTwiceOffline(Robolectric.buildActivity(PhotoAlbumAc.class, new Intent().putExtra("id", "1")).setup().get(), HttpConstant.getPictures);
        loadMoreTwiceOffline(Robolectric.buildActivity(TeacherDetailAc.class, new Intent().putExtra("id", 1002)).setup().get(), HttpConstant.getTeacherArticles);
    }

    /**
     * A refresh closes on its reply; two load-mores that fail each close and both ask for page 2.
     * Every reply closes the pull, so the screen's other first requests are let finish before the cut.
     */
    private static void loadMoreTwiceOffline(Activity ac, String url) throws Exception {
        // The pullable view is taken as an AdapterView so both ListView and GridView screens fit.
        AdapterView<?> list = (AdapterView<?>) ((PullToRefreshLayout) ac.findViewById(R.id.pl_main)).getPullableView();
        await(() -> list.getCount() > 0);
        // A downward pull must leave the list open at first and be closed once its reply comes.
        pull(ac, 400);
        assertFalse(closed(ac));
        await(() -> closed(ac));
        TestServer.settle();
        // Selecting the last item and waiting until the list cannot scroll further down puts it at
        // the end, where the upward pulls below are made.
        list.setSelection(list.getCount() - 1);
        await(() -> !list.canScrollVertically(1));
        // The default ProxySelector is saved and set back in finally, so the screens built after
        // this call use it again even when an assertion fails.
        ProxySelector direct = ProxySelector.getDefault();
        try {
            List<String> asked = TestServer.cut(url);
            // Each round waits for at least i recorded requests and a closed pull, so the two
            // failed load-mores are handled one after the other; n copies i because the lambda
            // needs an effectively final value.
            for (int i = 1; i <= 2; i++) {
                pull(ac, -400);
                assertFalse(closed(ac));
                int n = i;
                await(() -> asked.size() >= n && closed(ac));
            }
            // The last request must carry page_num=2 as a whole parameter, e.g.
            // "...?id=1&page_num=2" matches but "page_num=20" does not, so a failed page 2 keeps
            // the page at 2; the message lists every request recorded.
            assertTrue(asked.toString(), asked.get(asked.size() - 1).matches(".*[?&]page_num=2(&.*)?"));
        } finally {
            ProxySelector.setDefault(direct);
        }
    }

    @Test
    public void followATeacherAndSeeTheFansTab() throws Exception {
        logIn("13800000001");
        // Teacher 1003 starts unfollowed; following must put user 1001 in the fans tab and
        // unfollowing must take that row out again.
        TeacherDetailAc ac = Robolectric.buildActivity(TeacherDetailAc.class, new Intent().putExtra("id", 1003)).setup().get();
        ListView lv = list(ac);
        // The follow button is in the list header, so it is found through the list before the data
        // arrives.
        TextView follow = lv.findViewById(R.id.tv_add_focus);
        await(() -> count(lv) > 0);
        assertEquals("+ 关注", follow.getText().toString());
        follow.performClick();
        await(() -> follow.getText().toString().equals("已关注"));
        lv.findViewById(R.id.rb_fans).performClick();
        await(() -> at(lv, 1001) >= 0);
        // The first child after the headers is taken as 1001's row; tapping its avatar must start
        // a page for id 1001.
        lv.getChildAt(lv.getHeaderViewsCount()).findViewById(R.id.iv_head).performClick();
        assertEquals(1001, shadowOf(ac).getNextStartedActivity().getIntExtra("id", 0));
        follow.performClick();
        await(() -> at(lv, 1001) < 0);
        assertEquals("+ 关注", follow.getText().toString());
    }

    /** The adapter position of user mid's row, or -1. */
    private static int at(ListView lv, int mid) {
        // Only data rows are searched, but the position returned includes the headers, so it can
        // go straight to getItem, getView or row; e.g. with 2 headers and 1001 as the first fan it
        // returns 2.
        for (int i = 0; i < count(lv); i++)
            if (((Fans) lv.getAdapter().getItem(i + lv.getHeaderViewsCount())).getMid() == mid)
                return i + lv.getHeaderViewsCount();
        return -1;
    }

    @Test
    public void teacherAddsToTheSchedule() throws Exception {
        logIn("13800000002");
        TeacherDetailAc detail = Robolectric.buildActivity(TeacherDetailAc.class, new Intent().putExtra("id", 1002)).setup().get();
        await(() -> count(list(detail)) > 0);
        // Teacher 1002 opens the schedule from tv_teacher_day, and base_right_text starts
        // AddTeacherDayAc for a result.
        list(detail).findViewById(R.id.tv_teacher_day).performClick();
        TeacherDayAc day = Robolectric.buildActivity(TeacherDayAc.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        ListView lv = day.findViewById(R.id.lv_list);
        await(() -> count(lv) > 0);
        int before = count(lv);
        day.findViewById(R.id.base_right_text).performClick();
        ShadowActivity.IntentForResult add = shadowOf(day).getNextStartedActivityForResult();
        AddTeacherDayAc ac = Robolectric.buildActivity(AddTeacherDayAc.class, add.intent).setup().get();
        // The time is set by calling onClick directly with 1 and a date string.
        ac.onClick(1, "2030-01-02 09:00");
        ((EditText) ac.findViewById(R.id.et_address)).setText("禅意瑜伽会所");
        ((EditText) ac.findViewById(R.id.et_content)).setText("周末工作坊");
        ac.right(null);
        await(ac::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(ac).getResultCode());
        shadowOf(day).receiveResult(add.intent, Activity.RESULT_OK, null);
        // The schedule must gain rows after the result, with the new entry at adapter position 0.
        await(() -> count(lv) > before);
        assertEquals("周末工作坊", ((Tend) lv.getAdapter().getItem(0)).getContent());
    }

    @Test
    public void reportATeacher() throws Exception {
        logIn("13800000001");
        TeacherDetailAc detail = Robolectric.buildActivity(TeacherDetailAc.class, new Intent().putExtra("id", 1002)).setup().get();
        // base_right_btn shows a popup list whose first item opens ReportAc; picking its first
        // reason must finish that screen and show the confirmation toast.
        detail.findViewById(R.id.base_right_btn).performClick();
        ((ListView) ColumnTest.popup().getContentView().findViewById(R.id.lv)).performItemClick(null, 0, 0);
        ReportAc ac = Robolectric.buildActivity(ReportAc.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        list(ac).performItemClick(null, 0, 0);
        await(ac::isFinishing);
        assertEquals("我们已收到您的举报，正在审核中，请等待结果", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void followAUserFromTheProfileThenUnfollowFromMyFollows() throws Exception {
        logIn("13800000001");
        UserDetailAc user = Robolectric.buildActivity(UserDetailAc.class, new Intent().putExtra("id", 1004)).setup().get();
        // User 1004 starts unfollowed; after following, My Follows (type 2) must list them.
        await(() -> text(user, R.id.tv_name).equals("晨练的猫"));
        assertEquals("+ 关注", text(user, R.id.tv_add_focus));
        user.findViewById(R.id.tv_add_focus).performClick();
        await(() -> text(user, R.id.tv_add_focus).equals("已关注"));

        FunsAc ac = Robolectric.buildActivity(FunsAc.class, new Intent().putExtra("title", R.string.my_attention).putExtra("type", 2)).setup().get();
        ListView lv = list(ac);
        await(() -> count(lv) > 0);
        int row = 0;
        // row serves as both adapter position and child index, which holds while the list has no
        // header rows and that row is the row-th child shown.
        while (((Fans) lv.getAdapter().getItem(row)).getMid() != 1004)
            row++;
        TextView tag = lv.getChildAt(row).findViewById(R.id.tv_tag);
        assertEquals("已关注", tag.getText().toString());
        // Tapping tv_tag in that row unfollows, turning the label back to + 关注, and the avatar
        // must still open 1004's page.
        tag.performClick();
        await(() -> tag.getText().toString().equals("+ 关注"));
        lv.getChildAt(row).findViewById(R.id.iv_head).performClick();
        assertEquals(1004, shadowOf(ac).getNextStartedActivity().getIntExtra("id", 0));
    }

    @Test
    public void followAFanFromAUsersFansTab() throws Exception {
        logIn("13800000003");
        // Another account views user 1002's fans; tapping tv_tag on 1004's row must make that Fans
        // item's is_follow 1, checked on the adapter data, not on a view.
        UserDetailAc user = Robolectric.buildActivity(UserDetailAc.class, new Intent().putExtra("id", 1002)).setup().get();
        ListView lv = user.findViewById(R.id.lv_list);
        user.findViewById(R.id.rb_fans).performClick();
        await(() -> at(lv, 1004) >= 0);
        lv.getAdapter().getView(at(lv, 1004), null, lv).findViewById(R.id.tv_tag).performClick();
        await(() -> ((Fans) lv.getAdapter().getItem(at(lv, 1004))).getIs_follow() == 1);
    }

    @Test
    public void tapsOnATeachersPageReachTheirOwnRow() throws Exception {
        logIn("13800000001");
        TeacherDetailAc ac = Robolectric.buildActivity(TeacherDetailAc.class, new Intent().putExtra("id", 1002)).setup().get();
        ListView lv = list(ac);
        // An item click at position 1 must start nothing; the like on row 2 and the follow of 1004
        // in the fans tab are each toggled twice through their own views.
        await(() -> count(lv) > 0 && lv.getChildCount() > 2);
        lv.performItemClick(lv.getChildAt(1), 1, 1);
        assertNull(shadowOf(ac).getNextStartedActivity());
        toggleTwice(row(lv, 2).findViewById(R.id.tv_parise));
        lv.findViewById(R.id.rb_fans).performClick();
        await(() -> at(lv, 1004) >= 0);
        toggleTwice(row(lv, at(lv, 1004)).findViewById(R.id.tv_tag));
    }

    /** The row shown at the list position, scrolled into view. */
    private static View row(ListView lv, int position) throws InterruptedException {
        // The row is scrolled into view and awaited, then found by its offset from the first
        // visible position, e.g. position 7 with first visible 5 is child 2.
        lv.setSelection(position);
        await(() -> lv.getFirstVisiblePosition() <= position && position <= lv.getLastVisiblePosition());
        return lv.getChildAt(position - lv.getFirstVisiblePosition());
    }

    /** Taps a row's like or follow twice: its text changes on the first reply and is back after the second. */
    private static void toggleTwice(TextView tv) throws InterruptedException {
        String before = tv.getText().toString();
        tv.performClick();
        // Each wait also needs tv enabled, so the second tap is made only once the view is enabled
        // again after the first reply.
        await(() -> tv.isEnabled() && !tv.getText().toString().equals(before));
        tv.performClick();
        await(() -> tv.isEnabled() && tv.getText().toString().equals(before));
    }

    @Test
    public void reloadsStartAgainFromTheFirstPage() throws Exception {
        logIn("13800000002");
        TeacherDetailAc me = Robolectric.buildActivity(TeacherDetailAc.class, new Intent().putExtra("id", 1002)).setup().get();
        // The first page's tids are kept to be compared after a reload.
        ArrayList<Integer> first = columns(me);
        ListView mine = list(me);
        // changes is registered after the first load, so only later changes are counted.
        int[] articles = changes(mine);
        me.onLoadMore(null);
        await(() -> articles[0] == 1);
        me.findViewById(R.id.fab).performClick();
        Intent write = shadowOf(me).getNextStartedActivityForResult().intent;
        // A RESULT_OK from the editor is fed back with no new column written, so the reload must
        // give back the same first page, not append one.
        shadowOf(me).receiveResult(write, Activity.RESULT_OK, null);
        await(() -> articles[0] == 2);
        assertEquals(first, columns(me));

        mine.findViewById(R.id.rb_focus).performClick();
        // On the focus tab a load-more makes one change; toggling 1001's follow twice on the fans
        // tab must bring the counter to 3, and the focus tab must still have rows.
        int[] follows = changes(mine);
        me.onLoadMore(null);
        await(() -> follows[0] == 1);
        mine.findViewById(R.id.rb_fans).performClick();
        await(() -> at(mine, 1001) >= 0);
        toggleTwice(row(mine, at(mine, 1001)).findViewById(R.id.tv_tag));
        await(() -> follows[0] == 3);
        mine.findViewById(R.id.rb_focus).performClick();
        assertTrue(count(mine) > 0);

        // On user 1001's page a load-more on the fans tab is settled first, then following must
        // add 1002 to the fans and unfollowing must take it out again.
        TeacherDetailAc user = Robolectric.buildActivity(TeacherDetailAc.class, new Intent().putExtra("id", 1001)).setup().get();
        ListView lv = list(user);
        TextView follow = lv.findViewById(R.id.tv_add_focus);
        await(() -> lv.getAdapter() != null);
        lv.findViewById(R.id.rb_fans).performClick();
        user.onLoadMore(null);
        TestServer.settle();
        follow.performClick();
        await(() -> at(lv, 1002) >= 0);
        follow.performClick();
        await(() -> at(lv, 1002) < 0 && follow.getText().toString().equals("+ 关注"));
    }

    /** Counts the changes of the list's adapter from now on. */
    private static int[] changes(ListView lv) {
        // A one-element array lets the observer count and the await lambdas read the count; it is
        // never reset.
        int[] n = {0};
        lv.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                n[0]++;
            }
        });
        return n;
    }

    @Test
    public void aVisitorSeesAUsersPageLaidOut() throws Exception {
        // No login is made, so the page is seen as a visitor; each of the 3 children must start
        // below the previous one and have a height above 0.
        TeacherDetailAc ac = Robolectric.buildActivity(TeacherDetailAc.class, new Intent().putExtra("id", 1004)).setup().get();
        ListView lv = list(ac);
        await(() -> lv.getChildCount() == 3);
        assertEquals("赵敏", text(ac, R.id.tv_name));
        for (int i = 1; i < 3; i++)
            assertTrue(lv.getChildAt(i).getTop() >= lv.getChildAt(i - 1).getBottom() && lv.getChildAt(i).getHeight() > 0);
    }

    /**
     * Tids of the data rows in adapter order, after waiting for the first load.
     */
    private static ArrayList<Integer> columns(TeacherDetailAc ac) throws InterruptedException {
        ListView lv = list(ac);
        await(() -> count(lv) > 0);
        ArrayList<Integer> tids = new ArrayList<>();
        for (int i = 0; i < count(lv); i++)
            tids.add(((TeacherColumn) lv.getAdapter().getItem(i + lv.getHeaderViewsCount())).getTid());
        return tids;
    }

    @Test
    public void aVisitorSeesTheColumnsOfATeacher() throws Exception {
        // The visitor's list for teacher 1002 must equal a logged-in user's list, order included.
        ArrayList<Integer> seen = columns(Robolectric.buildActivity(TeacherDetailAc.class, new Intent().putExtra("id", 1002)).setup().get());
        logIn("13800000001");
        assertEquals(columns(Robolectric.buildActivity(TeacherDetailAc.class, new Intent().putExtra("id", 1002)).setup().get()), seen);
    }

    @Test
    public void browseAClubsPhotosByKind() throws Exception {
        PhotoAlbumAc ac = Robolectric.buildActivity(PhotoAlbumAc.class, new Intent().putExtra("id", "1")).setup().get();
        GridView gv = (GridView) ((PullToRefreshLayout) ac.findViewById(R.id.pl_main)).getPullableView();
        // The album shows 3 pictures at first; rb_venues narrows it to 1, whose tap must open
        // ImageActivity with seed/p3.png first in urls.
        await(() -> gv.getCount() == 3);
        ac.findViewById(R.id.rb_venues).performClick();
        await(() -> gv.getCount() == 1);
        gv.performItemClick(null, 0, 0);
        Intent show = shadowOf(ac).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), show.getComponent().getClassName());
        assertEquals("seed/p3.png", show.getStringArrayListExtra("urls").get(0));
    }
}
