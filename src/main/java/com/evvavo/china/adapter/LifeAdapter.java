/*
 * Shows Life entries as full-width cover cards with a title and creation time. Each cover is
 * loaded through ImageLoader from HttpConstant.IMG_URL plus the entry's cover path. Sizing of the
 * image and of ll_top happens once, when a row view is created. On every bind the two line views
 * are resized to the measured width of the title text.
 */
package com.evvavo.china.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zy.imageloader.core.ImageLoader;

import com.bm.yogainchina.R;
import com.evvavo.china.bean.Life;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.util.AppContact;
import com.evvavo.china.util.HolderUtil;
import com.evvavo.china.util.Tools;

public class LifeAdapter extends BaseAdapter<Life> {
    public LifeAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_home_story, null);
            HolderUtil.getClassInfo(holder, convertView, context);
            // The cover spans the screen width at a 64:27 ratio; for example, 1080 wide gives
            // 1080*27/64 = 455 px high. The same params object is also handed to ll_top so both
            // share the size, and the cast requires iv_img to sit in a RelativeLayout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.iv_img.getLayoutParams();
            params.width = AppContact.SCREEN_W;
            params.height = AppContact.SCREEN_W * 27 / 64;
            holder.iv_img.setLayoutParams(params);
            holder.iv_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.ll_top.setLayoutParams(params);
        } else {
            holder = (Holder) convertView.getTag();
        }
        Life life = getItem(position);
        ImageLoader.getInstance().displayImage(HttpConstant.IMG_URL + life.getCover_img_url(), holder.iv_img);
        holder.tv_time.setText(life.getCreate_time());
        holder.tv_title.setText(life.getTitle());
        // The title is set before measuring so getText returns the current entry's title; the
        // measured width is truncated to int.
        int width = (int) Tools.getTextWidth(holder.tv_title, holder.tv_title.getText().toString());
        // One params object is given to both line views, so the top and bottom lines always get
        // the same width, matching the title.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.v_line_bottom.getLayoutParams();
        params.width = width;
        holder.v_line_bottom.setLayoutParams(params);
        holder.v_line_top.setLayoutParams(params);
        return convertView;
    }

    private class Holder {
        public ImageView iv_img;
        public TextView tv_title;
        public TextView tv_time;
        public LinearLayout ll_top;
        public View v_line_top;
        public View v_line_bottom;
    }
}
