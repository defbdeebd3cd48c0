// Stand-in for the cn.zy.imageloader library (an image loader with Universal Image Loader's API): hands on to the served Universal Image Loader.
package cn.zy.imageloader.core;

import android.graphics.Bitmap;

public final class DisplayImageOptions {
    final com.nostra13.universalimageloader.core.DisplayImageOptions options;

    private DisplayImageOptions(com.nostra13.universalimageloader.core.DisplayImageOptions options) {
        this.options = options;
    }

    /**
     * Only six of Universal Image Loader's builder settings are offered, and each is passed
     * straight to its builder.
     */
    public static class Builder {
        private final com.nostra13.universalimageloader.core.DisplayImageOptions.Builder builder =
                new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();

        public Builder showImageOnLoading(int res) {
            builder.showImageOnLoading(res);
            return this;
        }

        public Builder showImageForEmptyUri(int res) {
            builder.showImageForEmptyUri(res);
            return this;
        }

        public Builder showImageOnFail(int res) {
            builder.showImageOnFail(res);
            return this;
        }

        public Builder cacheInMemory(boolean cache) {
            builder.cacheInMemory(cache);
            return this;
        }

        public Builder cacheOnDisk(boolean cache) {
            builder.cacheOnDisk(cache);
            return this;
        }

        public Builder bitmapConfig(Bitmap.Config config) {
            builder.bitmapConfig(config);
            return this;
        }

        public DisplayImageOptions build() {
            return new DisplayImageOptions(builder.build());
        }
    }
}
