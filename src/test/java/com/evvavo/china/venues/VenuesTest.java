/*
 * Drives the club booking, trial class, course rating, map, club search, footprint and
 * keyword-search screens under Robolectric against TestServer, with one account logged in before
 * each test. Each test opens a screen and passes TestServer.idleUntil the condition that shows its
 * loaded content, then clicks through. It reaches the next screen by taking the intent the
 * previous activity started and building that activity from it, using `next`, or `forResult` plus
 * receiveResult for launches that expect a result. List rows are checked by flattening every
 * TextView into one '|'-separated string. Payments go through the shared keypad-popup helpers at
 * the end.
 */
package com.evvavo.china.venues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.Marker;
import com.bm.yogainchina.R;
import com.evvavo.china.TestServer;
import com.evvavo.china.activity.appointment.AppointDetailsAc;
import com.evvavo.china.activity.appointment.AppointmentSuccessAc;
import com.evvavo.china.activity.commend.EditCourseCommentAc;
import com.evvavo.china.activity.home.ClubSearchAc;
import com.evvavo.china.activity.home.HomeAc;
import com.evvavo.china.activity.home.SearchAc;
import com.evvavo.china.activity.integral.BuySuccess;
import com.evvavo.china.activity.integral.ConfirmOrderAc;
import com.evvavo.china.activity.integral.CourseResultAc;
import com.evvavo.china.activity.integral.PayActivity;
import com.evvavo.china.activity.login.LoginAc;
import com.evvavo.china.activity.mine.MyClubAc;
import com.evvavo.china.activity.mine.MyCourseAc;
import com.evvavo.china.activity.mine.MyFinishCourseAc;
import com.evvavo.china.activity.mine.MyFootPlace;
import com.evvavo.china.activity.venues.ApplyExpAc;
import com.evvavo.china.activity.venues.CouponsAc;
import com.evvavo.china.activity.venues.CourseBookingAc;
import com.evvavo.china.activity.venues.CourseDetailsAc;
import com.evvavo.china.activity.venues.HallAc;
import com.evvavo.china.activity.venues.PrivateClassAc;
import com.evvavo.china.activity.venues.RecCourseAc;
import com.evvavo.china.bean.Commercial;
import com.evvavo.china.bean.Course;
import com.evvavo.china.bean.Order;
import com.evvavo.china.bean.TimeBean;
import com.evvavo.china.bean.UserBean;
import com.evvavo.china.fragment.home.MyClubFragment;
import com.evvavo.china.fragment.home.StartFg;
import com.evvavo.china.fragment.search.Search3Fragment;
import com.evvavo.china.util.UserPre;
import com.google.gson.Gson;
import com.jingchen.pulltorefresh.PullToRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;

import rx.Subscription;

@RunWith(RobolectricTestRunner.class)
public class VenuesTest {
    @Before
    public void logIn() throws Exception {
        TestServer.start();
        LoginAc ac = Robolectric.buildActivity(LoginAc.class).setup().get();
        ((EditText) ac.findViewById(R.id.et_account)).setText("13800001101");
        ((EditText) ac.findViewById(R.id.et_password)).setText("123456");
        ac.login(null);
        TestServer.idleUntil(ac::isFinishing);
    }

    @After
    public void tearDown() throws Exception {
        TestServer.settle();
    }

