/*
 * Sets up process-wide services when the application starts: analytics and push SDKs, the map SDK,
 * two separate image loader libraries and the preference helpers. onCreate also stores the
 * instance in a static field and copies the screen size into AppContact, which screens later read
 * to size their views. The order inside onCreate matters, because the Universal Image Loader setup
 * reads that static instance.
 */
package com.evvavo.china;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import cn.jpush.android.api.JPushInterface;
import cn.zy.imageloader.utils.L;

import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.evvavo.china.util.AppContact;
import com.evvavo.china.util.ImageOptions;
import com.evvavo.china.util.PreUtil;
import com.evvavo.china.util.UserPre;

import im.fir.sdk.FIR;

import java.io.File;

public class App extends Application {


    private static App instance;
    public static App getInstance() {

        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        FIR.init(this);
        // Must run before initImageLoader(Context), which passes this static instance to
        // BaseImageDownloader; getInstance returns null until this line has run.
        instance = this;
        PreUtil.getInstance().init(this);
        UserPre.getInstance().init(this);
        JPushInterface.init(this);     		// 初始化 JPush
        JPushInterface.setDebugMode(true); 	// 设置开启日志,发布时请关闭日志
        SDKInitializer.initialize(getApplicationContext());
        // Configures the cn.zy loader that the detail screens use; the next call configures the
        // separate Universal Image Loader singleton.
        initImageLoader();
        initImageLoader(getApplicationContext());
        // Pixel sizes at start-up; screens use them for ratios such as the 16:9 cover height.
        AppContact.SCREEN_H = getResources().getDisplayMetrics().heightPixels;
        AppContact.SCREEN_W = getResources().getDisplayMetrics().widthPixels;



    }


    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        config.threadPriority(Thread.NORM_PRIORITY);
        config.denyCacheImageMultipleSizesInMemory();
        // A quarter of the maximum heap, for example 64 MiB when the heap limit is 256 MiB.
        config.memoryCacheSize((int) Runtime.getRuntime().maxMemory() / 4);
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.diskCacheSize(100 * 1024 * 1024); // 100 MiB
        // LIFO serves the newest request first, so images just scrolled into view load before
        // older pending ones.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.imageDownloader(new BaseImageDownloader(instance, 5 * 1000, 5 * 1000)); // connectTimeout (5 s), readTimeout (5 s)超时时间

        ImageLoader.getInstance().init(config.build());
    }


    private void initImageLoader() {
        cn.zy.imageloader.core.ImageLoaderConfiguration config = new cn.zy.imageloader.core.ImageLoaderConfiguration.Builder(this)
                .threadPriority(Thread.NORM_PRIORITY)
                .denyCacheImageMultipleSizesInMemory()
                .tasksProcessingOrder(cn.zy.imageloader.core.assist.QueueProcessingType.LIFO)
                .defaultDisplayImageOptions(ImageOptions.getBannerOptions())
                .build();
        L.writeLogs(false);
        L.writeDebugLogs(false);
        cn.zy.imageloader.core.ImageLoader.getInstance().init(config);
    }

    /**
     * Prefers the app's external cache directory when external storage is mounted, otherwise the
     * internal one, and creates the directory if it is absent.
     */
    public String getCachePath() {
        File cacheDir = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheDir = getExternalCacheDir();
        } else {
            cacheDir = getCacheDir();
        }
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir.getAbsolutePath();
    }

}
