/*
 * Lazily builds two image-loader option sets, one per placeholder, and keeps them in static fields
 * for reuse. Both sets cache images in memory and on disk.
 */
package com.evvavo.china.util;

import com.bm.yogainchina.R;

import cn.zy.imageloader.core.DisplayImageOptions;

/** Display options for the two kinds of remote image: wide banners and round heads. */
public class ImageOptions {
    private static DisplayImageOptions banner, head;

    public static DisplayImageOptions getBannerOptions() {
        if (banner == null)
            banner = options(R.mipmap.temp_banner);
        return banner;
    }

    public static DisplayImageOptions getHeadOptions() {
        if (head == null)
            head = options(R.mipmap.man);
        return head;
    }

    private static DisplayImageOptions options(int placeholder) {
        // The same placeholder is shown while loading, for an empty uri, and after a failed load.
        return new DisplayImageOptions.Builder().showImageOnLoading(placeholder).showImageForEmptyUri(placeholder)
                .showImageOnFail(placeholder).cacheInMemory(true).cacheOnDisk(true).build();
    }
}
