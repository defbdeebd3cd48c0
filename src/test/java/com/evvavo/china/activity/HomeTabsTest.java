/*
 * Checks which fragment HomeAc shows for each bottom tab. The home and start tabs open without
 * login, while the other three each launch LoginAc for a result. Their fragment appears only after
 * that result comes back with is_login set. The first gated tab signs in for real against the test
 * backend, and the later ones only set the flag.
 */
package com.evvavo.china.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.bm.yogainchina.R;
import com.evvavo.china.TestServer;
import com.evvavo.china.activity.home.HomeAc;
import com.evvavo.china.activity.login.LoginAc;
import com.evvavo.china.fragment.home.HomeFragment;
import com.evvavo.china.fragment.home.MineFragment;
import com.evvavo.china.fragment.home.MyClubFragment;
import com.evvavo.china.fragment.home.StartFg;
import com.evvavo.china.fragment.home.YogaFragment;
import com.evvavo.china.util.PreUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {
    private HomeAc home;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        home = Robolectric.buildActivity(HomeAc.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        TestServer.settle();
    }

    /**
     * Idles the main looper so pending fragment transactions are applied, then returns the single
     * fragment that is added and not hidden. A second visible one fails the assert, and null means
     * none is shown.
     */
    private Fragment shown() {
        shadowOf(Looper.getMainLooper()).idle();
        Fragment visible = null;
        for (Fragment f : home.getFragmentManager().getFragments())
            if (f.isAdded() && !f.isHidden()) {
                assertNull(visible);
                visible = f;
            }
        return visible;
    }

    private void tab(int id) {
        home.findViewById(id).performClick();
    }

    @Test
    public void homeAndClubsOpenWithoutLogin() {
        assertTrue(shown() instanceof HomeFragment);
        tab(R.id.rb_start);
        assertTrue(shown() instanceof StartFg);
        tab(R.id.rb_home);
        assertTrue(shown() instanceof HomeFragment);
        // Neither free tab may start any activity.
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void gatedTabsAskForLoginFirst() throws Exception {
        int[] tabs = {R.id.rb_yue, R.id.rb_find, R.id.rb_mine};
        Class<?>[] pages = {MyClubFragment.class, YogaFragment.class, MineFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            tab(tabs[i]);
            ShadowActivity.IntentForResult login = shadowOf(home).getNextStartedActivityForResult();
            assertEquals(LoginAc.class.getName(), login.intent.getComponent().getClassName());
            // Only the first gated tab uses a real login; for the others, setting is_login alone
            // is what lets the tab open once the result arrives.
            if (i == 0)
                logIn(login.intent);
            else
                PreUtil.getInstance().putBoolean("is_login", true);
            // Hands a RESULT_OK back to HomeAc as if LoginAc had returned it, and the gated
            // fragment must then be the one shown.
            shadowOf(home).receiveResult(login.intent, Activity.RESULT_OK, new Intent());
            assertTrue(pages[i].isInstance(shown()));
            // Logs out again so the next gated tab also asks for login.
            PreUtil.getInstance().putBoolean("is_login", false);
            tab(R.id.rb_home);
        }
    }

    /**
     * Signs in with a fixed account that the test backend must already know, since nothing here
     * registers it; LoginAc must finish with RESULT_OK and set is_login.
     */
    private static void logIn(Intent intent) throws Exception {
        LoginAc ac = Robolectric.buildActivity(LoginAc.class, intent).setup().get();
        ((EditText) ac.findViewById(R.id.et_account)).setText("13800000001");
        ((EditText) ac.findViewById(R.id.et_password)).setText("123456");
        ac.login(null);
        TestServer.idleUntil(ac::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(ac).getResultCode());
        assertTrue(PreUtil.getInstance().getBoolean("is_login", false));
    }
}
