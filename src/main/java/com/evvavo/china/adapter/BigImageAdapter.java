/*
 * Feeds a pager one full-size image page per url, each loaded from HttpConstant.IMG_URL followed
 * by that url; pages are built when needed and removed when the pager drops them.
 */
package com.evvavo.china.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.zy.imageloader.core.ImageLoader;

import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.util.ImageOptions;

import java.util.ArrayList;

/**
 * ImageActivity's pages: one image per url, a path under IMG_URL.
 */
public class BigImageAdapter extends PagerAdapter {
    private ArrayList<String> urls;

    public BigImageAdapter(FragmentManager fm, ArrayList<String> urls) {
        this.urls = urls;
    }

    @Override
    public int getCount() {
        // A null list gives no pages.
        return urls == null ? 0 : urls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each call builds a new ImageView; that view itself is returned as the page key, which is
        // why isViewFromObject compares by identity.
        ImageView iv = new ImageView(container.getContext());
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ImageLoader.getInstance().displayImage(HttpConstant.IMG_URL + urls.get(position), iv,
                ImageOptions.getBannerOptions());
        container.addView(iv);
        return iv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem added and returned.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
