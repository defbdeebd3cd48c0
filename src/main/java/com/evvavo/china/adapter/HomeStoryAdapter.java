/*
 * Shows story items as pictures only, two per row: each picture is sized once from the screen
 * width and the ll_top bar is hidden when the row is created. Recycled rows only get a new image,
 * which is loaded from the server prefix plus the item's PATH.
 */
package com.evvavo.china.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.zy.imageloader.core.ImageLoader;

import com.bm.yogainchina.R;
import com.evvavo.china.bean.PeopleStory;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.util.AppContact;
import com.evvavo.china.util.HolderUtil;
import com.evvavo.china.util.ImageOptions;

/**
 * 类文件描述： 首页瑜伽人故事
 */
public class HomeStoryAdapter extends BaseAdapter<PeopleStory> {
    public HomeStoryAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = inflate(R.layout.item_home_story);
            // The else branch reads the Holder from the row's tag, so this setup must leave it
            // there.
            HolderUtil.getClassInfo(holder, convertView, context);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.iv_img.getLayoutParams();
            // Half the screen width less the dim60 margin; the height is 0.931 of that, so a 500
            // px width gives 465 px after truncation.
            params.width = (AppContact.SCREEN_W - context.getResources().getDimensionPixelOffset(R.dimen.dim60)) / 2;
            params.height = (int) (params.width * 0.931);
            holder.iv_img.setLayoutParams(params);
            // Hidden once at creation; binds never touch ll_top, so recycled rows keep it hidden.
            holder.ll_top.setVisibility(View.GONE);
        } else {
            holder = (Holder) convertView.getTag();
        }
        ImageLoader.getInstance().displayImage(HttpConstant.IMG_URL + getItem(position).getPATH(), holder.iv_img, ImageOptions.getBannerOptions());
        return convertView;
    }

    private class Holder {
        public ImageView iv_img;
        public LinearLayout ll_top;
    }
}
