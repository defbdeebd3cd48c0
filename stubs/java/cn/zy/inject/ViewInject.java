// Stand-in for the cn.zy.inject view-injection library (not served by any registry).
package cn.zy.inject;

import android.app.Activity;
import android.view.View;

import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;

import java.lang.reflect.Field;

/** Reads @SetContentView and fills @FindView fields by their names as view ids. */
public class ViewInject {

    /** Sets the annotated layout, if any, then fills the fields from the activity's views. */
    public static void inject(Activity activity) {
        SetContentView layout = findLayout(activity.getClass());
        if (layout != null)
            activity.setContentView(layout.value());
        injectViews(activity, activity.getWindow().getDecorView());
    }

    public static SetContentView findLayout(Class<?> c) {
        for (; c != null; c = c.getSuperclass())
            if (c.isAnnotationPresent(SetContentView.class))
                return c.getAnnotation(SetContentView.class);
        return null;
    }

    public static void injectViews(Object target, View root) {
        String pkg = root.getContext().getPackageName();
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!f.isAnnotationPresent(FindView.class))
                    continue;
                int id = root.getResources().getIdentifier(f.getName(), "id", pkg);
                if (id == 0)
                    throw new IllegalStateException("no view id " + f.getName() + " for " + c.getName());
                try {
                    f.setAccessible(true);
                    f.set(target, root.findViewById(id));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
