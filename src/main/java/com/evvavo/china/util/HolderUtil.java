package com.evvavo.china.util;

import android.content.Context;
import android.view.View;

import java.lang.reflect.Field;

/**
 * Fills an adapter's holder: each field gets the view whose id is the field's name. The holder
 * becomes the view's tag.
 */
public class HolderUtil {
    public static void getClassInfo(Object holder, View convertView, Context context) {
        for (Field f : holder.getClass().getDeclaredFields()) {
            int id = context.getResources().getIdentifier(f.getName(), "id", context.getPackageName());
            if (id == 0 || !View.class.isAssignableFrom(f.getType()))
                continue;
            try {
                f.setAccessible(true);
                f.set(holder, convertView.findViewById(id));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        convertView.setTag(holder);
    }
}
