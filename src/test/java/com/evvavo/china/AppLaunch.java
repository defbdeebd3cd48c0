package com.evvavo.china;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bm.yogainchina.R;
import com.evvavo.china.activity.home.HomeAc;
import com.evvavo.china.activity.start.StartAc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Not a test: starts the app under Robolectric against the backend stand-in (started in-process):
 * the launcher StartAc, then its last guide page's way into HomeAc once the home tab is filled.
 * Each screen's view tree is printed and a PNG written to target/launch/. With
 * -Dlaunch.activity=class only that screen is opened, with the extras of
 * -Dlaunch.extras=name=value,... (whole numbers as int), and drawn after two seconds of the stand-in's
 * replies. Its name does not match surefire's default
 * includes, so plain `mvn test` skips it; run it with `mvn -q test-compile exec:java`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLaunch {

    @Test
    public void launch() throws Exception {
        TestServer.start();
        String name = System.getProperty("launch.activity");
        if (name != null) {
            Intent extras = new Intent();
            for (String kv : System.getProperty("launch.extras", "").split(",")) {
                String[] p = kv.split("=", 2);
                String v = p.length > 1 ? p[1] : "";
                if (v.matches("-?\\d+"))
                    extras.putExtra(p[0], Integer.parseInt(v));
                else if (!p[0].isEmpty())
                    extras.putExtra(p[0], v);
            }
            Activity screen = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), extras).setup().get();
            long until = System.currentTimeMillis() + 2000;
            TestServer.idleUntil(() -> System.currentTimeMillis() > until);
            show(screen);
            return;
        }
        StartAc start = Robolectric.buildActivity(StartAc.class).setup().get();
        show(start);
        ViewPager vp = start.findViewById(R.id.vp_guide);
        vp.setCurrentItem(vp.getAdapter().getCount() - 1);
        vp.getChildAt(vp.getChildCount() - 1).findViewById(R.id.iv_img).performClick();
        Intent next = shadowOf(start).getNextStartedActivity();
        HomeAc home = Robolectric.buildActivity(HomeAc.class, next).setup().get();
        ListView videos = home.findViewById(R.id.lv_video);
        TestServer.idleUntil(() -> videos != null && videos.getAdapter() != null && videos.getAdapter().getCount() > 0);
        show(home);
    }

    private static void show(Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        dump(decor, "");

        int w = decor.getWidth() > 0 ? decor.getWidth() : 320;
        int h = decor.getHeight() > 0 ? decor.getHeight() : 470;
        if (decor.getWidth() == 0) {
            decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, w, h);
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File("target/launch/" + activity.getClass().getSimpleName() + ".png");
        out.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("LAUNCHED " + activity.getClass().getName() + " decor " + decor.getWidth() + "x"
                + decor.getHeight() + " -> " + out.getAbsolutePath());
    }

    private static void dump(View v, String indent) {
        String id = v.getId() > 0 ? safeName(v) : "";
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }

    private static String safeName(View v) {
        try {
            return " #" + v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }
}
