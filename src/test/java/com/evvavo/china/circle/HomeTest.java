/*
 * Tests the home screen and the screens reached from it against the test backend. It covers entry
 * buttons and items, banners, the update prompt, system messages, tab state after recreation,
 * paging after a failed load, and the image viewer. setUp starts the backend and logs in the
 * default user. Most tests then call openHome, which builds HomeAc through a kept controller and
 * waits for the events grid and banners to load, so later steps can pause, resume or recreate that
 * same activity. The helpers opened and item each click one view and return what home started
 * next.
 */
package com.evvavo.china.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.yogainchina.R;
import com.evvavo.china.TestServer;
import com.evvavo.china.activity.ImageActivity;
import com.evvavo.china.activity.activity.ActivityDetailAc;
import com.evvavo.china.activity.activity.HotActivityAc;
import com.evvavo.china.activity.article.YogaLifeAc;
import com.evvavo.china.activity.base.BaseAc;
import com.evvavo.china.activity.home.HomeAc;
import com.evvavo.china.activity.home.MessageAc;
import com.evvavo.china.activity.home.MsgDetailAc;
import com.evvavo.china.activity.home.SearchAc;
import com.evvavo.china.activity.mine.MyCourseAc;
import com.evvavo.china.activity.teacher.ColumnDetailsAc;
import com.evvavo.china.activity.teacher.TeacheVideoAc;
import com.evvavo.china.activity.teacher.TeacherColumAc;
import com.evvavo.china.activity.venues.HallAc;
import com.evvavo.china.activity.video.TeacherVideoDetailAc;
import com.evvavo.china.bean.Message;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.pop.TwoBtnDialog;
import com.evvavo.china.util.UserPre;
import com.evvavo.china.view.slidingPlayView.AbSlidingPlayView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private HomeAc home;
    /**
     * Kept so tests can pause, resume and recreate the home activity after openHome.
     */
    private ActivityController<HomeAc> controller;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        CircleTest.logIn("1001", "小悦", "张悦");
    }

    @After
    public void tearDown() throws Exception {
        TestServer.settle();
    }

    private void openHome() throws Exception {
        controller = Robolectric.buildActivity(HomeAc.class).setup();
        home = controller.get();
        GridView events = home.findViewById(R.id.gv_activity);
        AbSlidingPlayView banners = home.findViewById(R.id.vp_img);
        TestServer.idleUntil(() -> events.getAdapter().getCount() > 0 && banners.getViewPager().getAdapter() != null
                && banners.getViewPager().getAdapter().getCount() > 0);
    }

    /**
     * Each call consumes the next started activity and returns only its class name.
     */
    private String opened(int id) {
        home.findViewById(id).performClick();
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }

    private Intent item(int id, int position) {
        android.widget.AdapterView<?> v = home.findViewById(id);
        // A null view with the given position and id 0 is passed, so the item click handler has
        // only the position to go on.
        v.performItemClick(null, position, 0);
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void homeEntriesOpenTheirScreens() throws Exception {
        openHome();
        assertEquals(HotActivityAc.class.getName(), opened(R.id.tv_more));
        assertEquals(MyCourseAc.class.getName(), opened(R.id.btn_sign));
        assertEquals(TeacherColumAc.class.getName(), opened(R.id.btn_teacher_column));
        assertEquals(TeacheVideoAc.class.getName(), opened(R.id.tv_video_more));
        assertEquals(SearchAc.class.getName(), opened(R.id.btn_search));
        Intent event = item(R.id.gv_activity, 0);
        assertEquals(ActivityDetailAc.class.getName(), event.getComponent().getClassName());
        assertTrue(event.getIntExtra("id", 0) > 0);
        Intent column = item(R.id.gv_teacher, 0);
        assertEquals(ColumnDetailsAc.class.getName(), column.getComponent().getClassName());
        assertTrue(column.getIntExtra("id", 0) > 0);
        Intent video = item(R.id.lv_video, 0);
        assertEquals(TeacherVideoDetailAc.class.getName(), video.getComponent().getClassName());
        assertTrue(video.getIntExtra("video_id", 0) > 0);
        ViewPager banners = ((AbSlidingPlayView) home.findViewById(R.id.vp_img)).getViewPager();
        ArrayList<String> shown = new ArrayList<>();
        Intent hall = null;
        // Each banner page is made current without animation, and then every child the pager
        // currently holds is clicked, not only the current page. shown may therefore hold the same
        // target several times, and only containsAll is checked.
        for (int p = 0; p < banners.getAdapter().getCount(); p++) {
            banners.setCurrentItem(p, false);
            for (int i = 0; i < banners.getChildCount(); i++) {
                banners.getChildAt(i).performClick();
                Intent banner = shadowOf(home).getNextStartedActivity();
                // An intent with no component is a web link and is recorded by its data URL; any
                // other intent is recorded by its target class.
                shown.add(banner.getComponent() == null ? banner.getDataString() : banner.getComponent().getClassName());
                if (HallAc.class.getName().equals(shown.get(shown.size() - 1)))
                    hall = banner;
            }
        }
        assertTrue(shown.containsAll(Arrays.asList(ActivityDetailAc.class.getName(), TeacherVideoDetailAc.class.getName(),
                HallAc.class.getName(), YogaLifeAc.class.getName(), HttpConstant.funLife_page + "2")));
        // Fetches the web page that the banner links to, and checks its body for the expected
        // article text.
        try (InputStream page = new URL(HttpConstant.funLife_page + "2").openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("在家练习的空间布置"));
        }
        HallAc club = Robolectric.buildActivity(HallAc.class, hall).setup().get();
        TextView phone = club.findViewById(R.id.tv_phone_number);
        TestServer.idleUntil(() -> phone.length() > 0);
        // CALL_PHONE is granted first, so clicking the number starts an intent whose data is tel:
        // followed by the shown text.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        phone.performClick();
        assertEquals("tel:" + phone.getText(), shadowOf(club).getNextStartedActivity().getDataString());
    }

    @Test
    public void olderInstallIsOfferedTheNewVersion() throws Exception {
        // versionCode of the installed package is set before home opens, so the version check runs
        // against this value; the update dialog is expected as a result.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 13;
        openHome();
        Dialog dialog = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) // the unrated-course dialog may come after it
            if (d instanceof TwoBtnDialog && "去下载".contentEquals(((TextView) d.findViewById(R.id.btn_confirm)).getText()))
                dialog = d;
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_confirm).performClick();
        Intent download = shadowOf(home).getNextStartedActivity();
        // Confirming opens a VIEW intent for a URL under HttpConstant.BASE and closes the dialog.
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertTrue(download.getData().toString().startsWith(HttpConstant.BASE));
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void readASystemMessage() throws Exception {
        openHome();
        ImageButton email = home.findViewById(R.id.ibtn_email);
        // The email icon is compared by the drawable resource it was created from, after home has
        // been paused and resumed.
        controller.pause().resume();
        TestServer.idleUntil(() -> shadowOf(email.getDrawable()).getCreatedFromResId() == R.mipmap.email_sel);
        assertEquals(R.mipmap.email_sel, shadowOf(email.getDrawable()).getCreatedFromResId());
        // The message screen is built from a new explicit intent naming the class that the email
        // button started.
        MessageAc ac = Robolectric.buildActivity(MessageAc.class, new Intent().setClassName(home, opened(R.id.ibtn_email))).setup().get();
        ListView lv = ac.findViewById(R.id.lv);
        TestServer.idleUntil(() -> lv.getAdapter().getCount() > 1);
        // The count must be above 1 so that position 1 exists; the same position is both read and
        // clicked, so the opened message is the one compared.
        Message first = (Message) lv.getAdapter().getItem(1);
        lv.performItemClick(null, 1, 0);
        MsgDetailAc detail = Robolectric.buildActivity(MsgDetailAc.class, shadowOf(ac).getNextStartedActivity()).setup().get();
        assertEquals(first.getContent(), ((TextView) detail.findViewById(R.id.tv_content)).getText().toString());
        // After the message has been read, resuming home again must switch the icon back to the
        // plain email image.
        controller.pause().resume();
        TestServer.idleUntil(() -> shadowOf(email.getDrawable()).getCreatedFromResId() == R.mipmap.email);
        assertEquals(R.mipmap.email, shadowOf(email.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void recreatedScreensShowOneTab() throws Exception {
        openHome();
        home.findViewById(R.id.rb_start).performClick();
        // recreate destroys the activity and builds it again; fragments restored by the framework
        // must not show alongside the selected tab, so exactly one stays visible.
        controller.recreate();
        assertEquals(1, shown(controller.get()));
        controller.get().findViewById(R.id.rb_home).performClick();
        assertEquals(1, shown(controller.get()));

        ActivityController<SearchAc> search = Robolectric.buildActivity(SearchAc.class).setup();
        EditText et = search.get().findViewById(R.id.et_search);
        et.setText("流瑜伽");
        // A search is run before recreation, and after recreation the search screen must also show
        // exactly one fragment.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        search.recreate();
        assertEquals(1, shown(search.get()));
    }

    private static long shown(android.app.Activity a) {
        // Counts fragments that are not hidden; for example, one visible tab over two hidden ones
        // gives 1.
        return a.getFragmentManager().getFragments().stream().filter(f -> !f.isHidden()).count();
    }

    @Test
    public void loadMoreAfterAFailedOneShowsTheNextPage() throws Exception {
        CircleTest.logIn("1004", "晨练的猫", "赵敏"); // user 1001's unread message stays for readASystemMessage
        ActivityController<MessageAc> c = Robolectric.buildActivity(MessageAc.class);
        // page_size is a private field of BaseAc, set by reflection on the built but not yet
        // set-up activity, so the first request already uses a page size of 1.
        Field size = BaseAc.class.getDeclaredField("page_size");
        size.setAccessible(true);
        size.set(c.get(), "1");
        MessageAc ac = c.setup().get();
        ListView lv = ac.findViewById(R.id.lv);
        TestServer.idleUntil(() -> lv.getAdapter().getCount() == 2);
        UserPre.getInstance().clearUser(); // the stand-in refuses a request without user_id
        // The toast count is taken before load more, so the wait can detect the toast shown for
        // the failed request.
        int toasts = ShadowToast.shownToastCount();
        ac.onLoadMore(null);
        TestServer.idleUntil(() -> ShadowToast.shownToastCount() > toasts);
        // After logging back in, a second load more must fetch the next page, taking the list from
        // 2 to exactly 3 rows.
        CircleTest.logIn("1004", "晨练的猫", "赵敏");
        ac.onLoadMore(null);
        TestServer.idleUntil(() -> lv.getAdapter().getCount() > 2);
        assertEquals(3, lv.getAdapter().getCount());
    }

    @Test
    public void pageThroughBigImages() {
        // Three image paths with position 1 open the viewer on the second image.
        Intent intent = new Intent().putStringArrayListExtra("urls", new ArrayList<>(Arrays.asList("seed/p1.png", "seed/p2.png", "seed/p3.png")))
                .putExtra("position", 1);
        ImageActivity ac = Robolectric.buildActivity(ImageActivity.class, intent).setup().get();
        TextView page = ac.findViewById(R.id.tv_page);
        ViewPager vp = ac.findViewById(R.id.vp_guide);
        assertEquals(1, vp.getCurrentItem());
        // The page label is 1-based: item 1 of 3 reads 2/3, and item 2 reads 3/3.
        assertEquals("2/3", page.getText().toString());
        vp.setCurrentItem(2);
        assertEquals("3/3", page.getText().toString());
    }
}
