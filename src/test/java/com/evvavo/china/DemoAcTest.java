/*
 * Robolectric test that builds DemoAc through its whole lifecycle and checks that exactly one
 * child view sits in the base content frame under a title bar. It also checks that the screen
 * width constant was filled in and that both image-loader singletons were set up by the time
 * setup() returned.
 */
package com.evvavo.china;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import com.bm.yogainchina.R;
import com.evvavo.china.activity.DemoAc;
import com.evvavo.china.util.AppContact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DemoAcTest {

    @Test
    public void opensUnderTitleBarAfterAppStarted() {
        DemoAc ac = Robolectric.buildActivity(DemoAc.class).setup().get();
        FrameLayout content = ac.findViewById(R.id.base_content);
        assertEquals(1, content.getChildCount());
        assertNotNull(ac.findViewById(R.id.base_title_bar));
        assertTrue(AppContact.SCREEN_W > 0);
        assertTrue(cn.zy.imageloader.core.ImageLoader.getInstance().isInited());
        assertTrue(com.nostra13.universalimageloader.core.ImageLoader.getInstance().isInited());
    }
}
