/*
 * Shows videos as a wide cover image with a title and a tag icon whose visibility depends on the
 * free flag. The cover height is set once from the screen width, and each bind sets the image,
 * title and tag visibility from the item.
 */
package com.evvavo.china.adapter;

import android.content.Context;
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

public class HomeVideoAdapter extends BaseAdapter<Video> {

    public HomeVideoAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = inflate(R.layout.item_home_video);
            HolderUtil.getClassInfo(holder, convertView, context);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.iv_img.getLayoutParams();
            // The cover height is 0.4238 of the screen width; 1080 gives 457 px after truncation.
            params.height = (int) (AppContact.SCREEN_W * 0.4238);
            holder.iv_img.setLayoutParams(params);
            // The tag is set here so the else branch can recover the Holder from a recycled row.
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        Video video = getItem(position);
        ImageLoader.getInstance().displayImage(HttpConstant.IMG_URL + video.getPATH(), holder.iv_img, ImageOptions.getBannerOptions());
        // An is_free of 0 hides the tag and any other value shows it; both branches set visibility
        // so a recycled row never keeps the previous item's state.
        if (video.getIs_free() == 0) {
            holder.iv_tag.setVisibility(View.GONE);
        } else {
            holder.iv_tag.setVisibility(View.VISIBLE);
        }
        holder.tv_text.setText(video.getV_titel());
        return convertView;
    }

    private class Holder {
        public ImageView iv_img;
        public TextView tv_text;
        public ImageView iv_tag;
    }
}
