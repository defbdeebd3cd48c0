/*
 * Drives the signed-in user's own screens under Robolectric against the local TestServer:
 * collections, course comments, circle posts, albums and photos, wallet coupons, and list paging.
 * Before each test, setUp starts the server and stores a login flag and a user in preferences.
 * After each test, tearDown settles the server so that late replies do not land in the next test.
 * Helpers open activities, lay lists out at a fixed size so that rows exist as child views, read
 * row texts, tap rows and poll with until. Tests move between screens by taking the next started
 * intent from one activity and opening it as another.
 */
package com.evvavo.china.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.yogainchina.R;
import com.evvavo.china.TestServer;
import com.evvavo.china.activity.ImageActivity;
import com.evvavo.china.activity.article.ArticleAc;
import com.evvavo.china.activity.article.YogaLifeAc;
import com.evvavo.china.activity.base.BaseAc;
import com.evvavo.china.activity.commend.CommendDetailAc;
import com.evvavo.china.activity.commend.EditCourseCommentAc;
import com.evvavo.china.activity.find.CircleDetailAc;
import com.evvavo.china.activity.mine.AddPhotoAC;
import com.evvavo.china.activity.mine.FunsAc;
import com.evvavo.china.activity.mine.MyCardAc;
import com.evvavo.china.activity.mine.MyClubAc;
import com.evvavo.china.activity.mine.MyCollectedAc;
import com.evvavo.china.activity.mine.MyCourseAc;
import com.evvavo.china.activity.mine.MyEvaluationAc;
import com.evvavo.china.activity.mine.MyFinishCourseAc;
import com.evvavo.china.activity.mine.MyFootPlace;
import com.evvavo.china.activity.mine.MyPhotosAc;
import com.evvavo.china.activity.mine.MyReleaseAc;
import com.evvavo.china.activity.mine.MyYDetailsAc;
import com.evvavo.china.activity.mine.PaymentsAc;
import com.evvavo.china.activity.mine.PhotosDetailsAc;
import com.evvavo.china.activity.mine.WalletAc;
import com.evvavo.china.activity.teacher.ColumnDetailsAc;
import com.evvavo.china.activity.venues.CouponsAc;
import com.evvavo.china.activity.venues.CourseDetailsAc;
import com.evvavo.china.activity.venues.EditCommentAc;
import com.evvavo.china.activity.video.TeacherVideoDetailAc;
import com.evvavo.china.bean.Collect;
import com.evvavo.china.bean.UserBean;
import com.evvavo.china.http.PublicHttp;
import com.evvavo.china.image.util.GetImageUtil;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** The user's own pages (user 1301 of the seed owns the records used here). */
@RunWith(RobolectricTestRunner.class)
public class MinePagesTest {
    @Before
    public void setUp() throws Exception {
        TestServer.start();
        // Screens read the login state from this flag and the user from UserPre, so both are set
        // before any activity is built.
        PreUtil.getInstance().putBoolean("is_login", true);
        // Only mid, account and nick_name are filled in. aFailedLoadMoreIsAskedForAgain calls
        // setUp again to restore this user after clearing it.
        UserPre.getInstance().putUser(new Gson().fromJson("{\"mid\":\"1301\",\"account\":\"13800001301\",\"nick_name\":\"爱收藏的小满\"}", UserBean.class));
    }

    @After
    public void tearDown() throws Exception {
        TestServer.settle();
    }

    /**
     * The condition is checked once more after idling, so a wait that ends without it holding
     * fails here rather than at a later, less clear assertion.
     */
    private static void until(java.util.function.BooleanSupplier done) throws InterruptedException {
        TestServer.idleUntil(done);
        assertTrue(done.getAsBoolean());
    }

    private static <T extends Activity> T open(Class<T> c, Intent i) {
        // setup() takes the activity through creation to a resumed, visible state, so its first
        // requests are already sent when this returns.
        return Robolectric.buildActivity(c, i).setup().get();
    }

