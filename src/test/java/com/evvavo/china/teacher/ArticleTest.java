/*
 * Reads a people story filtered by type and a yoga-life article; likes and collects each, comments
 * on the story and shares the life article to the WX entry screen. Opening the comment editor must
 * do nothing while the article has not loaded. Login and list helpers come from TeacherTest, and
 * the offline run comes from CircleTest. Each screen is opened from the intent its list started,
 * and the edit screen's result is fed back to the article so its comments reload.
 */
package com.evvavo.china.teacher;

import static com.evvavo.china.teacher.TeacherTest.await;
import static com.evvavo.china.teacher.TeacherTest.count;
import static com.evvavo.china.teacher.TeacherTest.list;
import static com.evvavo.china.teacher.TeacherTest.logIn;
import static com.evvavo.china.teacher.TeacherTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.bm.yogainchina.R;
import com.bm.yogainchina.wxapi.WXEntryActivity;
import com.evvavo.china.TestServer;
import com.evvavo.china.activity.article.ArticleAc;
import com.evvavo.china.activity.article.YogaLifeAc;
import com.evvavo.china.activity.teacher.LiftAc;
import com.evvavo.china.activity.teacher.PeopleStoryAc;
import com.evvavo.china.activity.venues.EditCommentAc;
import com.evvavo.china.circle.CircleTest;
import com.evvavo.china.bean.Comment;
import com.evvavo.china.bean.Life;
import com.evvavo.china.bean.PeopleStory;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.pop.ShareAc;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ArticleTest {
    @Before
    public void setUp() throws Exception {
        TestServer.start();
        // Each test runs signed in as the account 13800000001.
        logIn("13800000001");
    }

    @After
    public void tearDown() throws Exception {
        TestServer.settle();
    }

    /**
     * Reports which resource the collect button's drawable was made from, so the collected state
     * can be compared by resource id.
     */
    private static int collectIcon(Activity ac) {
        return shadowOf(((ImageButton) ac.findViewById(R.id.ibtn_collect)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void readAStoryByTypeThenLikeCollectAndComment() throws Exception {
        PeopleStoryAc ac = Robolectric.buildActivity(PeopleStoryAc.class).setup().get();
        ListView lv = list(ac);
        await(() -> count(lv) > 0);
        ((RadioGroup) ac.findViewById(R.id.rg_check)).getChildAt(1).performClick();
        await(() -> ((PeopleStory) lv.getAdapter().getItem(0)).getPid() == 2 && count(lv) == 1);
        lv.performItemClick(null, 0, 0);
        ArticleAc art = Robolectric.buildActivity(ArticleAc.class, shadowOf(ac).getNextStartedActivity()).setup().get();
        // Waiting for the praise text means the article has loaded before the like and collect
        // taps.
        await(() -> text(art, R.id.tv_praise).equals("点赞"));
        ((View) art.findViewById(R.id.tv_praise).getParent()).performClick();
        art.findViewById(R.id.ibtn_collect).performClick();
        // Both the praise text and the collect icon must change before commenting.
        await(() -> text(art, R.id.tv_praise).equals("已点赞") && collectIcon(art) == R.mipmap.collect_white_white);

        art.comments(null);
        ShadowActivity.IntentForResult edit = shadowOf(art).getNextStartedActivityForResult();
        EditCommentAc ed = Robolectric.buildActivity(EditCommentAc.class, edit.intent).setup().get();
        ((EditText) ed.findViewById(R.id.et_content)).setText("从学员到导师，很励志");
        ed.right(null);
        await(ed::isFinishing);
        // The editor's own result code is passed back, so the reload depends on what the editor
        // reported.
        shadowOf(art).receiveResult(edit.intent, shadowOf(ed).getResultCode(), null);
        ListView comments = art.findViewById(R.id.lv_list);
        await(() -> count(comments) > 0);
        // The new comment must come back first in the comment list.
        assertEquals("从学员到导师，很励志", ((Comment) comments.getAdapter().getItem(0)).getContent());
    }

    @Test
    public void likeCollectAndShareYogaLife() throws Exception {
        LiftAc ac = Robolectric.buildActivity(LiftAc.class).setup().get();
        ListView lv = list(ac);
        await(() -> count(lv) > 0);
        // The life's rid is kept to build the expected share url.
        int rid = ((Life) lv.getAdapter().getItem(0)).getRid();
        lv.performItemClick(null, 0, 0);
        YogaLifeAc life = Robolectric.buildActivity(YogaLifeAc.class, shadowOf(ac).getNextStartedActivity()).setup().get();
        await(() -> text(life, R.id.tv_praise).equals("点赞"));
        ((View) life.findViewById(R.id.tv_praise).getParent()).performClick();
        life.findViewById(R.id.ibtn_collect).performClick();
        await(() -> text(life, R.id.tv_praise).equals("已点赞") && collectIcon(life) == R.mipmap.collect_white_white);

        life.share(null);
        Intent share = shadowOf(life).getNextStartedActivity();
        ShareAc sh = Robolectric.buildActivity(ShareAc.class, share).setup().get();
        sh.findViewById(R.id.btn_wx_moment).performClick();
        Intent wx = shadowOf(sh).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), wx.getComponent().getClassName());
        // The share url is funLife_share followed by the rid, and the moments button sends scene
        // 1.
        assertEquals(HttpConstant.funLife_share + rid, wx.getStringExtra("url"));
        assertEquals(1, wx.getIntExtra("scene", 0));
        // Building the WX entry screen with that intent checks it can be created from what the
        // share screen sent.
        Robolectric.buildActivity(WXEntryActivity.class, wx).setup();
    }

    @Test
    public void commentBeforeTheStoryOrLifeHasLoaded() throws Exception {
        // The controllers are built but not set up, so creation and first loading happen inside
        // the offline run.
        ActivityController<ArticleAc> art = Robolectric.buildActivity(ArticleAc.class, new Intent().putExtra("id", 1));
        ActivityController<YogaLifeAc> life = Robolectric.buildActivity(YogaLifeAc.class, new Intent().putExtra("id", 1));
        // Both screens are set up while the server is unreachable. The wait ends once at least one
        // dialog has been shown and none is still showing.
        CircleTest.offline(() -> {
            art.setup();
            life.setup();
        }, () -> !ShadowDialog.getShownDialogs().isEmpty() && ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        // With nothing loaded, asking for comments must start no editor on either screen.
        art.get().comments(null);
        life.get().comments(null);
        assertNull(shadowOf(art.get()).getNextStartedActivity());
        assertNull(shadowOf(life.get()).getNextStartedActivity());
    }
}
