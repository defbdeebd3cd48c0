/*
 * Tests event screens end to end against the test backend. It covers filtering the hot events
 * list, signing up for a free event, and leaving and replying to messages. It also covers a
 * finished event's summary, liking a comment after scrolling, the names of everyone who liked a
 * comment, and recovery from failed requests. Each test builds its screens with Robolectric,
 * chaining them through the intent each screen starts and feeding compose results back with
 * receiveResult. setUp logs in the same user as CircleTest, and some tests log in another seeded
 * user when they need a different account's data.
 */
package com.evvavo.china.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bm.yogainchina.R;
import com.evvavo.china.TestServer;
import com.evvavo.china.activity.activity.ActivityDetailAc;
import com.evvavo.china.activity.activity.CompleteActivityAc;
import com.evvavo.china.activity.activity.HotActivityAc;
import com.evvavo.china.activity.appointment.AppointDetailsAc;
import com.evvavo.china.activity.appointment.AppointmentSuccessAc;
import com.evvavo.china.activity.commend.CommendDetailAc;
import com.evvavo.china.activity.commend.MoreCommentAc;
import com.evvavo.china.activity.start.StartAc;
import com.evvavo.china.activity.venues.EditCommentAc;
import com.evvavo.china.activity.venues.SignUpAc;
import com.evvavo.china.bean.Comment;
import com.jingchen.pulltorefresh.PullToRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class EventTest {
    @Before
    public void setUp() throws Exception {
        TestServer.start();
        CircleTest.logIn("1001", "小悦", "张悦");
    }

    @After
    public void tearDown() throws Exception {
        TestServer.settle();
    }

    @Test
    public void filterEventsByAreaAndPublisherAndOpenOne() throws Exception {
        // Only the setup of StartAc matters here; its controller is not kept.
        Robolectric.buildActivity(StartAc.class).setup();
        HotActivityAc ac = Robolectric.buildActivity(HotActivityAc.class).setup().get();
        ListView lv = ac.findViewById(R.id.lv);
        // At least two events must load, so the area filter below can be seen to narrow the list
        // down to one.
        TestServer.idleUntil(() -> lv.getAdapter().getCount() >= 2);
        TextView area = ac.findViewById(R.id.tv_area);
        area.performClick();
        // The application's latest popup window is the area picker that the click opened.
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView provinces = pop.findViewById(R.id.lv_left), cities = pop.findViewById(R.id.lv_right);
        // Position 2 in the left list and position 0 in the right list are clicked with a null
        // view; the area label must then show the chosen city.
        provinces.performItemClick(null, 2, 2);
        cities.performItemClick(null, 0, 0);
        assertEquals("上海市", area.getText().toString());
        // After the area change, exactly one seeded event is expected to remain.
        TestServer.idleUntil(() -> lv.getAdapter().getCount() == 1);
        com.evvavo.china.bean.Activity event = (com.evvavo.china.bean.Activity) lv.getAdapter().getItem(0);
        assertEquals("外滩日落瑜伽", event.getTitle());
        lv.performItemClick(null, 0, 0);
        Intent open = shadowOf(ac).getNextStartedActivity();
        assertEquals(ActivityDetailAc.class.getName(), open.getComponent().getClassName());
        // The detail intent carries the event's aid under the key id.
        assertEquals(event.getAid(), open.getIntExtra("id", 0));

        ((View) area.getParent()).findViewWithTag("3").performClick();
        ListView types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_left);
        // Idling lets the new popup's list lay out, so getChildAt(1) is a real row.
        shadowOf(Looper.getMainLooper()).idle();
        types.performItemClick(types.getChildAt(1), 1, 1);
        // Choosing the second publisher type while the area is still set is expected to leave no
        // events at all.
        TestServer.idleUntil(() -> lv.getAdapter().getCount() == 0);
        assertEquals(0, lv.getAdapter().getCount());
    }

    @Test
    public void signUpForAFreeEvent() throws Exception {
        // Overrides setUp's login with a seeded user whose sign button for event 2 must start in
        // its not-yet-signed-up text.
        CircleTest.logIn("1004", "晨练的猫", "赵敏");
        ActivityDetailAc ac = Robolectric.buildActivity(ActivityDetailAc.class, new Intent().putExtra("id", 2)).setup().get();
        TextView sign = ac.findViewById(R.id.tv_sign);
        TestServer.idleUntil(() -> ((TextView) ac.findViewById(R.id.tv_title_name)).length() > 0);
        assertEquals("立即报名", sign.getText().toString());
        // The bottom-right area opens a confirmation popup, and confirming it starts the sign-up
        // form.
        ac.findViewById(R.id.ll_bottom_right).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        pop.getContentView().findViewById(R.id.btn_confirm).performClick();
        Intent next = shadowOf(ac).getNextStartedActivity();
        SignUpAc up = Robolectric.buildActivity(SignUpAc.class, next).setup().get();
        // submit(null) sends the form; waiting on isFinishing means the form screen has closed
        // after the response.
        up.submit(null);
        TestServer.idleUntil(up::isFinishing);
        Intent done = shadowOf(up).getNextStartedActivity();
        assertEquals(AppointmentSuccessAc.class.getName(), done.getComponent().getClassName());
        AppointmentSuccessAc success = Robolectric.buildActivity(AppointmentSuccessAc.class, done).setup().get();
        // see(null) starts the booking details for the new sign-up, and that screen is built from
        // the intent it started.
        success.see(null);
        AppointDetailsAc booking = Robolectric.buildActivity(AppointDetailsAc.class, shadowOf(success).getNextStartedActivity()).setup().get();
        TextView name = booking.findViewById(R.id.tv_order_name);
        TestServer.idleUntil(() -> name.length() > 0);
        assertEquals("活  动  名：外滩日落瑜伽", name.getText().toString());
        // A new detail screen for the same event reads the sign-up back from the backend, so its
        // button now shows the signed-up text.
        ActivityDetailAc again = Robolectric.buildActivity(ActivityDetailAc.class, new Intent().putExtra("id", 2)).setup().get();
        TextView signAgain = again.findViewById(R.id.tv_sign);
        TestServer.idleUntil(() -> "已报名".contentEquals(signAgain.getText()));
        assertEquals("已报名", signAgain.getText().toString());
    }

    @Test
    public void leaveAMessageThenLikeAndReplyToIt() throws Exception {
        ActivityDetailAc ac = Robolectric.buildActivity(ActivityDetailAc.class, new Intent().putExtra("id", 1)).setup().get();
        ListView lv = ac.findViewById(R.id.lv_evaluation);
        TestServer.idleUntil(() -> ((TextView) ac.findViewById(R.id.tv_title_name)).length() > 0);
        // comments(null) is the detail screen's handler for leaving a message, which starts the
        // compose screen for a result.
        ac.comments(null);
        ShadowActivity.IntentForResult edit = shadowOf(ac).getNextStartedActivityForResult();
        EditCommentAc ed = Robolectric.buildActivity(EditCommentAc.class, edit.intent).setup().get();
        ((EditText) ed.findViewById(R.id.et_content)).setText("我会准时到");
        ed.right(null);
        TestServer.idleUntil(ed::isFinishing);
        shadowOf(ac).receiveResult(edit.intent, Activity.RESULT_OK, new Intent());
        // Idling runs any work queued by the delivered result before the message adapter is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The last row of the message list is rendered by hand at count - 1, and its ll_bottom
        // part is clicked to start the screen listing all messages.
        int last = lv.getAdapter().getCount() - 1;
        lv.getAdapter().getView(last, null, lv).findViewById(R.id.ll_bottom).performClick();
        MoreCommentAc all = Robolectric.buildActivity(MoreCommentAc.class, shadowOf(ac).getNextStartedActivity()).setup().get();
        ListView list = all.findViewById(R.id.lv);
        TestServer.idleUntil(() -> list.getAdapter().getCount() > 0);
        // The new message is expected first in the full list.
        Comment mine = (Comment) list.getAdapter().getItem(0);
        assertEquals("我会准时到", mine.getContent());
        list.performItemClick(list.getChildAt(0), 0, 0);
        CommendDetailAc detail = Robolectric.buildActivity(CommendDetailAc.class, shadowOf(all).getNextStartedActivity()).setup().get();
        TextView like = detail.findViewById(R.id.tv_parise), replies = detail.findViewById(R.id.tv_commend);
        TestServer.idleUntil(() -> "我会准时到".contentEquals(((TextView) detail.findViewById(R.id.tv_content)).getText()));
        // A new message starts with zero likes, and one click must make the count 1.
        assertEquals("0", like.getText().toString());
        like.performClick();
        TestServer.idleUntil(() -> "1".contentEquals(like.getText()));
        assertEquals("1", like.getText().toString());
        replies.performClick();
        edit = shadowOf(detail).getNextStartedActivityForResult();
        ed = Robolectric.buildActivity(EditCommentAc.class, edit.intent).setup().get();
        ((EditText) ed.findViewById(R.id.et_content)).setText("好的，活动见");
        ed.right(null);
        TestServer.idleUntil(ed::isFinishing);
        shadowOf(detail).receiveResult(edit.intent, Activity.RESULT_OK, new Intent());
        ListView replyList = detail.findViewById(R.id.lv_list);
        TestServer.idleUntil(() -> replyList.getAdapter().getCount() > 0);
        assertEquals("好的，活动见", ((Comment) replyList.getAdapter().getItem(0)).getContent());
        // The reply count label must read 1 after the single reply.
        assertEquals("1", replies.getText().toString());
    }

    @Test
    public void finishedEventShowsItsDetailsAndLeadsToAllComments() throws Exception {
        // apply_id 701 and aid 1 are passed in; the all-comments screen is later expected to be
        // opened with action_id 1, the same value as aid.
        Intent intent = new Intent().putExtra("apply_id", 701).putExtra("aid", 1);
        CompleteActivityAc ac = Robolectric.buildActivity(CompleteActivityAc.class, intent).setup().get();
        TextView name = ac.findViewById(R.id.tv_activity_name);
        ListView lv = ac.findViewById(R.id.lv_list);
        TestServer.idleUntil(() -> name.length() > 0 && lv.getAdapter().getCount() > 0);
        assertEquals("活动：春季户外瑜伽节", name.getText().toString());
        // The adapter's last row is the entry that leads to all comments, so it is rendered
        // directly at count - 1 and clicked.
        lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).performClick();
        Intent more = shadowOf(ac).getNextStartedActivity();
        assertEquals(MoreCommentAc.class.getName(), more.getComponent().getClassName());
        assertEquals(1, more.getIntExtra("action_id", 0));
    }

    @Test
    @Config(qualifiers = "h300dp")
    public void likeACommentAfterScrollingDown() throws Exception {
        ActivityDetailAc ac = Robolectric.buildActivity(ActivityDetailAc.class, new Intent().putExtra("id", 1)).setup().get();
        ListView lv = ac.findViewById(R.id.lv_evaluation);
        // More than two comments are needed so the list can be scrolled down by one.
        TestServer.idleUntil(() -> lv.getAdapter().getCount() > 2);
        lv.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, lv.getFirstVisiblePosition());
        Comment comment = (Comment) lv.getItemAtPosition(1);
        int before = comment.getSupport(), liked = comment.getIs_support();
        // After the scroll, the first visible child shows item 1, not item 0.
        TextView like = lv.getChildAt(0).findViewById(R.id.tv_parise);
        like.performClick();
        // The wait reads the same Comment object taken before the click, so that object is
        // expected to change; the button must also be enabled again.
        TestServer.idleUntil(() -> comment.getIs_support() != liked && like.isEnabled());
        // As in the list case, the shown count is before + 1 if liked was 0, and before - 1
        // otherwise.
        assertEquals(String.valueOf(before + (liked == 0 ? 1 : -1)), like.getText().toString());
        assertTrue(like.isEnabled());
    }

    @Test
    public void aCommentNamesEveryoneWhoLikedIt() throws Exception {
        // A third seeded user likes comment 1, which starts with one like, so afterwards two
        // nicknames are expected, joined by the enumeration comma in the order asserted.
        CircleTest.logIn("1301", "爱收藏的小满", "小满");
        CommendDetailAc ac = Robolectric.buildActivity(CommendDetailAc.class, new Intent().putExtra("id", 1)).setup().get();
        TextView like = ac.findViewById(R.id.tv_parise);
        TestServer.idleUntil(() -> "1".contentEquals(like.getText()));
        like.performClick();
        TestServer.idleUntil(() -> "2".contentEquals(like.getText()));
        // A new screen loads the names of those who liked the comment from the backend rather than
        // reusing the first screen's state.
        CommendDetailAc again = Robolectric.buildActivity(CommendDetailAc.class, new Intent().putExtra("id", 1)).setup().get();
        TextView names = again.findViewById(R.id.tv_parise_people);
        TestServer.idleUntil(() -> names.length() > 0);
        assertEquals("晨练的猫、爱收藏的小满", names.getText().toString());
    }

    @Test
    public void failedLikeAndLoadMoreOfACommentCanBeTriedAgain() throws Exception {
        // Comment 31 is opened after its replies load, so a pull up on it starts a load-more
        // request.
        CommendDetailAc ac = Robolectric.buildActivity(CommendDetailAc.class, new Intent().putExtra("id", 31)).setup().get();
        TextView like = ac.findViewById(R.id.tv_parise);
        ListView replies = ac.findViewById(R.id.lv_list);
        PullToRefreshLayout pl = ac.findViewById(R.id.pl_main);
        TestServer.idleUntil(() -> like.length() > 0 && replies.getAdapter().getCount() > 0);
        CircleTest.offline(() -> {
            like.performClick();
            // A negative dy drags upward, the load-more gesture; the content stays offset upwards
            // until the failed request lets it spring back.
            CircleTest.pull(pl, -400);
            assertTrue(pl.getPullableView().getTranslationY() < 0);
        }, () -> like.isEnabled() && pl.getPullableView().getTranslationY() == 0);
        assertTrue(like.isEnabled());
        assertEquals(0, pl.getPullableView().getTranslationY(), 0);
    }
}
