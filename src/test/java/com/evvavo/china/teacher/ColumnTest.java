/*
 * Robolectric tests that drive the teacher-column screens against TestServer: reading, liking,
 * collecting, commenting on and rewarding a column, and a teacher writing one with a cover photo.
 * setUp starts the server and logs in one account for every test, and TestServer.settle runs after
 * each test. Each screen is built with Robolectric, the intent it starts is taken from its shadow
 * and used to build the next screen, and results go back through receiveResult, so each flow
 * follows the app's own order. Waiting uses await from TeacherTest, which idles until a condition
 * holds and then asserts it.
 */
package com.evvavo.china.teacher;

import static com.evvavo.china.teacher.TeacherTest.await;
import static com.evvavo.china.teacher.TeacherTest.count;
import static com.evvavo.china.teacher.TeacherTest.list;
import static com.evvavo.china.teacher.TeacherTest.logIn;
import static com.evvavo.china.teacher.TeacherTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.CheckBox;

import com.bm.yogainchina.R;
import com.evvavo.china.TestServer;
import com.evvavo.china.activity.integral.PayActivity;
import com.evvavo.china.activity.mine.MyColumnAc;
import com.evvavo.china.activity.teacher.ColumnDetailsAc;
import com.evvavo.china.activity.teacher.ColumnEditAc;
import com.evvavo.china.activity.teacher.TeacherColumAc;
import com.evvavo.china.activity.teacher.TeacherDetailAc;
import com.evvavo.china.activity.venues.EditCommentAc;
import com.evvavo.china.bean.Comment;
import com.evvavo.china.bean.TeacherColumn;
import com.evvavo.china.image.util.GetImageUtil;
import com.evvavo.china.util.UserPre;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ColumnTest {
    @Before
    public void setUp() throws Exception {
        // The server is started before logIn, because logIn posts to the login endpoint.
        TestServer.start();
        logIn("13800000001");
    }

    @After
    public void tearDown() throws Exception {
        TestServer.settle();
    }

    /** Opens the column with tid 2 from the teachers' column list. */
    private static ColumnDetailsAc openColumn() throws Exception {
        // The list is searched for tid 2 instead of using a fixed row, because the row order comes
        // from the loaded data; the loop has no bound, so it relies on a column with tid 2 being
        // present.
        TeacherColumAc ac = Robolectric.buildActivity(TeacherColumAc.class).setup().get();
        ListView lv = list(ac);
        await(() -> count(lv) > 0);
        int row = 0;
        while (((TeacherColumn) lv.getAdapter().getItem(row)).getTid() != 2)
            row++;
        // The item click with a null view makes the list start ColumnDetailsAc; that intent is
        // read from the list screen's shadow, and the details screen counts as loaded once tv_name
        // has text.
        lv.performItemClick(null, row, 0);
        ColumnDetailsAc col = Robolectric.buildActivity(ColumnDetailsAc.class, shadowOf(ac).getNextStartedActivity()).setup().get();
        await(() -> text(col, R.id.tv_name).length() > 0);
        return col;
    }

    /**
     * Reads which drawable resource the collect button shows through its shadow; the test judges
     * the collected state by this icon, collect_white_white when collected and collect_white when
     * not.
     */
    private static int collectIcon(Activity ac) {
        return shadowOf(((ImageButton) ac.findViewById(R.id.ibtn_collect)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void readLikeAndCollectAColumn() throws Exception {
        ColumnDetailsAc col = openColumn();
        assertEquals("王晨", text(col, R.id.tv_name));
        // The like count is parsed from tv_parise and must rise by exactly one, e.g. 12 becomes 13
        // once the reply lands.
        int likes = Integer.parseInt(text(col, R.id.tv_parise));
        col.findViewById(R.id.tv_parise).performClick();
        await(() -> text(col, R.id.tv_parise).equals(String.valueOf(likes + 1)));
        col.findViewById(R.id.ibtn_collect).performClick();
        await(() -> collectIcon(col) == R.mipmap.collect_white_white);

        // A second openColumn loads the column fresh, so matching count and icon show the like and
        // the collect were kept; tapping both again must bring the count back to likes and the
        // icon to collect_white.
        ColumnDetailsAc again = openColumn();
        assertEquals(String.valueOf(likes + 1), text(again, R.id.tv_parise));
        assertEquals(R.mipmap.collect_white_white, collectIcon(again));
        again.findViewById(R.id.tv_parise).performClick();
        again.findViewById(R.id.ibtn_collect).performClick();
        await(() -> text(again, R.id.tv_parise).equals(String.valueOf(likes)) && collectIcon(again) == R.mipmap.collect_white);
    }

    @Test
    public void commentOnAColumn() throws Exception {
        ColumnDetailsAc col = openColumn();
        // comments(null) is called directly as the click handler; it starts EditCommentAc for a
        // result, and that intent builds the editor.
        col.comments(null);
        ShadowActivity.IntentForResult edit = shadowOf(col).getNextStartedActivityForResult();
        EditCommentAc ac = Robolectric.buildActivity(EditCommentAc.class, edit.intent).setup().get();
        ((EditText) ac.findViewById(R.id.et_content)).setText("呼吸练习很实用");
        // right(null) submits the comment; the editor finishing marks that the reply has come.
        ac.right(null);
        await(ac::isFinishing);
        // The editor's own result code is handed back so the column screen reloads its comments,
        // and the new comment is expected at adapter position 0.
        shadowOf(col).receiveResult(edit.intent, shadowOf(ac).getResultCode(), null);
        ListView lv = col.findViewById(R.id.lv_commend);
        await(() -> count(lv) > 0);
        assertEquals("呼吸练习很实用", ((Comment) lv.getAdapter().getItem(0)).getContent());
    }

    @Test
    public void rewardAColumnWithTheBalance() throws Exception {
        // The stored balance is read before paying so that afterwards it can be checked to be
        // exactly 5 lower, e.g. 100.0 becomes 95.0 within 0.001.
        double balance = Double.parseDouble(UserPre.getInstance().getAccount_fund());
        ColumnDetailsAc col = openColumn();
        col.findViewById(R.id.btn_reward).performClick();
        // The latest dialog is taken as the reward dialog; 5 is typed into its amount field and
        // its own btn_reward confirms.
        Dialog reward = ShadowDialog.getLatestDialog();
        ((EditText) reward.findViewById(R.id.et_content)).setText("5");
        reward.findViewById(R.id.btn_reward).performClick();
        // Every start is logged for results too, so the column's own start is already there: wait for the pay screen.
        await(() -> PayActivity.class.getName().equals(shadowOf(col).peekNextStartedActivityForResult().intent.getComponent().getClassName()));
        // The pay intent is taken only after the wait, so the intent used is the one that starts
        // PayActivity.
        ShadowActivity.IntentForResult pay = shadowOf(col).getNextStartedActivityForResult();
        PayActivity ac = Robolectric.buildActivity(PayActivity.class, pay.intent).setup().get();
        ((RadioButton) ac.findViewById(R.id.rb_balance)).setChecked(true);
        ((CheckBox) ac.findViewById(R.id.cb_check)).setChecked(true);
        // The balance option and cb_check are set first; submit is followed by typePassword, which
        // types on the popup keyboard shown after submit.
        ac.submit(ac.findViewById(R.id.rb_balance));
        typePassword("123456");
        await(ac::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(ac).getResultCode());
        assertEquals(balance - 5, Double.parseDouble(UserPre.getInstance().getAccount_fund()), 0.001);
        // Once the pay screen has finished with RESULT_OK and that result reaches the column
        // screen, the reward dialog must no longer be showing.
        shadowOf(col).receiveResult(pay.intent, Activity.RESULT_OK, new Intent());
        assertEquals(false, reward.isShowing());
    }

    @Test
    public void rewardingBeforeTheColumnArrivesWaitsForIt() throws Exception {
        // Only create, start and resume run and nothing is awaited, so the column has not loaded
        // when reward is tapped, and no dialog may appear yet.
        ColumnDetailsAc col = Robolectric.buildActivity(ColumnDetailsAc.class, new Intent().putExtra("id", 2)).create().start().resume().get();
        col.findViewById(R.id.btn_reward).performClick();
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * The latest PopupWindow of the application; the tests use it for the password keyboard, the
     * theme list, the photo-source menu and the report menu.
     */
    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static void typePassword(String pwd) {
        // For each character, the keyboard cell whose adapter item equals it is found and its tv
        // view is clicked; the view comes from getView(i, null, keys) and not from a laid-out
        // child. A character with no matching cell is skipped.
        GridView keys = popup().getContentView().findViewById(R.id.gv_keybord);
        for (char c : pwd.toCharArray())
            for (int i = 0; i < keys.getAdapter().getCount(); i++)
                if (String.valueOf(c).equals(keys.getAdapter().getItem(i)))
                    keys.getAdapter().getView(i, null, keys).findViewById(R.id.tv).performClick();
    }

    @Test
    public void teacherWritesAColumnWithACover() throws Exception {
        // The teacher account replaces the setUp login, and camera and storage permissions are
        // granted for the cover-photo steps.
        logIn("13800000002");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // This is teacher 1002's own page; its fab starts ColumnEditAc for a result.
        TeacherDetailAc me = Robolectric.buildActivity(TeacherDetailAc.class, new Intent().putExtra("id", 1002)).setup().get();
        ListView articles = list(me);
        await(() -> count(articles) > 0);
        me.findViewById(R.id.fab).performClick();
        ShadowActivity.IntentForResult write = shadowOf(me).getNextStartedActivityForResult();
        ColumnEditAc ac = Robolectric.buildActivity(ColumnEditAc.class, write.intent).setup().get();
        // Tapping tv_theme shows a popup list whose adapter arrives later; the item at position 1
        // must set the theme text.
        ac.findViewById(R.id.tv_theme).performClick();
        ListView themes = popup().getContentView().findViewById(R.id.lv);
        await(() -> themes.getAdapter() != null);
        themes.performItemClick(null, 1, 1);
        assertEquals("呼吸冥想", text(ac, R.id.tv_theme));
        String content = "清晨十分钟的拜日式，唤醒全身的能量。";
        ((EditText) ac.findViewById(R.id.et_content)).setText(content);
        GridView grid = ac.findViewById(R.id.gv_img);
        // Cell 0 of gv_img holds the add button; it and then the popup's take-photo button start
        // an activity for a result.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.ibtn_add).performClick();
        popup().getContentView().findViewById(R.id.bt_tack_photo_upload).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(ac).getNextStartedActivityForResult();
        // An 8x8 PNG is written to the path GetImageUtil reports before RESULT_OK is delivered, so
        // an image file is there when the result is handled; the grid then counts 2 cells.
        try (FileOutputStream out = new FileOutputStream(GetImageUtil.getInstance().getPath())) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(ac).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals(2, grid.getAdapter().getCount());
        ac.right(null);
        await(ac::isFinishing);
        // The editor's result code goes back to the teacher page, which must then show the new
        // column at adapter position 2 with a cover_img starting with up/.
        shadowOf(me).receiveResult(write.intent, shadowOf(ac).getResultCode(), null);
        await(() -> content.equals(((TeacherColumn) articles.getAdapter().getItem(2)).getContent()));
        assertTrue(((TeacherColumn) articles.getAdapter().getItem(2)).getCover_img().startsWith("up/"));
        // MyColumnAc must list the same new column first.
        MyColumnAc mine = Robolectric.buildActivity(MyColumnAc.class).setup().get();
        await(() -> count(list(mine)) > 0);
        assertEquals(content, ((TeacherColumn) list(mine).getAdapter().getItem(0)).getContent());
    }
}