    private static Intent next(Activity a, Class<?> c) {
        // Each call takes the next queued start intent, so consecutive calls see successive
        // launches. If nothing was started, the null intent makes the assertion throw.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    private static AbsListView list(Activity a, int id) {
        return a.findViewById(id);
    }

    /** The texts of one view in each row of the list. */
    private static List<String> texts(AbsListView lv, int id) {
        List<String> l = new ArrayList<>();
        // Iterates over the adapter count, not the visible children. This relies on row() laying
        // the list out tall enough that row i is child i.
        for (int i = 0; i < lv.getAdapter().getCount(); i++)
            l.add(String.valueOf(((TextView) row(lv, i).findViewById(id)).getText()));
        return l;
    }

    private static View row(AbsListView lv, int i) {
        // The list is laid out 1080 by 20000 px from the top on every call, so rows loaded since
        // the last call get views and child index matches adapter position. A list scrolled away
        // from position 0 would break that match.
        lv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 1080, 20000);
        return lv.getChildAt(i);
    }

    private static void click(AbsListView lv, int i) {
        // Passes the laid-out row with the same value as position and id, as a real tap on row i
        // would.
        lv.performItemClick(row(lv, i), i, i);
    }

    /** Types into the album name dialog and confirms. */
    private static void input(String text) {
        // The naming dialog's text field is R.id.et_money. The same dialog serves both creating
        // and renaming an album.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_money)).setText(text);
        d.findViewById(R.id.btn_confirm).performClick();
    }

    /** Lays the list out 10 px high with the given position at the top. */
    public static void scroll(AbsListView lv, int position) {
        // A list only 10 px high holds a single child, so after this getChildAt(0) is the row at
        // position. That lets a test act on a row that is not at the top of the adapter.
        lv.setSelection(position);
        lv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 1080, 10);
    }

    /** Takes a photo with the camera into the add-photos grid. */
    private static void shoot(AddPhotoAC add) throws Exception {
        // Permissions are granted before the tap so the camera and storage checks pass without a
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AbsListView gv = list(add, R.id.gv_img);
        // The add cell is the grid's last item, so it is reached at count - 1 whatever number of
        // photos is already there.
        row(gv, gv.getAdapter().getCount() - 1).findViewById(R.id.ibtn_add).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.bt_tack_photo_upload).performClick();
        // The camera launch is captured so it can be answered below with receiveResult.
        Intent camera = shadowOf(add).getNextStartedActivityForResult().intent;
        // A few bytes are written to the path GetImageUtil hands out, so a file exists there when
        // the camera result arrives. The result carries null data, so the screen has only that
        // path to read.
        try (FileOutputStream out = new FileOutputStream(GetImageUtil.getInstance().getPath())) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        }
        shadowOf(add).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /** Publishes a post from my posts' publish screen; returns the request it answers. */
    private static Intent publish(MyReleaseAc ac, String text) throws InterruptedException {
        // right(null) starts the write screen for a result. Its intent is opened as an
        // EditCommentAc and returned so the caller can answer it.
        ac.right(null);
        Intent write = shadowOf(ac).getNextStartedActivityForResult().intent;
        EditCommentAc post = open(EditCommentAc.class, write);
        ((EditText) post.findViewById(R.id.et_content)).setText(text);
        post.right(null);
        // The editor finishes itself once its send is done, so waiting for isFinishing orders the
        // posts one after another.
        until(post::isFinishing);
        return write;
    }

    /** The screen is left for another that returns RESULT_OK, then shown again. */
    private static void returnWithResult(ActivityController<?> c, Intent request) throws InterruptedException {
        // Pausing before the result and resuming after it mirrors leaving the screen and coming
        // back. settle then lets any reload triggered by resume or the result complete.
        c.pause();
        shadowOf(c.get()).receiveResult(request, Activity.RESULT_OK, new Intent());
        c.resume();
        TestServer.settle();
    }

    private static int page(Activity ac) {
        try {
            // page_num is read from BaseAc by reflection. A renamed or missing field turns into an
            // AssertionError rather than a skipped check.
            Field f = BaseAc.class.getDeclaredField("page_num");
            f.setAccessible(true);
            return f.getInt(ac);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void collectionShowsEachKindOpensItAndUncollects() throws Exception {
        MyCollectedAc ac = open(MyCollectedAc.class, new Intent());
        AbsListView lv = list(ac, R.id.lv);
        // At least four rows are needed for the four kinds checked below.
        until(() -> lv.getAdapter().getCount() >= 4);
        List<String> tags = texts(lv, R.id.tv_tag);
        for (String t : new String[]{"人物故事", "愉悦生活", "教师专栏", ac.getString(R.string.teach_video)})
            assertTrue(t, tags.contains(t));
        // Each collected kind opens its own detail screen, with the item's id 1 under "id" or, for
        // videos, under "video_id".
        click(lv, tags.indexOf("教师专栏"));
        assertEquals(1, next(ac, ColumnDetailsAc.class).getIntExtra("id", 0));
        click(lv, tags.indexOf("人物故事"));
        assertEquals(1, next(ac, ArticleAc.class).getIntExtra("id", 0));
        click(lv, tags.indexOf(ac.getString(R.string.teach_video)));
        assertEquals(1, next(ac, TeacherVideoDetailAc.class).getIntExtra("video_id", 0));
        click(lv, tags.indexOf("愉悦生活"));
        YogaLifeAc life = open(YogaLifeAc.class, next(ac, YogaLifeAc.class));
        ImageButton collect = life.findViewById(R.id.ibtn_collect);
        TextView praise = life.findViewById(R.id.tv_praise);
        // The wait for the praise text means the life page has loaded, so the collect tap acts on
        // the loaded state.
        until(() -> praise.getText().toString().endsWith("点赞"));
        collect.performClick();
        // The button's drawable switching to collect_white shows the collect toggle went through.
        until(() -> shadowOf(collect.getDrawable()).getCreatedFromResId() == R.mipmap.collect_white);
        // The refresh must drop to three rows with the life entry gone, which confirms the server
        // removed the collection.
        ac.onRefresh(null);
        until(() -> lv.getAdapter().getCount() == 3);
        assertFalse(texts(lv, R.id.tv_tag).contains("愉悦生活"));
    }

    @Test
    public void commentAFinishedCourseFromMyComments() throws Exception {
        ActivityController<MyEvaluationAc> c = Robolectric.buildActivity(MyEvaluationAc.class, new Intent()).setup();
        MyEvaluationAc ac = c.get();
        AbsListView todo = list(ac, R.id.lv_list), done = list(ac, R.id.lv_end);
        // The to-comment list starts with a finished course whose name ends with 阴瑜伽放松.
        until(() -> todo.getAdapter().getCount() > 0);
        assertTrue(texts(todo, R.id.tv_class_name).get(0).endsWith("阴瑜伽放松"));
        row(todo, 0).findViewById(R.id.tv_evaluation).performClick();
        EditCourseCommentAc edit = open(EditCourseCommentAc.class, next(ac, EditCourseCommentAc.class));
        ((EditText) edit.findViewById(R.id.et_content)).setText("呼吸引导很清楚");
        edit.right(null);
        until(edit::isFinishing);
        // Pause and resume make the screen reload both lists. The commented course must then leave
        // the to-comment list and appear in the done list.
        c.pause().resume();
        until(() -> todo.getAdapter().getCount() == 0 && done.getAdapter().getCount() > 0);
        assertTrue(texts(done, R.id.tv_content).get(0).endsWith("呼吸引导很清楚"));
        row(done, 0).findViewById(R.id.ll_course).performClick();
        // Tapping the course block of a done comment opens course 4, while tapping the row itself
        // opens the comment detail.
        assertEquals(4, next(ac, CourseDetailsAc.class).getIntExtra("id", 0));
        click(done, 0);
        TextView content = open(CommendDetailAc.class, next(ac, CommendDetailAc.class)).findViewById(R.id.tv_content);
        until(() -> content.getText().toString().endsWith("呼吸引导很清楚"));
        // rb_received switches the done list to comments received. There is exactly one, with the
        // fixed text checked below.
        ac.findViewById(R.id.rb_received).performClick();
        until(() -> texts(done, R.id.tv_content).toString().equals("[一起去吧！]"));
        assertEquals(ac.getString(R.string.course_name) + " 外滩日落瑜伽", texts(done, R.id.tv_class_name).get(0));
        // The date cell ends with ": " followed by a yyyy-MM-dd date.
        assertTrue(texts(done, R.id.tv_date).get(0).matches(".*: \\d{4}-\\d{2}-\\d{2}"));
    }

    @Test
    public void postLikeAndDeleteMyCirclePost() throws Exception {
        MyReleaseAc ac = open(MyReleaseAc.class, new Intent());
        AbsListView lv = list(ac, R.id.lv);
        ac.right(null);
        Intent write = shadowOf(ac).getNextStartedActivityForResult().intent;
        EditCommentAc post = open(EditCommentAc.class, write);
        ((EditText) post.findViewById(R.id.et_content)).setText("我的第一条瑜乐圈");
        post.right(null);
        until(post::isFinishing);
        // Delivering RESULT_OK for the write request is what makes the list reload and show the
        // new post.
        shadowOf(ac).receiveResult(write, Activity.RESULT_OK, new Intent());
        until(() -> lv.getAdapter().getCount() > 0 && texts(lv, R.id.tv_content).contains("我的第一条瑜乐圈"));
        // n and at are taken before the like and delete, so the delete check compares against the
        // count seen here.
        int n = lv.getAdapter().getCount(), at = texts(lv, R.id.tv_content).indexOf("我的第一条瑜乐圈");
        click(lv, at);
        next(ac, CircleDetailAc.class);
        // The row is fetched again because row() lays the list out afresh, and the earlier view
        // may no longer be child at.
        TextView like = row(lv, at).findViewById(R.id.tv_parise);
        like.performClick();
        until(() -> "1".equals(like.getText().toString()));
        row(lv, at).findViewById(R.id.ibtn_delete).performClick();
        // The row disappears from the adapter straight away. The refresh below then confirms the
        // server no longer returns the post.
        until(() -> lv.getAdapter().getCount() == n - 1);
        ac.onRefresh(null);
        until(() -> !texts(lv, R.id.tv_content).contains("我的第一条瑜乐圈"));
    }

    private static MyPhotosAc albums() {
        // The albums screen is opened for user 1301, the signed-in user, so the create, rename and
        // delete controls are active.
        return open(MyPhotosAc.class, new Intent().putExtra("user_id", "1301"));
    }

    /** Long-presses the album and picks the menu item (0 rename, 1 delete). */
    private static void menu(AbsListView gv, String album, int item) {
        int at = texts(gv, R.id.tv_title).indexOf(album);
        // The long press is sent through the grid's listener with the laid-out row, then the
        // chosen menu entry is tapped in the dialog's list with a null view.
        gv.getOnItemLongClickListener().onItemLongClick(gv, row(gv, at), at, at);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv)).performItemClick(null, item, item);
    }

    @Test
    public void createRenameAndDeleteAnAlbum() throws Exception {
        MyPhotosAc ac = albums();
        AbsListView gv = list(ac, R.id.gv);
        until(() -> gv.getAdapter().getCount() > 0);
        // right(null) opens the album name dialog, which input fills and confirms.
        ac.right(null);
        input("旅行");
        until(() -> texts(gv, R.id.tv_title).contains("旅行"));
        menu(gv, "旅行", 0);
        input("旅行日记");
        until(() -> texts(gv, R.id.tv_title).contains("旅行日记"));
        // contains compares whole titles, so 旅行日记 does not count as 旅行. This checks the old name
        // is gone after the rename.
        assertFalse(texts(gv, R.id.tv_title).contains("旅行"));
        menu(gv, "旅行日记", 1);
        until(() -> !texts(gv, R.id.tv_title).contains("旅行日记"));
    }

    @Test
    public void addAndDeletePhotosInAnAlbum() throws Exception {
        MyPhotosAc albums = albums();
        AbsListView gv = list(albums, R.id.gv);
        until(() -> texts(gv, R.id.tv_title).contains("晨练"));
        click(gv, texts(gv, R.id.tv_title).indexOf("晨练"));
        PhotosDetailsAc ac = open(PhotosDetailsAc.class, next(albums, PhotosDetailsAc.class));
        AbsListView photos = list(ac, R.id.gv);
        until(() -> photos.getAdapter().getCount() > 0);
        int n = photos.getAdapter().getCount();
        click(photos, 0);
        // The viewer opened from the first photo shows "1/" followed by the album's photo count.
        TextView page = open(ImageActivity.class, next(ac, ImageActivity.class)).findViewById(R.id.tv_page);
        assertEquals("1/" + n, page.getText().toString());
        ac.findViewById(R.id.fab_add).performClick();
        Intent addPhotos = shadowOf(ac).getNextStartedActivityForResult().intent;
        AddPhotoAC add = open(AddPhotoAC.class, addPhotos);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The add screen starts empty, so its only cell, at position 0, is the add cell.
        row(list(add, R.id.gv_img), 0).findViewById(R.id.ibtn_add).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.bt_tack_photo_upload).performClick();
        Intent camera = shadowOf(add).getNextStartedActivityForResult().intent;
        try (FileOutputStream out = new FileOutputStream(GetImageUtil.getInstance().getPath())) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        }
        shadowOf(add).receiveResult(camera, Activity.RESULT_OK, null);
        // Two cells means the shot photo plus the add cell that stays at the end.
        assertEquals(2, list(add, R.id.gv_img).getAdapter().getCount());
        row(list(add, R.id.gv_img), 1).findViewById(R.id.ibtn_add).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.bt_native_upload).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing() && picker.findViewById(R.id.gv_photo) != null);
        // Confirming the gallery picker with nothing chosen leaves the grid unchanged at two
        // cells.
        picker.findViewById(R.id.btn_confirm).performClick();
        assertEquals(2, list(add, R.id.gv_img).getAdapter().getCount());
        add.right(null);
        until(add::isFinishing);
        // RESULT_OK for the add request makes the album reload, which must show one more photo.
        shadowOf(ac).receiveResult(addPhotos, Activity.RESULT_OK, new Intent());
        until(() -> photos.getAdapter().getCount() == n + 1);
        // After right(null), tapping the new photo at position n marks it, and delete(null)
        // removes it. The count returns to n and the screen sets RESULT_OK for the albums list.
        ac.right(null);
        click(photos, n);
        ac.delete(null);
        until(() -> photos.getAdapter().getCount() == n);
        assertEquals(Activity.RESULT_OK, shadowOf(ac).getResultCode());
    }

    @Test
    public void aVisitorsTapOpensThePhoto() throws Exception {
        PhotosDetailsAc ac = open(PhotosDetailsAc.class, new Intent().putExtra("id", 1).putExtra("user_id", "1001"));
        AbsListView photos = list(ac, R.id.gv);
        // Album 1 of user 1001 holds two photos. The signed-in 1301 views it as a visitor.
        until(() -> photos.getAdapter().getCount() == 2);
        click(photos, 1);
        // A visitor's tap opens the viewer at the tapped position, here 1.
        assertEquals(1, next(ac, ImageActivity.class).getIntExtra("position", 0));
    }

    @Test
    public void walletOpensMyCoupons() throws Exception {
        WalletAc wallet = open(WalletAc.class, new Intent());
        wallet.findViewById(R.id.btn_coupons).performClick();
        Activity ac = open(CouponsAc.class, next(wallet, CouponsAc.class));
        AbsListView lv = list(ac, R.id.lv);
        until(() -> lv.getAdapter().getCount() > 0);
        // User 1301 holds exactly one coupon. Tapping it must leave the coupons screen open.
        assertEquals(1, lv.getAdapter().getCount());
        click(lv, 0);
        assertFalse(ac.isFinishing());
    }

    @Test
    public void aFailedUploadKeepsThePhotoAndTheAddCell() throws Exception {
        AddPhotoAC add = open(AddPhotoAC.class, new Intent().putExtra("id", 0)); // no such album: the upload is refused
        shoot(add);
        add.right(null);
        AbsListView gv = list(add, R.id.gv_img);
        // After the refused upload, the photo and the add cell are both still in the grid.
        until(() -> gv.getAdapter().getCount() == 2);
        // The add cell is still the last cell, at position 1 after the one photo.
        assertNotNull(row(gv, 1).findViewById(R.id.ibtn_add));
    }

    @Test
    public void selectAPhotoScrolledToTheTop() throws Exception {
        MyPhotosAc albums = albums();
        AbsListView gv = list(albums, R.id.gv);
        until(() -> gv.getAdapter().getCount() > 0);
        albums.right(null);
        input("山间");
        until(() -> texts(gv, R.id.tv_title).contains("山间"));
        click(gv, texts(gv, R.id.tv_title).indexOf("山间"));
        Intent album = next(albums, PhotosDetailsAc.class);
        // The album id comes from the intent the albums grid started, so the photos go into the
        // album just created.
        AddPhotoAC add = open(AddPhotoAC.class, new Intent().putExtra("id", album.getIntExtra("id", 0)));
        for (int k = 0; k < 5; k++)
            shoot(add);
        add.right(null);
        until(add::isFinishing);
        PhotosDetailsAc ac = open(PhotosDetailsAc.class, album);
        AbsListView photos = list(ac, R.id.gv);
        until(() -> photos.getAdapter().getCount() == 5);
        ac.right(null);
        // Five photos and a 10 px high list put photo 4 as the single child. The tap below must
        // mark that row's checkbox, not whatever is at position 0.
        scroll(photos, 4);
        assertEquals(4, photos.getFirstVisiblePosition());
        // The tap passes child 0 with position 4, so the screen has to match the view to the right
        // photo.
        photos.performItemClick(photos.getChildAt(0), 4, 4);
        assertTrue(((CheckBox) photos.getChildAt(0).findViewById(R.id.cb_check)).isChecked());
    }

    @Test
    public void aCollectedKindWithNoScreenOpensNothing() throws Exception {
        UserPre.getInstance().putUser(new Gson().fromJson("{\"mid\":\"1101\"}", UserBean.class));
        List<Integer> replies = new ArrayList<>();
        PublicHttp.getInstance().collectAdd(1, 1, new Handler(Looper.getMainLooper()) { // an event, collected elsewhere
            @Override
            public void handleMessage(Message msg) {
                replies.add(msg.what);
            }
        });
        // The collect reply must arrive before the list opens, so the new event entry is in it.
        until(() -> !replies.isEmpty());
        MyCollectedAc ac = open(MyCollectedAc.class, new Intent());
        AbsListView lv = list(ac, R.id.lv);
        until(() -> lv.getAdapter().getCount() > 0);
        int at = 0;
        // Finds the first row whose kind is "1". If there is none, the loop runs past the end and
        // getItem throws.
        while (!((Collect) lv.getAdapter().getItem(at)).getKind().equals("1"))
            at++;
        click(lv, at);
        // A kind with no detail screen starts nothing when tapped.
        assertNull(shadowOf(ac).getNextStartedActivity());
    }

    @Test
    public void listsReloadOnceWhenTheScreenComesBack() throws Exception {
        ActivityController<MyReleaseAc> c = Robolectric.buildActivity(MyReleaseAc.class, new Intent()).setup();
        MyReleaseAc ac = c.get();
        AbsListView lv = list(ac, R.id.lv);
        Intent post = null;
        // Eight posts are published, and post keeps the request of the last one so a single result
        // can be returned for it.
        for (int k = 0; k < 8; k++)
            post = publish(ac, "第" + k + "次练习");
        returnWithResult(c, post);
        // Seven rows with seven distinct texts shows the return reloaded the list once, without
        // appending a second copy of the same page.
        assertEquals(7, lv.getAdapter().getCount());
        assertEquals(7, new HashSet<>(texts(lv, R.id.tv_content)).size());
        ac.onLoadMore(null);
        until(() -> lv.getAdapter().getCount() > 7);
        // After load more has grown the list, pause and resume without a result must bring it back
        // to the first seven rows.
        c.pause().resume();
        TestServer.settle();
        assertEquals(7, lv.getAdapter().getCount());
        // Switching to user 1001 gives MyCourseAc booked courses to tap.
        UserPre.getInstance().putUser(new Gson().fromJson("{\"mid\":\"1001\"}", UserBean.class));
        ActivityController<MyCourseAc> cc = Robolectric.buildActivity(MyCourseAc.class, new Intent()).setup();
        AbsListView booked = list(cc.get(), R.id.lv);
        until(() -> booked.getAdapter().getCount() > 0);
        int n = booked.getAdapter().getCount();
        click(booked, 0);
        // Returning from the course the row opened, with RESULT_OK, must reload without
        // duplicating, so the count stays n.
        returnWithResult(cc, shadowOf(cc.get()).getNextStartedActivityForResult().intent);
        assertEquals(n, booked.getAdapter().getCount());
    }

    @Test
    public void likeAPostScrolledToTheTop() throws Exception {
        MyReleaseAc ac = open(MyReleaseAc.class, new Intent());
        for (String pose : new String[]{"站立", "坐姿", "扭转", "倒立"})
            publish(ac, pose + "体式");
        ac.onRefresh(null);
        TestServer.settle(); // every page-1 reply is in, so none replaces the rows after the scroll
        AbsListView lv = list(ac, R.id.lv);
        assertTrue(lv.getAdapter().getCount() >= 4); // enough rows that the list stays scrolled when laid out again
        scroll(lv, 1);
        assertEquals(1, lv.getFirstVisiblePosition());
        // After scrolling to 1, child 0 is post 1. Its like must count against that post even
        // though it is not at position 0.
        TextView like = lv.getChildAt(0).findViewById(R.id.tv_parise);
        like.performClick();
        until(() -> "1".equals(like.getText().toString()));
    }

    @Test
    public void aFailedLoadMoreIsAskedForAgain() throws Exception {
        for (Class<? extends Activity> c : Arrays.asList(FunsAc.class, MyCardAc.class, MyClubAc.class, MyCollectedAc.class, MyFootPlace.class,
                MyEvaluationAc.class, PaymentsAc.class, MyYDetailsAc.class, MyCourseAc.class, MyFinishCourseAc.class)) {
            Activity ac = open(c, new Intent());
            // With the user cleared, the load more request is refused.
            UserPre.getInstance().clearUser(); // the stand-in refuses a list without its user
            ((PullToRefreshLayout.OnPullListener) ac).onLoadMore(null);
            // A refused load more must leave page_num at 1 so that the same page is asked for
            // again next time.
            until(() -> page(ac) == 1);
            // setUp restores the login and the user before the next screen in the list is opened.
            setUp();
        }
    }
}
