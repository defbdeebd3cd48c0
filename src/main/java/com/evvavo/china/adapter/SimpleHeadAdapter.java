/*
 * Shows avatar image paths as square round images in a grid, loading each from IMG_URL plus the
 * item's path. Each cell's side is the screen width divided by colume and is recomputed on every
 * bind, so the refresh that setColume triggers resizes existing rows too.
 */
package com.evvavo.china.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.zy.imageloader.core.ImageLoader;

import com.bm.yogainchina.R;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.util.AppContact;
import com.evvavo.china.util.HolderUtil;
import com.evvavo.china.util.ImageOptions;
import com.evvavo.china.view.RoundImageView;

public class SimpleHeadAdapter extends BaseAdapter<String> {

    /**
     * Divides SCREEN_W, so it must not be zero; integer division by zero throws
     * ArithmeticException during binding.
     */
    private int colume = 3; // 每行显示的数量

    public SimpleHeadAdapter(Context context) {
        super(context);
    }

    /**
     * 设置显示数量
     *
     * @param colume
     */
    public void setColume(int colume) {
        this.colume = colume;
        notifyDataSetChanged();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_head, null);
            HolderUtil.getClassInfo(holder, convertView, context);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Sizing is redone on every bind, not only on inflation, so a recycled view picks up a
        // changed colume. With SCREEN_W 1080 and colume 3, each side is 360 px.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.iv_head.getLayoutParams();
        params.width = AppContact.SCREEN_W / colume;
        params.height = AppContact.SCREEN_W / colume;
        holder.iv_head.setLayoutParams(params);
        ImageLoader.getInstance().displayImage(HttpConstant.IMG_URL + getItem(position), holder.iv_head,
                ImageOptions.getHeadOptions());
        return convertView;
    }

    private class Holder {
        public RoundImageView iv_head;
    }
}
