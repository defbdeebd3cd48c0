package com.bm.yogainchina.album.common;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;

/**
 * The phone's photos, read from MediaStore by init (newest first), and the photos checked in the
 * multi-picker: the screens seed getCheckedItems() with their current images before they open the
 * picker and read it back on its result.
 */
public class LocalImageHelper {
    private static LocalImageHelper instance;
    private final ArrayList<LocalFile> images = new ArrayList<LocalFile>();
    private final ArrayList<LocalFile> checkedItems = new ArrayList<LocalFile>();

    public static LocalImageHelper getInstance() {
        if (instance == null)
            instance = new LocalImageHelper();
        return instance;
    }

    /**
     * Reads the photo list again; needs the storage permission.
     */
    public static void init(Context context) {
        ArrayList<LocalFile> images = getInstance().images;
        images.clear();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, null, null, MediaStore.Images.Media.DATE_ADDED + " desc");
        if (cursor == null)
            return;
        while (cursor.moveToNext()) {
            LocalFile file = new LocalFile();
            file.setThumbnailUri(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    cursor.getLong(0)).toString());
            images.add(file);
        }
        cursor.close();
    }

    public ArrayList<LocalFile> getImages() {
        return images;
    }

    public ArrayList<LocalFile> getCheckedItems() {
        return checkedItems;
    }

    /**
     * A photo by its address: a content:// uri of MediaStore, or a file path.
     */
    public static class LocalFile {
        private String thumbnailUri;

        public String getThumbnailUri() {
            return thumbnailUri;
        }

        public void setThumbnailUri(String thumbnailUri) {
            this.thumbnailUri = thumbnailUri;
        }
    }
}
