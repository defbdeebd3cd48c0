/*
 * Shows column entries as a round picture above a title, with the picture height set once from the
 * screen width at inflation. Each bind loads the picture from the server prefix plus the item's
 * picture path and shows the title with its spaces removed.
 */
package com.evvavo.china.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zy.imageloader.core.ImageLoader;

import com.bm.yogainchina.R;
import com.evvavo.china.bean.TeacherColumn;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.util.AppContact;
import com.evvavo.china.util.HolderUtil;
import com.evvavo.china.util.ImageOptions;
import com.evvavo.china.view.RoundImageView;

/**
 * 类文件描述：瑜伽专栏界面 homeTeacher
 */
public class HomeTeacherAdapter extends BaseAdapter<TeacherColumn> {

    public HomeTeacherAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = inflate(R.layout.item_home_teacher);
            HolderUtil.getClassInfo(holder, convertView, context);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.iv_img.getLayoutParams();
            // Only the height is changed; it is a quarter of the screen width less the dim60
            // margin, so with a 60 px margin on a 1080 screen it is 255 px.
            params.height = (AppContact.SCREEN_W - getResources().getDimensionPixelOffset(R.dimen.dim60)) / 4;
            holder.iv_img.setLayoutParams(params);
            // The tag is set here so the else branch can recover the Holder from a recycled row.
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        TeacherColumn teacher = getItem(position);
        ImageLoader.getInstance().displayImage(HttpConstant.IMG_URL + teacher.getPicture_img(), holder.iv_img, ImageOptions.getBannerOptions());
        // Every space is removed, so "Yoga Tips" is shown as "YogaTips"; a null title would throw
        // here.
        holder.tv_content.setText(teacher.getPush_title().replace(" ", ""));
        return convertView;
    }

    private class Holder {
        public RoundImageView iv_img;
        public TextView tv_content;
    }
}
