/*
 * Tests the posts tab of the home screen against the test backend: posting, liking in the list,
 * opening a post to like and comment on it, and recovering from failed requests. setUp starts the
 * backend, stores a logged-in user, opens home, switches to the find tab and takes the list from
 * the YogaFragment's view, waiting until that list has rows. Screens reached by intent are built
 * with Robolectric from the intent the previous screen started, and results are fed back with
 * receiveResult. The static helpers logIn, offline and pull are shared with EventTest and
 * HomeTest.
 */
package com.evvavo.china.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.yogainchina.R;
import com.evvavo.china.TestServer;
import com.evvavo.china.activity.find.CircleDetailAc;
import com.evvavo.china.activity.home.HomeAc;
import com.evvavo.china.activity.venues.EditCommentAc;
import com.evvavo.china.adapter.YogaCircleAdapter;
import com.evvavo.china.bean.UserBean;
import com.evvavo.china.fragment.home.YogaFragment;
import com.evvavo.china.util.PreUtil;
import com.evvavo.china.util.UserPre;
import com.google.gson.Gson;
import com.jingchen.pulltorefresh.PullToRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.net.ProxySelector;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class CircleTest {
    private HomeAc home;
    private ListView list;
    private View tab;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        logIn("1001", "小悦", "张悦");
        home = Robolectric.buildActivity(HomeAc.class).setup().get();
        // Clicking the tab only queues fragment work; idling the main looper lets the fragment
        // attach and create its view before it is searched for.
        home.findViewById(R.id.rb_find).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment manager can hold several fragments, and only the YogaFragment's view is
        // kept as the tab.
        for (android.app.Fragment f : home.getFragmentManager().getFragments())
            if (f instanceof YogaFragment)
                tab = f.getView();
        list = tab.findViewById(R.id.lv);
        TestServer.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
    }

    @After
    public void tearDown() throws Exception {
        TestServer.settle();
    }

    /** Logs in a seeded user as the stand-in's login returns it. */
    static void logIn(String mid, String nick, String name) {
        // The account is built from the mid without its first character, so mid 1001 gives
        // 13800000 + 001 = 13800000001; the nick, the real name and an avatar path under seed/
        // complete the bean that UserPre stores.
        UserPre.getInstance().putUser(new Gson().fromJson("{\"mid\":\"" + mid + "\",\"account\":\"13800000" + mid.substring(1) + "\",\"nick_name\":\""
                + nick + "\",\"real_name\":\"" + name + "\",\"head_img\":\"seed/u" + mid + ".png\"}", UserBean.class));
        // Both the user bean and the is_login flag are written, so a later logIn with another mid
        // replaces the user while the flag stays set.
        PreUtil.getInstance().putBoolean("is_login", true);
    }

    /**
     * Like Runnable but allowed to throw checked exceptions, so steps can call methods declared
     * with throws Exception.
     */
    public interface Steps {
        void run() throws Exception;
    }

    /** Runs the steps while every request goes to a closed port (as in HttpTest), until done holds. */
    public static void offline(Steps steps, BooleanSupplier done) throws Exception {
        // The default ProxySelector in place before TestServer.cut is saved here and restored in
        // finally, even when a step or the wait throws, so later tests start with the earlier
        // routing.
        ProxySelector direct = ProxySelector.getDefault();
        try {
            TestServer.cut("");
            steps.run();
            // The wait stays inside the try block, so the failing requests complete while requests
            // are still cut off, and done can observe the recovered UI.
            TestServer.idleUntil(done);
        } finally {
            ProxySelector.setDefault(direct);
        }
    }

    /** Drags the layout by dy (down refreshes, up loads more) and lets go. */
    static void pull(PullToRefreshLayout pl, float dy) {
        // All three events use x = 10 and start at y = 300, and dy is added for the move and the
        // release. For example, dy 400 moves from 300 to 700, a pull down, while dy -400 moves to
        // -100, a pull up.
        pl.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
        pl.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 300 + dy, 0));
        pl.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 300 + dy, 0));
    }

    @Test
    public void postToTheCircle() throws Exception {
        tab.findViewById(R.id.fab_edit).performClick();
        // The compose screen is started for a result; its intent is used both to build
        // EditCommentAc and, below, to match the result delivered back to home.
        ShadowActivity.IntentForResult edit = shadowOf(home).getNextStartedActivityForResult();
        EditCommentAc ac = Robolectric.buildActivity(EditCommentAc.class, edit.intent).setup().get();
        ((EditText) ac.findViewById(R.id.et_content)).setText("测试发布一条动态");
        // right(null) calls the title-bar action handler directly with no view, so the button
        // itself is never looked up.
        ac.right(null);
        TestServer.idleUntil(ac::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(ac).getResultCode());
        // Activities built separately by Robolectric do not pass results to each other, so
        // receiveResult hands RESULT_OK to home as if the compose screen had returned.
        shadowOf(home).receiveResult(edit.intent, Activity.RESULT_OK, new Intent());
        YogaCircleAdapter adapter = (YogaCircleAdapter) list.getAdapter();
        // The new post is expected at position 0, carrying the logged-in user's nickname.
        TestServer.idleUntil(() -> "测试发布一条动态".equals(adapter.getItem(0).getText()));
        assertEquals("测试发布一条动态", adapter.getItem(0).getText());
        assertEquals("小悦", adapter.getItem(0).getNick_name());
    }

    @Test
    public void likeAPostInTheList() throws Exception {
        YogaCircleAdapter adapter = (YogaCircleAdapter) list.getAdapter();
        // Child 0 matches adapter item 0 because the list has not been scrolled.
        View row = list.getChildAt(0);
        TextView like = row.findViewById(R.id.tv_parise);
        // liked holds the is_support flag from before the click. If it was 0 the count must rise
        // by one, otherwise fall by one; for example, 5 with liked = 0 becomes 6.
        int before = adapter.getItem(0).getSupport(), liked = adapter.getItem(0).getIs_support();
        like.performClick();
        // Waiting on the flag rather than the count lets the test pass whichever way the seeded
        // post starts.
        TestServer.idleUntil(() -> adapter.getItem(0).getIs_support() != liked);
        assertEquals(before + (liked == 0 ? 1 : -1), adapter.getItem(0).getSupport());
        assertEquals(String.valueOf(adapter.getItem(0).getSupport()), like.getText().toString());
    }

    @Test
    public void openAPostLikeAndCommentOnIt() throws Exception {
        YogaCircleAdapter adapter = (YogaCircleAdapter) list.getAdapter();
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(CircleDetailAc.class.getName(), open.getComponent().getClassName());
        CircleDetailAc ac = Robolectric.buildActivity(CircleDetailAc.class, open).setup().get();
        TextView content = ac.findViewById(R.id.tv_content), like = ac.findViewById(R.id.tv_parise);
        TestServer.idleUntil(() -> content.getText().length() > 0);
        assertEquals(adapter.getItem(0).getText(), content.getText().toString());
        String before = like.getText().toString();
        like.performClick();
        // The wait requires the like button to be enabled again as well as the text to change, so
        // it does not stop while the request is still in flight.
        TestServer.idleUntil(() -> like.isEnabled() && !like.getText().toString().equals(before));
        // The direction of the count change tells whether this click liked or unliked; the praise
        // row must be visible and must contain the user's nickname exactly when it liked.
        boolean liked = Integer.parseInt(like.getText().toString()) > Integer.parseInt(before);
        String names = ((TextView) ac.findViewById(R.id.tv_parise_name)).getText().toString();
        assertEquals(liked, ac.findViewById(R.id.ll_praise).isShown() && names.contains("小悦"));

        ac.findViewById(R.id.tv_commend).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(ac).getNextStartedActivityForResult();
        EditCommentAc ed = Robolectric.buildActivity(EditCommentAc.class, edit.intent).setup().get();
        ((EditText) ed.findViewById(R.id.et_content)).setText("写得真好");
        ed.right(null);
        TestServer.idleUntil(ed::isFinishing);
        shadowOf(ac).receiveResult(edit.intent, Activity.RESULT_OK, new Intent());
        ListView comments = ac.findViewById(R.id.lv_commend);
        // The new comment is expected first in the comment list.
        TestServer.idleUntil(() -> comments.getAdapter().getCount() > 0 && "写得真好".equals(((com.evvavo.china.bean.Comment) comments.getAdapter().getItem(0)).getContent()));
        assertEquals("写得真好", ((com.evvavo.china.bean.Comment) comments.getAdapter().getItem(0)).getContent());
    }

    @Test
    public void failedLikeAndRefreshOfAPostCanBeTriedAgain() throws Exception {
        // The detail screen is opened directly with post id 1, skipping the list.
        CircleDetailAc ac = Robolectric.buildActivity(CircleDetailAc.class, new Intent().putExtra("id", 1)).setup().get();
        TextView like = ac.findViewById(R.id.tv_parise);
        ListView comments = ac.findViewById(R.id.lv_commend);
        PullToRefreshLayout pl = ac.findViewById(R.id.pl_main);
        TestServer.idleUntil(() -> comments.getAdapter().getCount() > 0);
        // Inside offline, both a like and a pull-down refresh are started; right after the pull,
        // the content is still offset downwards.
        offline(() -> {
            like.performClick();
            pull(pl, 400);
            assertTrue(pl.getPullableView().getTranslationY() > 0);
        }, () -> like.isEnabled() && pl.getPullableView().getTranslationY() == 0);
        assertTrue(like.isEnabled());
        // A delta of 0 requires the offset to be exactly zero.
        assertEquals(0, pl.getPullableView().getTranslationY(), 0);
    }
}
