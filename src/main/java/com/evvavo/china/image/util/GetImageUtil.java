package com.evvavo.china.image.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import cn.zy.imageloader.core.ImageLoader;

import com.bm.yogainchina.R;
import com.bm.yogainchina.album.common.LocalImageHelper;
import com.evvavo.china.App;
import com.evvavo.china.adapter.BaseAdapter;
import com.evvavo.china.util.ActivityManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.LinkedHashSet;

/**
 * Gets a photo for the screen in front, which receives the request code of getPhoto in its
 * onActivityResult: 2130 camera (then saveBitmapFromCamera), 2403 gallery (then
 * saveBitmapFromGallery when isSignle, else the multi-picker's choice in LocalImageHelper's checked
 * items), 600 a square crop of the last photo. getPath() is the file of the last step.
 */
public class GetImageUtil {
    /**
     * Set while one photo is picked: 2403 then opens the system gallery instead of the
     * multi-picker.
     */
    public static boolean isSignle;
    private static GetImageUtil instance;
    private String path;
    private Uri cameraUri;

    public static GetImageUtil getInstance() {
        if (instance == null)
            instance = new GetImageUtil();
        return instance;
    }

    public void getPhoto(int type) {
        Activity ac = ActivityManager.getInstance().currentActivity();
        if (ac == null)
            return;
        if (type == 2130) {
            File file = newFile();
            path = file.getPath();
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            // A file:// address may not leave the app, so the camera writes to MediaStore.
            cameraUri = ac.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            ac.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT,
                    cameraUri != null ? cameraUri : Uri.fromFile(file)), type);
        } else if (type == 2403 && isSignle) {
            ac.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), type);
        } else if (type == 2403) {
            showPicker(ac, type);
        } else if (type == 600 && crop()) {
            result(ac, type);
        }
    }

    /**
     * @return the camera photo's path, or null when the camera wrote nothing
     */
    public String saveBitmapFromCamera() {
        if (cameraUri != null && new File(path).length() == 0)
            copy(cameraUri, new File(path));
        return path != null && new File(path).length() > 0 ? path : null;
    }

    /**
     * Copies the picked photo into the app's folder.
     *
     * @return its path, or null
     */
    public String saveBitmapFromGallery(Intent data) {
        if (data == null || data.getData() == null)
            return null;
        File file = newFile();
        path = copy(data.getData(), file) ? file.getPath() : null;
        return path;
    }

    public String getPath() {
        return path;
    }

    public Uri getPathUri() {
        return Uri.fromFile(new File(path));
    }

    /**
     * The folder of the photos taken, picked and cropped here.
     */
    public File getLocalFile() {
        File dir = new File(App.getInstance().getCachePath(), "image");
        dir.mkdirs();
        return dir;
    }

    public void clearCache() {
        File[] files = getLocalFile().listFiles();
        if (files != null)
            for (File f : files)
                f.delete();
    }

    private File newFile() {
        return new File(getLocalFile(), System.currentTimeMillis() + ".jpg");
    }

    private boolean copy(Uri uri, File file) {
        try (InputStream in = App.getInstance().getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0)
                out.write(buf, 0, n);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The middle square of the photo at path, at most 600 px wide, into a new file.
     */
    private boolean crop() {
        if (path == null)
            return false;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (Math.min(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= 600)
            options.inSampleSize *= 2;
        options.inJustDecodeBounds = false;
        Bitmap src = BitmapFactory.decodeFile(path, options);
        if (src == null)
            return false;
        int side = Math.min(src.getWidth(), src.getHeight());
        Bitmap square = Bitmap.createBitmap(src, (src.getWidth() - side) / 2, (src.getHeight() - side) / 2, side, side);
        Bitmap out = Bitmap.createScaledBitmap(square, Math.min(side, 600), Math.min(side, 600), true);
        File file = newFile();
        try (OutputStream os = new FileOutputStream(file)) {
            out.compress(Bitmap.CompressFormat.JPEG, 90, os);
        } catch (Exception e) {
            return false;
        }
        path = file.getPath();
        return true;
    }

    /**
     * Hands RESULT_OK with the request code to the screen, as a started screen's result would.
     */
    private void result(Activity ac, int requestCode) {
        try {
            Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
            m.setAccessible(true);
            m.invoke(ac, requestCode, Activity.RESULT_OK, new Intent());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The multi-picker over the phone's photos, with the checked items ticked. 确定 makes the
     * ticked ones the checked items, in the order they were ticked, and answers the screen.
     */
    private void showPicker(final Activity ac, final int requestCode) {
        final LinkedHashSet<String> chosen = new LinkedHashSet<String>();
        for (LocalImageHelper.LocalFile f : LocalImageHelper.getInstance().getCheckedItems())
            chosen.add(f.getThumbnailUri());
        final Dialog dialog = new Dialog(ac, android.R.style.Theme_Light_NoTitleBar);
        View view = View.inflate(ac, R.layout.dialog_local_photo, null);
        final BaseAdapter<LocalImageHelper.LocalFile> adapter = new BaseAdapter<LocalImageHelper.LocalFile>(ac) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null)
                    convertView = inflate(R.layout.item_local_photo);
                String uri = getItem(position).getThumbnailUri();
                ImageLoader.getInstance().displayImage(uri, (ImageView) convertView.findViewById(R.id.iv_img));
                ((CheckBox) convertView.findViewById(R.id.cb_check)).setChecked(chosen.contains(uri));
                return convertView;
            }
        };
        adapter.setList(LocalImageHelper.getInstance().getImages());
        GridView gv = (GridView) view.findViewById(R.id.gv_photo);
        gv.setAdapter(adapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                String uri = adapter.getItem(position).getThumbnailUri();
                if (!chosen.remove(uri))
                    chosen.add(uri);
                adapter.notifyDataSetChanged();
            }
        });
        view.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalImageHelper.getInstance().getCheckedItems().clear();
                for (String uri : chosen) {
                    LocalImageHelper.LocalFile f = new LocalImageHelper.LocalFile();
                    f.setThumbnailUri(uri);
                    LocalImageHelper.getInstance().getCheckedItems().add(f);
                }
                dialog.dismiss();
                result(ac, requestCode);
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }
}
