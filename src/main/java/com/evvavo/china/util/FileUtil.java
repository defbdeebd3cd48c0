package com.evvavo.china.util;

import java.io.File;

/** File sizes for the cache screen. */
public class FileUtil {
    /** Bytes of the file, or of everything below the folder; 0 when it is missing. */
    public static long getFileSize(File file) {
        if (file == null || !file.exists())
            return 0;
        if (file.isFile())
            return file.length();
        long size = 0;
        File[] files = file.listFiles();
        if (files != null)
            for (File f : files)
                size += getFileSize(f);
        return size;
    }
}
