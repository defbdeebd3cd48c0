/*
 * Robolectric tests for the teaching videos: opening a type tab's lesson list, playing a free
 * lesson, buying a paid one with Y coins, refusing a buy when coins are short, and pulls made
 * before the type tabs load. open goes from TeacheVideoAc to TeacherVideoDetailAc through the
 * intent the list starts, and lesson reads a row's buy label from a freshly built row view. Login,
 * waiting and pull helpers come from TeacherTest, and setUp only starts the server, so tests that
 * buy log in themselves.
 */
package com.evvavo.china.teacher;

import static com.evvavo.china.teacher.TeacherTest.await;
import static com.evvavo.china.teacher.TeacherTest.closed;
import static com.evvavo.china.teacher.TeacherTest.count;
import static com.evvavo.china.teacher.TeacherTest.list;
import static com.evvavo.china.teacher.TeacherTest.logIn;
import static com.evvavo.china.teacher.TeacherTest.pull;
import static com.evvavo.china.teacher.TeacherTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bm.yogainchina.R;
import com.evvavo.china.TestServer;
import com.evvavo.china.activity.teacher.PeopleStoryAc;
import com.evvavo.china.activity.teacher.TeacheVideoAc;
import com.evvavo.china.activity.video.TeacherVideoDetailAc;
import com.evvavo.china.activity.video.VideoAc;
import com.evvavo.china.bean.Video;
import com.evvavo.china.util.UserPre;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.DataInputStream;
import java.net.URL;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    @After
    public void tearDown() throws Exception {
        TestServer.settle();
    }

    /** Opens the first video of the given type tab from the teaching videos. */
    private static TeacherVideoDetailAc open(int tab) throws Exception {
        TeacheVideoAc ac = Robolectric.buildActivity(TeacheVideoAc.class).setup().get();
        ListView lv = list(ac);
        RadioGroup types = ac.findViewById(R.id.rg_check);
        // The tabs arrive with a reply, so the wait is for that tab to exist; after the click the
        // list must hold exactly one video whose type_id is tab + 1, e.g. tab 0 gives type_id 1.
        await(() -> types.getChildCount() > tab);
        types.getChildAt(tab).performClick();
        await(() -> count(lv) == 1 && ((Video) lv.getAdapter().getItem(0)).getType_id() == tab + 1);
        lv.performItemClick(null, 0, 0);
        TeacherVideoDetailAc detail = Robolectric.buildActivity(TeacherVideoDetailAc.class, shadowOf(ac).getNextStartedActivity()).setup().get();
        await(() -> count(detail.findViewById(R.id.lv_video)) > 0);
        return detail;
    }

    private static TextView lesson(TeacherVideoDetailAc ac, int row) {
        ListView lv = ac.findViewById(R.id.lv_video);
        // getView is called with no convert view, so each call builds a new row showing the
        // adapter's current state.
        return lv.getAdapter().getView(row, null, lv).findViewById(R.id.tv_buy);
    }

    @Test
    public void playAFreeLessonAndBuyOneWithYCoins() throws Exception {
        logIn("13800000001");
        int coins = UserPre.getInstance().getYcoins();
        TeacherVideoDetailAc ac = open(0);
        assertEquals("入门瑜伽十分钟", text(ac, R.id.tv_name));
        lesson(ac, 0).performClick();
        Intent play = shadowOf(ac).getNextStartedActivity();
        assertEquals(VideoAc.class.getName(), play.getComponent().getClassName());
        // The first 8 bytes at the play URL are read, and bytes 4 to 7 must be "ftyp", the box
        // type that begins an MP4 file.
        byte[] head = new byte[8];
        new DataInputStream(new URL(play.getStringExtra(VideoAc.KEY_URL)).openStream()).readFully(head);
        assertEquals("ftyp", new String(head, 4, 4, "US-ASCII"));
        Robolectric.buildActivity(VideoAc.class, play).setup();

        // Row 1 is paid: tapping 购买 shows ll_buy, and btn_buy must take 5 Y coins, e.g. 100
        // becomes 95, turn the label to 播放 and hide ll_buy.
        TextView buy = lesson(ac, 1);
        assertEquals("购买", buy.getText().toString());
        buy.performClick();
        assertEquals(View.VISIBLE, ac.findViewById(R.id.ll_buy).getVisibility());
        ac.findViewById(R.id.btn_buy).performClick();
        await(() -> lesson(ac, 1).getText().toString().equals("播放"));
        assertEquals(coins - 5, UserPre.getInstance().getYcoins());
        assertEquals(View.GONE, ac.findViewById(R.id.ll_buy).getVisibility());
    }

    @Test
    public void pullingBeforeTheTypesArriveClosesAgain() throws Exception {
        for (Class<? extends Activity> c : Arrays.asList(TeacheVideoAc.class, PeopleStoryAc.class)) {
            // setup's later steps are left out and nothing is awaited, so both pulls come before
            // the types load and each must already be closed when pull returns.
            Activity ac = Robolectric.buildActivity(c).create().start().resume().get();
            pull(ac, 400);
            assertTrue(closed(ac));
            pull(ac, -400);
            assertTrue(closed(ac));
        }
    }

    @Test
    public void buyingWithTooFewYCoinsIsRefused() throws Exception {
        // This account has too few Y coins for row 1: the toast must say so, the label stays 购买
        // and no activity is started.
        logIn("13800000002");
        TeacherVideoDetailAc ac = open(0);
        lesson(ac, 1).performClick();
        ac.findViewById(R.id.btn_buy).performClick();
        await(() -> "Y币不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("购买", lesson(ac, 1).getText().toString());
        assertNull(shadowOf(ac).getNextStartedActivity());
    }
}
