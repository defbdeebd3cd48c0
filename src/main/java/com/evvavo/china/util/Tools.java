package com.evvavo.china.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/** Small helpers shared by the screens. */
public class Tools {

    /** True for null, an empty or blank text, and an empty collection. */
    public static boolean isNull(Object o) {
        if (o == null)
            return true;
        if (o instanceof CharSequence)
            return o.toString().trim().isEmpty();
        if (o instanceof Collection)
            return ((Collection<?>) o).isEmpty();
        return false;
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /** Eleven mainland mobile digits starting with 1. */
    public static boolean validatePhone(String phone) {
        return phone != null && Pattern.matches("^1\\d{10}$", phone);
    }

    /** Opens the dialler with the number filled in. */
    public static void callPhone(Context context, String tel) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** The number in the given DecimalFormat pattern; text that is no number comes back as it is. */
    public static String formatPrice(String price, String pattern) {
        try {
            return new DecimalFormat(pattern).format(Double.parseDouble(price));
        } catch (NumberFormatException e) {
            return price;
        }
    }

    /** Keeps the first count items of the list (in place). */
    public static <T> void removeList(List<T> list, int count) {
        while (list != null && list.size() > count)
            list.remove(list.size() - 1);
    }

    public static int getIdForName(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /** Height of the status bar, where the screen's own title bar starts. */
    public static int getTopHeight(Activity activity) {
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return rect.top;
    }

    public static float getTextWidth(TextView tv, String text) {
        Paint paint = new Paint();
        paint.setTextSize(tv.getTextSize());
        return paint.measureText(text);
    }

    public static void hideSoftInputMethod(Activity activity, EditText et) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
    }

    public static boolean isZh(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return locale.getLanguage().endsWith("zh");
    }

    public static int getVerCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** Weekday of the first day of the month, Sunday 0 (month 1-12). */
    public static int getDayOfFirst(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.set(year, month - 1, 1);
        return c.get(Calendar.DAY_OF_WEEK) - 1;
    }

    /** Number of days of the month (month 1-12). */
    public static int getMonthDay(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** The ten digits shuffled for the password keyboard, with a blank key before the last. */
    public static ArrayList<String> getRandom() {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < 10; i++)
            list.add(String.valueOf(i));
        Collections.shuffle(list);
        list.add(9, "");
        return list;
    }

    /** The file behind a picked image: a file path, a file: uri or a media content uri. */
    public static File getFileByUrl(Context context, Uri uri) {
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA},
                    null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst())
                        return new File(cursor.getString(0));
                } finally {
                    cursor.close();
                }
            }
        }
        return new File(uri.getPath());
    }

    /** How long ago the time in milliseconds was, in words. */
    public static String before(String millis) {
        long diff = (System.currentTimeMillis() - Long.parseLong(millis)) / 1000;
        if (diff < 60)
            return "刚刚";
        if (diff < 3600)
            return diff / 60 + "分钟前";
        if (diff < 86400)
            return diff / 3600 + "小时前";
        if (diff < 86400L * 30)
            return diff / 86400 + "天前";
        if (diff < 86400L * 365)
            return diff / (86400L * 30) + "个月前";
        return diff / (86400L * 365) + "年前";
    }

    /** Lower-case hex MD5 of the text's UTF-8 bytes. */
    public static String encodeMD5(String text) {
        return digest("MD5", text, 32);
    }

    /** Lower-case hex SHA-1 of the text's UTF-8 bytes. */
    public static String SHA1(String text) {
        return digest("SHA-1", text, 40);
    }

    private static String digest(String algorithm, String text, int length) {
        try {
            byte[] hash = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%0" + length + "x", new BigInteger(1, hash));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The Chinese numeral of a digit 0-9. */
    public static String num4Chines(int num) {
        return String.valueOf("零一二三四五六七八九".charAt(num));
    }
}
