/*
 * Lists activities outside the home screen as 16:9 cover cards with an organiser logo, location,
 * start time and a state label. Layout sizes are set once per inflated row; every bind fills the
 * images and texts from the item and maps the numeric activity state to a label.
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
import com.evvavo.china.bean.Activity;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.util.AppContact;
import com.evvavo.china.util.HolderUtil;
import com.evvavo.china.util.ImageOptions;
import com.evvavo.china.view.RoundImageView;

/**
 * 类文件描述： 除首页的其他Activity 活动列表 适配器
 */
public class HotActivityAdapter extends BaseAdapter<Activity> {
    public HotActivityAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_hot_activity, null);
            HolderUtil.getClassInfo(holder, convertView, context);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.iv_img.getLayoutParams();
            // A 16:9 cover spans the screen width, so 1080*9/16 gives 607 px.
            params.height = AppContact.SCREEN_W * 9 / 16;
            holder.iv_img.setLayoutParams(params);
            // The tag is set here so the else branch can recover the Holder from a recycled row.
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        Activity activity = getItem(position);
        ImageLoader.getInstance().displayImage(HttpConstant.IMG_URL + activity.getCover_img_url(), holder.iv_img, ImageOptions.getBannerOptions());
        // The logo uses the head-image options, while the cover uses the banner options.
        ImageLoader.getInstance().displayImage(HttpConstant.IMG_URL + activity.getLogo_img_url(), holder.iv_head, ImageOptions.getHeadOptions());
        // City and address are joined by one space.
        holder.tv_address.setText(activity.getCity() + " " + activity.getAddress());
        holder.tv_name.setText(activity.getCommercial_name());
        holder.tv_remark.setText(activity.getTitle());
        // The start time is shown with the suffix "开始" appended.
        holder.tv_tel.setText(activity.getStart_time() + "开始");
        // State codes 0 to 4 each set a label; any other value sets no text, so a recycled row
        // keeps the label it last showed.
        switch (activity.getActivity_state()) {
            case 0:
                holder.tv_state.setText("线下报名");
                break;
            case 1:
                holder.tv_state.setText("报名中");
                break;
            case 2:
                holder.tv_state.setText("报名已截止");
                break;
            case 3:
                holder.tv_state.setText("进行中");
                break;
            case 4:
                holder.tv_state.setText("已结束");
                break;
        }
        return convertView;
    }

    private class Holder {
        public ImageView iv_img;
        public RoundImageView iv_head;
        public TextView tv_address;
        public TextView tv_name;
        public TextView tv_tel;
        public TextView tv_remark;
        public TextView tv_state;
    }
}
