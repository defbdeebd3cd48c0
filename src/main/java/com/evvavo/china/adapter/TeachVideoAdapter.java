/*
 * Binds Video items into item_teach_video rows with a 16:9 cover image, a title and a subheading.
 * The cover and its overlay view share one layout-params object, sized on inflation, and the tag
 * icon is hidden on every bind.
 */
package com.evvavo.china.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zy.imageloader.core.ImageLoader;

import com.bm.yogainchina.R;
import com.evvavo.china.bean.Video;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.util.AppContact;
import com.evvavo.china.util.HolderUtil;
import com.evvavo.china.util.ImageOptions;

public class TeachVideoAdapter extends BaseAdapter<Video> {

    public TeachVideoAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_teach_video, null);
            HolderUtil.getClassInfo(holder, convertView, context);
            // Height is the screen width times 9/16 with integer division, so 1080 px gives 607
            // px; the width stays as the layout declares.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.iv_img.getLayoutParams();
            // 16 ： 9
            params.height = AppContact.SCREEN_W * 9 / 16;
            holder.iv_img.setLayoutParams(params);
            // The background view gets the same params object, so it covers exactly the image
            // area; it is made visible only once, on inflation.
            holder.v_bg.setLayoutParams(params);
            holder.v_bg.setVisibility(View.VISIBLE);
        } else {
            holder = (Holder) convertView.getTag();
        }
        Video video = getItem(position);
        ImageLoader.getInstance().displayImage(HttpConstant.IMG_URL + video.getPATH(),
                holder.iv_img, ImageOptions.getBannerOptions());
        holder.iv_tag.setVisibility(View.GONE);
        holder.tv_title.setText(video.getV_titel());
        holder.tv_title1.setText(video.getV_subheading());
        return convertView;
    }

    private class Holder {
        public ImageView iv_img, iv_tag;
        public View v_bg;
        public TextView tv_title, tv_title1;
    }
}
