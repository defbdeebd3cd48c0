/*
 * Drives the app from the last guide page into the home screen and checks that each home section
 * fills with data from the test backend. The guide activity is built first, its pager is moved to
 * the final page and the image there is clicked. The intent that click starts is then used to
 * build the home activity. The test waits on that activity's video list and banner pager, then
 * asserts that both grids, the list and the banners are non-empty. TestServer.start runs before
 * any activity is built, and TestServer.settle runs after each test.
 */
package com.evvavo.china.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListAdapter;
import android.widget.GridView;
import android.widget.ListView;

import com.bm.yogainchina.R;
import com.evvavo.china.TestServer;
import com.evvavo.china.activity.home.HomeAc;
import com.evvavo.china.activity.start.StartAc;
import com.evvavo.china.view.slidingPlayView.AbSlidingPlayView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @After
    public void tearDown() throws Exception {
        // As an @After method this runs even when an assertion in the test has failed.
        TestServer.settle();
    }

    @Test
    public void lastGuidePageLeadsToHomeFilledFromTheBackend() throws Exception {
        TestServer.start();
        StartAc start = Robolectric.buildActivity(StartAc.class).setup().get();
        ViewPager vp = start.findViewById(R.id.vp_guide);
        // getCount() - 1 is the index of the final guide page; with five pages this is 4.
        int last = vp.getAdapter().getCount() - 1;
        vp.setCurrentItem(last);
        // The image is looked up in the pager's last child rather than by adapter position, so
        // this relies on the final page being the last child once setCurrentItem has run.
        vp.getChildAt(vp.getChildCount() - 1).findViewById(R.id.iv_img).performClick();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(HomeAc.class.getName(), next.getComponent().getClassName());
        // isFinishing shows that the guide called finish when it started home.
        assertTrue(start.isFinishing());

        HomeAc home = Robolectric.buildActivity(HomeAc.class, next).setup().get();
        GridView teachers = home.findViewById(R.id.gv_teacher);
        GridView events = home.findViewById(R.id.gv_activity);
        ListView videos = home.findViewById(R.id.lv_video);
        AbSlidingPlayView banners = home.findViewById(R.id.vp_img);
        // Only the videos and banners are waited on; the teacher and event grids are asserted
        // straight afterwards, so they are expected to be filled by then.
        TestServer.idleUntil(() -> count(videos.getAdapter()) > 0 && banners.getViewPager().getAdapter() != null
                && banners.getViewPager().getAdapter().getCount() > 0);
        assertTrue(count(teachers.getAdapter()) > 0);
        assertTrue(count(events.getAdapter()) > 0);
        assertTrue(count(videos.getAdapter()) > 0);
        assertTrue(banners.getViewPager().getAdapter().getCount() > 0);
    }

    private static int count(ListAdapter adapter) {
        // A view with no adapter yet counts as empty, so the wait condition can be evaluated
        // before data arrives instead of throwing.
        return adapter == null ? 0 : adapter.getCount();
    }
}
