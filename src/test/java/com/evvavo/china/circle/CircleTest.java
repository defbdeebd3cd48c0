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
import android.widget.RadioButton;
import android.widget.TextView;

import com.bm.yogainchina.R;
import com.evvavo.china.TestServer;
import com.evvavo.china.activity.find.CircleDetailAc;
import com.evvavo.china.activity.home.HomeAc;
import com.evvavo.china.activity.venues.EditCommentAc;
import com.evvavo.china.adapter.YogaCircleAdapter;
import com.evvavo.china.bean.UserBean;
import com.evvavo.china.util.PreUtil;
import com.evvavo.china.util.UserPre;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CircleTest {
    private HomeAc home;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        logIn();
        home = Robolectric.buildActivity(HomeAc.class).setup().get();
        ((RadioButton) home.findViewById(R.id.rb_find)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        list = home.findViewById(R.id.pl_main).findViewById(R.id.lv_list);
        TestServer.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
    }

    static void logIn() {
        UserPre.getInstance().putUser(new Gson().fromJson("{\"mid\":\"1001\",\"account\":\"13800000001\",\"nick_name\":\"小悦\","
                + "\"real_name\":\"张悦\",\"head_img\":\"seed/u1001.png\",\"account_fund\":\"300.00\"}", UserBean.class));
        PreUtil.getInstance().putBoolean("is_login", true);
    }

    @Test
    public void postToTheCircle() throws Exception {
        home.findViewById(R.id.fab_edit).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(home).getNextStartedActivityForResult();
        EditCommentAc ac = Robolectric.buildActivity(EditCommentAc.class, edit.intent).setup().get();
        ((EditText) ac.findViewById(R.id.et_content)).setText("测试发布一条动态");
        ac.right(null);
        TestServer.idleUntil(ac::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(ac).getResultCode());
        shadowOf(home).receiveResult(edit.intent, Activity.RESULT_OK, new Intent());
        YogaCircleAdapter adapter = (YogaCircleAdapter) list.getAdapter();
        TestServer.idleUntil(() -> "测试发布一条动态".equals(adapter.getItem(0).getText()));
        assertEquals("测试发布一条动态", adapter.getItem(0).getText());
        assertEquals("小悦", adapter.getItem(0).getNick_name());
    }

    @Test
    public void likeAPostInTheList() throws Exception {
        YogaCircleAdapter adapter = (YogaCircleAdapter) list.getAdapter();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("children " + list.getChildCount());
        View row = list.getChildAt(0);
        TextView like = row.findViewById(R.id.tv_parise);
        int before = adapter.getItem(0).getSupport(), liked = adapter.getItem(0).getIs_support();
        like.performClick();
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
        TestServer.idleUntil(() -> like.isEnabled() && !like.getText().toString().equals(before));
        System.out.println("like " + before + " -> " + like.getText());

        ac.findViewById(R.id.tv_commend).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(ac).getNextStartedActivityForResult();
        EditCommentAc ed = Robolectric.buildActivity(EditCommentAc.class, edit.intent).setup().get();
        ((EditText) ed.findViewById(R.id.et_content)).setText("写得真好");
        ed.right(null);
        TestServer.idleUntil(ed::isFinishing);
        shadowOf(ac).receiveResult(edit.intent, Activity.RESULT_OK, new Intent());
        ListView comments = ac.findViewById(R.id.lv_commend);
        TestServer.idleUntil(() -> comments.getAdapter().getCount() > 0 && "写得真好".equals(((com.evvavo.china.bean.Comment) comments.getAdapter().getItem(0)).getContent()));
        assertEquals("写得真好", ((com.evvavo.china.bean.Comment) comments.getAdapter().getItem(0)).getContent());
    }
}
