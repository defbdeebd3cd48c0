/*
 * Binds VideoNote items into item_teach_video1 rows with cover, title, price, duration, difficulty
 * rating and a buy-or-play button. A caller-supplied listener handles every row's button, and each
 * button carries its row position as a tag. setOnClickListener does not refresh the list, and the
 * listener is attached only on inflation, so it must be set before rows are created.
 */
package com.evvavo.china.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.zy.imageloader.core.ImageLoader;

import com.bm.yogainchina.R;
import com.evvavo.china.bean.VideoNote;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.util.HolderUtil;
import com.evvavo.china.util.ImageOptions;

public class TeacherVideoAdapter extends BaseAdapter<VideoNote> {

    private View.OnClickListener onClickListener;

    public TeacherVideoAdapter(Context context) {
        super(context);
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_teach_video1, null);
            HolderUtil.getClassInfo(holder, convertView, context);
            if (onClickListener != null) {
                holder.tv_buy.setOnClickListener(onClickListener);
            }
        } else {
            holder = (Holder) convertView.getTag();
        }
        VideoNote video = getItem(position);
        ImageLoader.getInstance().displayImage(HttpConstant.IMG_URL + video.getCover_img_url(),
                holder.iv_img, ImageOptions.getBannerOptions());
        // An is_buy of 0 labels the button "购买", and any other value labels it "播放".
        holder.tv_buy.setText(video.getIs_buy() == 0 ? "购买" : "播放");
        holder.tv_name.setText(video.getV_title());
        // An is_integral of 1 prices the video in points from integral; any other value shows
        // apply_ycoins with the "Y币" label.
        if (video.getIs_integral() == 1) {
            // 积分
            holder.tv_pay_type.setText("积分");
            holder.tv_price.setText(String.valueOf(video.getIntegral()));
        } else {
            holder.tv_pay_type.setText("Y币");
            holder.tv_price.setText(String.valueOf(video.getApply_ycoins()));
        }
        holder.tv_time.setText("时长： " + video.getTime_last());
        // Degree is applied as raw progress, so its scale follows the RatingBar's max and step
        // size in the layout.
        holder.rb_level.setProgress(video.getDegree());
        // Refreshed on every bind so the button's tag matches the item this recycled row now
        // shows.
        holder.tv_buy.setTag(position);
        return convertView;
    }

    private class Holder {
        public ImageView iv_img;
        public TextView tv_name, tv_pay_type, tv_time, tv_price, tv_buy;
        public RatingBar rb_level;
    }
}
