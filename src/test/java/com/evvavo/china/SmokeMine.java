package com.evvavo.china;

import android.app.Activity;
import android.content.Intent;

import com.evvavo.china.bean.UserBean;
import com.evvavo.china.util.PreUtil;
import com.evvavo.china.util.UserPre;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class SmokeMine {
    @Test
    public void all() throws Exception {
        TestServer.start();
        String m = new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")));
        Matcher x = Pattern.compile("activity android:name=\"([^\"]+)\"").matcher(m);
        String only = System.getProperty("smoke.only");
        while (x.find()) {
            String name = x.group(1);
            if (only != null && !name.contains(only)) continue;
            PreUtil.getInstance().putBoolean("is_login", true);
            UserPre.getInstance().putUser(new Gson().fromJson("{\"mid\":\"1001\",\"account\":\"13800000001\",\"nick_name\":\"x\",\"pay_password\":\"e10adc3949ba59abbe56e057f20f883e\"}", UserBean.class));
            try {
                Class<? extends Activity> c = Class.forName(name).asSubclass(Activity.class);
                Activity a = Robolectric.buildActivity(c, new Intent()).setup().get();
                TestServer.idleUntil(() -> false && a == null);
                System.out.println("SMOKE OK " + name);
            } catch (Throwable t) {
                Throwable r = t;
                while (r.getCause() != null) r = r.getCause();
                StackTraceElement where = null;
                for (StackTraceElement e : r.getStackTrace()) if (e.getClassName().startsWith("com.evvavo") || e.getClassName().startsWith("com.bm")) { where = e; break; }
                System.out.println("SMOKE FAIL " + name + " : " + r + " @ " + where);
            }
        }
    }
}
