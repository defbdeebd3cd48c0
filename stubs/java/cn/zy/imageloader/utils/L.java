// Stand-in for the cn.zy.imageloader library (an image loader with Universal Image Loader's API): hands on to the served Universal Image Loader.
package cn.zy.imageloader.utils;

public final class L {
    public static void writeLogs(boolean write) {
        com.nostra13.universalimageloader.utils.L.writeLogs(write);
    }

    public static void writeDebugLogs(boolean write) {
        com.nostra13.universalimageloader.utils.L.writeDebugLogs(write);
    }
}