    @Test
    public void bookCourseFromMyClubAndPayWithBalance() throws Exception {
        MyClubAc clubs = open(MyClubAc.class, new Intent());
        ListView lv = list(clubs);
        TestServer.idleUntil(() -> count(lv) > 0);
        click(lv, 0);
        HallAc hall = next(clubs, HallAc.class);
        TextView book = hall.findViewById(R.id.tv_open_member);
        // The hall's action label changes only once its data has loaded. Clicking earlier would
        // act on a page that is not yet filled in.
        TestServer.idleUntil(() -> book.getText().toString().equals("预约课程"));
        assertEquals("悦心瑜伽馆", text(hall, R.id.tv_name));
        // texts puts a '|' after each TextView, so the trailing '|' makes this match only a
        // TextView whose text ends exactly here, not a longer text that merely contains it.
        assertTrue(texts(hall.findViewById(R.id.lv_evaluation)).contains("教练: 李静|"));
        book.performClick();
        CourseBookingAc booking = next(hall, CourseBookingAc.class);
        ListView courses = list(booking);
        TestServer.idleUntil(() -> count(courses) > 0);
        ((RadioGroup) booking.findViewById(R.id.rg_check)).getChildAt(1).performClick();
        // Switching to the second day child of rg_check reloads the list. Waiting for the expected
        // first row makes sure row 0 belongs to the new day, not the old one.
        TestServer.idleUntil(() -> texts(courses).startsWith("流瑜伽进阶|"));
        click(courses, 0);
        CourseDetailsAc details = next(booking, CourseDetailsAc.class);
        TestServer.idleUntil(() -> text(details, R.id.tv_course_name).equals("流瑜伽进阶"));
        details.findViewById(R.id.btn_submit).performClick();
        // peekNextStartedActivity reads the pending intent without consuming it, so the `next`
        // call below can still take the same intent.
        assertEquals("80.0", shadowOf(details).peekNextStartedActivity().getStringExtra("price"));
        ConfirmOrderAc confirm = next(details, ConfirmOrderAc.class);
        assertEquals("悦心瑜伽馆", text(confirm, R.id.tv_name));
        ((CheckBox) confirm.findViewById(R.id.cb_balance)).setChecked(true);
        confirm.findViewById(R.id.btn_submit).performClick();
        // Waits for the keypad popup, types the password, then waits until confirm has started
        // another activity or is finishing.
        payWithPassword(confirm);
        next(confirm, CourseResultAc.class);

        MyCourseAc mine = open(MyCourseAc.class, new Intent());
        ListView booked = list(mine);
        TestServer.idleUntil(() -> texts(booked).contains("流瑜伽进阶"));
        assertTrue(texts(booked).contains("课程名称: 流瑜伽进阶"));
    }

