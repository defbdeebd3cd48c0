/*
 * Shows each teacher as a round avatar with a name, sizing the avatar and text from the screen
 * width once, when a row is first inflated. Recycled rows reuse the cached Holder and only get a
 * new image and name.
 */
package com.evvavo.china.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zy.imageloader.core.ImageLoader;

import com.bm.yogainchina.R;
import com.evvavo.china.bean.UserBean;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.util.AppContact;
import com.evvavo.china.util.ImageOptions;
import com.evvavo.china.view.RoundImageView;

public class HallTeacherAdapter extends BaseAdapter<UserBean> {

    public HallTeacherAdapter(Context context) {
        super(context);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_hall_teacher, null);
            holder.iv_head = (RoundImageView) getViewById(convertView, R.id.iv_head);
            holder.tv_name = (TextView) getViewById(convertView, R.id.tv_name);
            holder.tv_remark = (TextView) getViewById(convertView, R.id.tv_remark);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.iv_head.getLayoutParams();
            // Square avatar scaled from a 640-wide design; with SCREEN_W 1080, 1080*122/640
            // truncates to 205 px.
            params.width = AppContact.SCREEN_W * 122 / 640;
            params.height = params.width;
            holder.iv_head.setLayoutParams(params);

            // The division is done on ints before widening, so a 205 px avatar gives 41 px text.
            float textsize = params.width / 5;
            holder.tv_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
            holder.tv_remark.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
            // The tag is set here so the else branch can recover the Holder from a recycled row.
            convertView.setTag(holder);
            // The remark is hidden once at creation and no bind shows it again, so recycled rows
            // keep it hidden.
            holder.tv_remark.setVisibility(View.GONE);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Loaded with the head-image display options, and the server prefix is added to the stored
        // path.
        ImageLoader.getInstance().displayImage(HttpConstant.IMG_URL + getItem(position).getHead_img_url(), holder.iv_head, ImageOptions.getHeadOptions());
        holder.tv_name.setText(getItem(position).getName());
        return convertView;
    }

    private class Holder {
        private RoundImageView iv_head;
        private TextView tv_name;
        private TextView tv_remark;
    }
}