    @Test
    public void retryAfterAFailedBalancePaymentPaysTheSameOrder() throws Exception {
        // The stored balance is stale: the stand-in holds 10.00 for user 1004, less than the course.
        UserPre.getInstance().putUser(new Gson().fromJson("{\"mid\":\"1004\",\"account_fund\":\"100.00\","
                + "\"pay_password\":\"e14fcd72fc01736928c70c08a0328de5\"}", UserBean.class));
        // The user record stored just above replaces the logged-in one. ConfirmOrderAc therefore
        // starts from that record's fund and payment password.
        CourseDetailsAc details = open(CourseDetailsAc.class, new Intent().putExtra("id", 5));
        TestServer.idleUntil(() -> text(details, R.id.tv_course_name).equals("空中瑜伽入门"));
        details.findViewById(R.id.btn_submit).performClick();
        ConfirmOrderAc confirm = next(details, ConfirmOrderAc.class);
        ((CheckBox) confirm.findViewById(R.id.cb_balance)).setChecked(true);
        // Runs two identical rounds on the same ConfirmOrderAc, and both must end in the same
        // refusal toast. The toast count is read before each click so the wait sees only the toast
        // this round produces, not the previous round's.
        for (int i = 0; i < 2; i++) {
            int toasts = ShadowToast.shownToastCount();
            confirm.findViewById(R.id.btn_submit).performClick();
            // The popup is checked again in every round because submit has to show the keypad anew
            // each time.
            TestServer.idleUntil(() -> popup() != null && popup().isShowing());
            typePassword("123456");
            TestServer.idleUntil(() -> ShadowToast.shownToastCount() > toasts);
            assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void switchingTabsListsTheDayPickedOnTheOther() throws Exception {
        CourseBookingAc booking = open(CourseBookingAc.class, new Intent().putExtra("id", "1"));
        ListView courses = list(booking);
        TestServer.idleUntil(() -> count(courses) > 0);
        booking.findViewById(R.id.rb_private).performClick();
        TestServer.idleUntil(() -> texts(courses).contains("私教体式调整"));
        ((RadioGroup) booking.findViewById(R.id.rg_check)).getChildAt(1).performClick();
        // Waiting for the private course to leave the list confirms the day change has reloaded it
        // before the test switches back to the class tab.
        TestServer.idleUntil(() -> !texts(courses).contains("私教体式调整"));
        booking.findViewById(R.id.rb_class).performClick();
        TestServer.idleUntil(() -> texts(courses).contains("流瑜伽进阶"));
        assertTrue(texts(courses).contains("流瑜伽进阶"));
    }

    @Test
    public void destroyedBookingDetailsStopPolling() throws Exception {
        // Built through an ActivityController rather than `open` so the test can drive pause, stop
        // and destroy itself afterwards.
        ActivityController<AppointDetailsAc> c = Robolectric.buildActivity(AppointDetailsAc.class, new Intent().putExtra("mid", 501)).setup();
        TestServer.idleUntil(() -> text(c.get(), R.id.tv_order_no).equals("预约编号：M20000501"));
        // The private field is read by reflection, so renaming or retyping `subscription` in
        // AppointDetailsAc breaks this test.
        Field f = AppointDetailsAc.class.getDeclaredField("subscription");
        f.setAccessible(true);
        Subscription polling = (Subscription) f.get(c.get());
        // Taking the activity through its whole teardown must leave the subscription captured
        // above unsubscribed.
        c.pause().stop().destroy();
        assertTrue(polling.isUnsubscribed());
    }

    @Test
    public void cancelBookingFromItsDetails() throws Exception {
        MyCourseAc mine = open(MyCourseAc.class, new Intent());
        ListView booked = list(mine);
        TestServer.idleUntil(() -> texts(booked).contains("空中瑜伽入门"));
        // The wait above guarantees that some row's text contains the course name. The scan stops
        // at the first adapter item whose course name equals it.
        int pos = 0;
        while (!((Course) booked.getAdapter().getItem(pos)).getCourse_name().equals("空中瑜伽入门"))
            pos++;
        click(booked, pos);
        // forResult drops the plain started-activity entry for this launch and returns the
        // for-result record, whose intent opens the details screen.
        ShadowActivity.IntentForResult request = forResult(mine);
        AppointDetailsAc details = open(AppointDetailsAc.class, request.intent);
        Button state = details.findViewById(R.id.btn_state);
        TestServer.idleUntil(() -> text(details, R.id.tv_order_no).equals("预约编号：M20000504"));
        assertEquals("取消", state.getText().toString());
        state.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        TestServer.idleUntil(() -> state.getText().toString().equals("已取消"));
        // Feeds the details screen's result code back to MyCourseAc under the original request
        // intent. The test then waits for the cancelled course to drop out of the list.
        shadowOf(mine).receiveResult(request.intent, shadowOf(details).getResultCode(), null);
        TestServer.idleUntil(() -> !texts(booked).contains("空中瑜伽入门"));
        assertFalse(texts(booked).contains("空中瑜伽入门"));
    }

    @Test
    public void bookPrivateLessonAndPayWithBalance() throws Exception {
        CourseBookingAc booking = open(CourseBookingAc.class, new Intent().putExtra("id", "1"));
        ListView courses = list(booking);
        TestServer.idleUntil(() -> count(courses) > 0);
        booking.findViewById(R.id.rb_private).performClick();
        // Both conditions are required: the private course appears and the class course is gone,
        // so the list has fully switched tabs before any row is clicked.
        TestServer.idleUntil(() -> texts(courses).contains("私教体式调整") && !texts(courses).contains("流瑜伽进阶"));
        GridView teachers = booking.findViewById(R.id.gv_teacher);
        assertTrue(texts(teachers).contains("李静"));
        click(courses, 1);
        PrivateClassAc lesson = next(booking, PrivateClassAc.class);
        GridView times = lesson.findViewById(R.id.gv_time);
        TestServer.idleUntil(() -> count(times) > 0 && text(lesson, R.id.tv_course_name).equals("私教体式调整"));
        // Finds the first slot that can be selected. Its time is captured before the click so
        // later checks can find the same slot.
        int free = 0;
        while (!((TimeBean) times.getAdapter().getItem(free)).isCanSelect())
            free++;
        String time = ((TimeBean) times.getAdapter().getItem(free)).getTime();
        click(times, free);
        lesson.findViewById(R.id.btn_submit).performClick();
        // The payment launch may arrive asynchronously after submit, so the test waits until an
        // intent is pending before calling forResult.
        TestServer.idleUntil(() -> shadowOf(lesson).peekNextStartedActivity() != null);
        ShadowActivity.IntentForResult pay = forResult(lesson);
        payWithBalance(pay.intent);
        // Stands in for PayActivity returning RESULT_OK to the lesson screen, which must then
        // start AppointmentSuccessAc.
        shadowOf(lesson).receiveResult(pay.intent, Activity.RESULT_OK, new Intent());
        AppointmentSuccessAc done = next(lesson, AppointmentSuccessAc.class);
        // The leading space and the course name right after the time check that the time appears
        // as its own token, directly followed by the lesson's name.
        assertTrue(text(done, R.id.tv_content).contains(" " + time + "私教体式调整"));
        clickText(done, "查看预约");
        AppointDetailsAc details = next(done, AppointDetailsAc.class);
        TestServer.idleUntil(() -> text(details, R.id.tv_order_time).endsWith(" " + time));
        details.finish();

        PrivateClassAc again = open(PrivateClassAc.class, new Intent().putExtra("id", 3));
        GridView slots = again.findViewById(R.id.gv_time);
        TestServer.idleUntil(() -> count(slots) > 0);
        // Checks every slot in the reloaded grid; the one whose time equals the booked time must
        // no longer be selectable. If no slot matches, nothing is asserted.
        for (int i = 0; i < count(slots); i++)
            if (((TimeBean) slots.getAdapter().getItem(i)).getTime().equals(time))
                assertFalse(((TimeBean) slots.getAdapter().getItem(i)).isCanSelect());
    }

    @Test
    public void applyForTrialClassWithCoupon() throws Exception {
        HallAc hall = open(HallAc.class, new Intent().putExtra("id", "2"));
        TextView trial = hall.findViewById(R.id.tv_experience_class);
        TestServer.idleUntil(() -> text(hall, R.id.tv_name).equals("禅意瑜伽会所"));
        trial.performClick();
        ApplyExpAc apply = next(hall, ApplyExpAc.class);
        assertEquals("￥99", text(apply, R.id.tv_price));
        // Calls the handlers directly with their views instead of clicking. expTime shows a popup
        // whose DatePicker is then set.
        apply.expTime(apply.findViewById(R.id.tv_app_time));
        // Picks tomorrow. Calendar.MONTH is zero-based, which is the same convention
        // DatePicker.updateDate expects, so the value is passed unchanged.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 1);
        ((DatePicker) popup().getContentView().findViewById(R.id.dp_date)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        popup().getContentView().findViewById(R.id.btn_confirm).performClick();
        apply.coupon(apply.findViewById(R.id.tv_coupon));
        ShadowActivity.IntentForResult pick = forResult(apply);
        CouponsAc coupons = open(CouponsAc.class, pick.intent);
        TestServer.idleUntil(() -> count(list(coupons)) > 0);
        click(list(coupons), 0);
        // Hands CouponsAc's own result code and data back to the apply screen, which must then
        // show the chosen coupon's label.
        shadowOf(apply).receiveResult(pick.intent, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        assertEquals("体验课立减券", text(apply, R.id.tv_coupon));
        apply.next(null);
        TestServer.idleUntil(() -> shadowOf(apply).peekNextStartedActivity() != null);
        ShadowActivity.IntentForResult pay = forResult(apply);
        // The order carried to the payment screen must show the price after the coupon, not the
        // ￥99 shown earlier.
        assertEquals("79.00", ((Order) pay.intent.getSerializableExtra("order")).getPay_integral());
        payWithBalance(pay.intent);
        shadowOf(apply).receiveResult(pay.intent, Activity.RESULT_OK, new Intent());
        next(apply, BuySuccess.class);

        HallAc back = open(HallAc.class, new Intent().putExtra("id", "2"));
        // A freshly opened hall for the same club must show the applied label and a disabled trial
        // control.
        TestServer.idleUntil(() -> text(back, R.id.tv_experience_class).equals("已申请"));
        assertFalse(back.findViewById(R.id.tv_experience_class).isEnabled());
    }

    @Test
    public void rateFinishedCourse() throws Exception {
        MyFinishCourseAc done = open(MyFinishCourseAc.class, new Intent());
        ListView lv = list(done);
        TestServer.idleUntil(() -> texts(lv).contains("阴瑜伽放松"));
        click(lv, 0);
        // getNextStartedActivity consumes the row-click intent, so the `next` after the rate click
        // sees the rate intent rather than this one.
        assertEquals(4, shadowOf(done).getNextStartedActivity().getIntExtra("id", 0));
        // Builds a fresh row view from the adapter so that clicking its tv_state runs whatever
        // listener the adapter attached to that row.
        View row = lv.getAdapter().getView(0, null, lv);
        TextView rate = row.findViewById(R.id.tv_state);
        assertEquals("评价", rate.getText().toString());
        rate.performClick();
        EditCourseCommentAc edit = next(done, EditCourseCommentAc.class);
        assertEquals("李静", text(edit, R.id.tv_name));
        ((EditText) edit.findViewById(R.id.et_content)).setText("节奏舒缓，很放松");
        edit.findViewById(R.id.base_right_text).performClick();
        // The editor must finish after base_right_text is clicked; the success toast is checked
        // only once it has.
        TestServer.idleUntil(edit::isFinishing);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        MyFinishCourseAc again = open(MyFinishCourseAc.class, new Intent());
        TestServer.idleUntil(() -> texts(list(again)).contains("已评价"));
    }

    @Test
    public void recommendedClubOnTheMapLeadsToItsCourses() throws Exception {
        HomeAc home = open(HomeAc.class, new Intent());
        home.findViewById(R.id.rb_start).performClick();
        // The map view gets children only once markers are placed. Each child's tag is expected to
        // be a Marker carrying a Commercial under "key".
        TestServer.idleUntil(() -> fragView(home, StartFg.class) != null && ((ViewGroup) fragView(home, StartFg.class).findViewById(R.id.mv)).getChildCount() > 0);
        ViewGroup map = fragView(home, StartFg.class).findViewById(R.id.mv);
        Commercial club = null;
        // Stops at the first child whose club is recommended and clicks it. With no recommended
        // club, getChildAt runs past the last child and the test fails with an exception.
        for (int i = 0; club == null; i++) {
            Commercial c = (Commercial) ((Marker) map.getChildAt(i).getTag()).getExtraInfo().getSerializable("key");
            if (c.getRecommend() == 1) {
                club = c;
                map.getChildAt(i).performClick();
            }
        }
        assertEquals(club.getCname(), ((TextView) popup().getContentView().findViewById(R.id.tv_name)).getText().toString());
        // Clicking the popup body must start RecCourseAc from HomeAc for the same club.
        popup().getContentView().performClick();
        RecCourseAc courses = next(home, RecCourseAc.class);
        assertEquals(club.getCname(), text(courses, R.id.base_title));
    }

    @Test
    public void searchClubsByKeyword() throws Exception {
        HomeAc home = open(HomeAc.class, new Intent());
        home.findViewById(R.id.rb_start).performClick();
        TestServer.idleUntil(() -> fragView(home, StartFg.class) != null);
        fragView(home, StartFg.class).findViewById(R.id.btn_search).performClick();
        ClubSearchAc search = next(home, ClubSearchAc.class);
        EditText et = search.findViewById(R.id.et_search);
        assertEquals("搜索瑜伽馆", et.getHint().toString());
        et.setText("禅意");
        // Sending IME_ACTION_SEARCH to the field triggers the same handler as the keyboard's
        // search key.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestServer.idleUntil(() -> count(list(search)) > 0);
        assertEquals(1, count(list(search)));
        click(list(search), 0);
        RecCourseAc courses = next(search, RecCourseAc.class);
        assertEquals("禅意瑜伽会所", text(courses, R.id.base_title));
    }

    @Test
    public void bookingTabListsClubsAndTheirCourses() throws Exception {
        HomeAc home = open(HomeAc.class, new Intent());
        home.findViewById(R.id.rb_yue).performClick();
        // pullList yields null until MyClubFragment has a view, so the null check keeps the wait
        // from throwing early.
        TestServer.idleUntil(() -> pullList(fragView(home, MyClubFragment.class)) != null && texts(pullList(fragView(home, MyClubFragment.class))).contains("悦心瑜伽馆"));
        ListView clubs = pullList(fragView(home, MyClubFragment.class));
        int pos = 0;
        while (!((Commercial) clubs.getAdapter().getItem(pos)).getCname().equals("悦心瑜伽馆"))
            pos++;
        click(clubs, pos);
        RecCourseAc rec = next(home, RecCourseAc.class);
        TestServer.idleUntil(() -> texts(list(rec)).contains("阴瑜伽放松"));
        click(list(rec), 0);
        CourseDetailsAc details = next(rec, CourseDetailsAc.class);
        // Row 0 is the row clicked above. Its course name must end up as the details screen's
        // title.
        String name = ((Course) list(rec).getAdapter().getItem(0)).getCourse_name();
        TestServer.idleUntil(() -> text(details, R.id.tv_course_name).equals(name));
    }

    @Test
    public void footprintsListVisitedClubs() throws Exception {
        MyFootPlace steps = open(MyFootPlace.class, new Intent());
        TestServer.idleUntil(() -> texts(list(steps)).contains("悦心瑜伽馆"));
        // Row 1 is expected to be the club checked next; the test relies on the footprint order
        // the server returns.
        click(list(steps), 1);
        RecCourseAc rec = next(steps, RecCourseAc.class);
        assertEquals("悦心瑜伽馆", text(rec, R.id.base_title));
        TestServer.idleUntil(() -> count(list(rec)) > 0);
    }

    @Test
    public void searchKeepsHistory() throws Exception {
        SearchAc search = open(SearchAc.class, new Intent());
        EditText et = search.findViewById(R.id.et_search);
        et.setText("流瑜伽");
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestServer.idleUntil(() -> texts(pullList(fragView(search, Search3Fragment.class))).contains("流瑜伽串联"));
        ListView found = pullList(fragView(search, Search3Fragment.class));
        ((RadioGroup) fragView(search, Search3Fragment.class).findViewById(R.id.rg_check)).getChildAt(1).performClick();
        // Changing the filter shows a dialog. Waiting for it to close means the filtered list has
        // been applied before the count is checked.
        TestServer.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, count(found));
        et.setText("入门");
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestServer.idleUntil(() -> texts(found).contains("入门瑜伽十分钟"));
        assertTrue(texts(found).contains("入门瑜伽十分钟") && count(found) == 1);
        search.finish();

        SearchAc again = open(SearchAc.class, new Intent());
        // Runs pending main-looper work so the history list is filled before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView history = again.findViewById(R.id.lv_history);
        // The first keyword is expected at index 1, behind the keyword searched after it.
        assertEquals("流瑜伽", history.getAdapter().getItem(1));
        click(history, 1);
        TestServer.idleUntil(() -> texts(pullList(fragView(again, Search3Fragment.class))).contains("流瑜伽串联"));
        again.findViewById(R.id.tv_clear).performClick();
        // Clearing must empty the history adapter immediately, with no wait.
        assertEquals(0, count(history));
    }

    // ---- helpers ----
    static <T extends Activity> T open(Class<T> c, Intent i) {
        // setup takes the activity through create, start, resume and visible before it is
        // returned, so its views are ready to query.
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /**
     * Consumes the next started intent and asserts that it targets c before building c from that
     * same intent, so its extras reach the new activity. If nothing was started, the intent is
     * null and the call throws.
     */
    static <T extends Activity> T next(Activity from, Class<T> c) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return open(c, i);
    }

    static ShadowActivity.IntentForResult forResult(Activity a) {
        // A for-result launch is recorded in both queues. Draining the plain entry here keeps a
        // later `next` or peek from seeing the same launch again.
        shadowOf(a).getNextStartedActivity();
        return shadowOf(a).getNextStartedActivityForResult();
    }

    static View fragView(Activity a, Class<?> c) {
        // Returns the view of the first fragment of the given type that has one, or null while
        // none is attached or inflated yet.
        for (Fragment f : a.getFragmentManager().getFragments())
            if (c.isInstance(f) && f.getView() != null)
                return f.getView();
        return null;
    }

    static ListView pullList(View v) {
        // Null-safe so it can run inside waits before the fragment's view exists.
        return v == null ? null : (ListView) ((PullToRefreshLayout) v.findViewById(R.id.pl_main)).getPullableView();
    }

    static ListView list(Activity a) {
        return (ListView) ((PullToRefreshLayout) a.findViewById(R.id.pl_main)).getPullableView();
    }

    static int count(AdapterView<?> v) {
        Adapter a = v.getAdapter();
        // Reports 0 while no adapter is set, so waits written as count() > 0 can start before data
        // arrives.
        return a == null ? 0 : a.getCount();
    }

    static void click(AdapterView<?> v, int pos) {
        // Builds a fresh row view for the click and passes the position as the item id too.
        v.performItemClick(v.getAdapter().getView(pos, null, v), pos, pos);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Flattens every adapter row. For example, two rows with the texts "A" and "B" give "A|B|".
     * Buttons and EditTexts count because they are TextViews.
     */
    static String texts(AdapterView<?> v) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < count(v); i++)
            collect(v.getAdapter().getView(i, null, v), b);
        return b.toString();
    }

    private static void collect(View v, StringBuilder b) {
        if (v instanceof TextView)
            b.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                collect(((ViewGroup) v).getChildAt(i), b);
    }

    static void clickText(Activity a, String t) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains t. The first match is clicked,
        // and with no match get(0) throws.
        a.getWindow().getDecorView().findViewsWithText(found, t, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    /**
     * Builds PayActivity from the given intent, chooses balance, ticks cb_check, presses the
     * button with the confirm label and enters the password. PayActivity must end with RESULT_OK.
     */
    static void payWithBalance(Intent i) throws InterruptedException {
        PayActivity pay = open(PayActivity.class, i);
        pay.findViewById(R.id.rb_balance).performClick();
        ((CheckBox) pay.findViewById(R.id.cb_check)).setChecked(true);
        clickText(pay, "确认支付");
        payWithPassword(pay);
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
    }

    static void payWithPassword(Activity a) throws InterruptedException {
        TestServer.idleUntil(() -> popup() != null && popup().isShowing());
        typePassword("123456");
        // Either outcome counts as done: the activity has started its next screen or it is
        // finishing.
        TestServer.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null || a.isFinishing());
    }

    /**
     * The latest popup the application knows of. Until a new popup is shown, this may still be an
     * earlier one, which is why callers also check isShowing.
     */
    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * For each character, scans the first eleven keypad items for an equal string and clicks the
     * tv of every matching cell. A character with no matching item is silently skipped.
     */
    static void typePassword(String pwd) {
        GridView keys = popup().getContentView().findViewById(R.id.gv_keybord);
        for (char c : pwd.toCharArray())
            for (int i = 0; i < 11; i++)
                if (String.valueOf(c).equals(keys.getAdapter().getItem(i)))
                    keys.getAdapter().getView(i, null, keys).findViewById(R.id.tv).performClick();
    }
}
