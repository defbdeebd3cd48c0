/*
 * Lists collected items of four kinds, choosing a layout and category label from the item's kind
 * string. Kind "3" and any unlisted kind use the large-image layout, while "10" and "2" use the
 * avatar layout. Each view type keeps its holder under its own tag key, and getViewTypeCount
 * returns 4, so the list hands getView only a convertView of the same type. Images load through
 * ImageLoader from HttpConstant.IMG_URL plus the item's cover path.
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
import com.evvavo.china.bean.Collect;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.util.AppContact;
import com.evvavo.china.util.HolderUtil;
import com.evvavo.china.view.RoundImageView;

public class MyCollectedAdapter extends BaseAdapter<Collect> {
    public MyCollectedAdapter(Context context) {
        super(context);
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // Maps "3" to 0, "10" to 1, "2" to 2 and anything else to 3; a null kind throws
        // NullPointerException from equals. The result must stay within 0..3 to match
        // getViewTypeCount.
        return getItem(position).getKind().equals("3") ? 0 :
                getItem(position).getKind().equals("10") ? 1 :
                        getItem(position).getKind().equals("2") ? 2 :
                                3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder1 holder1;
        Holder2 holder2;
        Collect collect = getItem(position);
        // Each branch pairs a holder class with a tag key: type 0 uses Holder1 under R.id.iv_tag,
        // type 1 uses Holder2 under R.id.tv_tag, type 2 uses Holder2 under R.id.tv, and type 3
        // uses Holder1 under R.id.tv_1. A recycled view is read with the same key it was stored
        // under.
        switch (getItemViewType(position)) {
            case 0:
                if (convertView == null) {
                    holder1 = new Holder1();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_collected_type1, null);
                    HolderUtil.getClassInfo(holder1, convertView, context);
                    convertView.setTag(R.id.iv_tag, holder1);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder1.iv_img.getLayoutParams();
                    // Square cover with side SCREEN_W*158/640; for example, a 1080-wide screen
                    // gives 266 px.
                    params.height = AppContact.SCREEN_W * 158 / 640;
                    params.width = params.height;
                    holder1.iv_img.setLayoutParams(params);
                } else {
                    holder1 = (Holder1) convertView.getTag(R.id.iv_tag);
                }
                holder1.tv_tag.setText("人物故事");
                // Every branch takes this same ten-character slice, and a create_date shorter than
                // ten characters throws StringIndexOutOfBoundsException.
                holder1.tv_time.setText(collect.getCreate_date().substring(0, 10));
                holder1.tv_title.setText(collect.getTitle());
                ImageLoader.getInstance().displayImage(HttpConstant.IMG_URL + collect.getCover_img_url(), holder1.iv_img);
                break;
            case 1:
                if (convertView == null) {
                    holder2 = new Holder2();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_collected_type2, null);
                    HolderUtil.getClassInfo(holder2, convertView, context);
                    convertView.setTag(R.id.tv_tag, holder2);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder2.iv_head.getLayoutParams();
                    // Square avatar with side SCREEN_W*72/640; for example, a 1080-wide screen
                    // gives 121 px.
                    params.height = AppContact.SCREEN_W * 72 / 640;
                    params.width = params.height;
                    holder2.iv_head.setLayoutParams(params);
                } else {
                    holder2 = (Holder2) convertView.getTag(R.id.tv_tag);
                }
                holder2.tv_content.setText(collect.getTitle());
                holder2.tv_name.setText(collect.getNick_name());
                holder2.tv_tag.setText("愉悦生活");
                holder2.tv_time.setText(collect.getCreate_date().substring(0, 10));
                ImageLoader.getInstance().displayImage(HttpConstant.IMG_URL + collect.getCover_img_url(), holder2.iv_head);
                break;
            case 2:
                if (convertView == null) {
                    holder2 = new Holder2();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_collected_type2, null);
                    HolderUtil.getClassInfo(holder2, convertView, context);
                    // The grey content colour is set only at creation, and it persists because
                    // type-2 views are reused only for type-2 items.
                    holder2.tv_content.setTextColor(getResources().getColor(R.color.tv_grey));
                    convertView.setTag(R.id.tv, holder2);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder2.iv_head.getLayoutParams();
                    params.height = AppContact.SCREEN_W * 72 / 640;
                    params.width = params.height;
                    holder2.iv_head.setLayoutParams(params);
                } else {
                    holder2 = (Holder2) convertView.getTag(R.id.tv);
                }
                holder2.tv_content.setText(collect.getTitle());
                holder2.tv_name.setText(collect.getNick_name());
                holder2.tv_tag.setText("教师专栏");
                holder2.tv_time.setText(collect.getCreate_date().substring(0, 10));
                ImageLoader.getInstance().displayImage(HttpConstant.IMG_URL + collect.getCover_img_url(), holder2.iv_head);
                break;
            case 3:
                if (convertView == null) {
                    holder1 = new Holder1();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_collected_type1, null);
                    HolderUtil.getClassInfo(holder1, convertView, context);
                    convertView.setTag(R.id.tv_1, holder1);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder1.iv_img.getLayoutParams();
                    params.height = AppContact.SCREEN_W * 158 / 640;
                    params.width = params.height;
                    holder1.iv_img.setLayoutParams(params);
                } else {
                    holder1 = (Holder1) convertView.getTag(R.id.tv_1);
                }
                // Only type 3 makes iv_tag visible; type-0 views keep the layout's own visibility,
                // because they never receive a type-3 item.
                holder1.iv_tag.setVisibility(View.VISIBLE);
                holder1.tv_tag.setText(getResources().getString(R.string.teach_video));
                holder1.tv_time.setText(collect.getCreate_date().substring(0, 10));
                holder1.tv_title.setText(collect.getTitle());
                ImageLoader.getInstance().displayImage(HttpConstant.IMG_URL + collect.getCover_img_url(), holder1.iv_img);
                break;
        }
        return convertView;
    }

    /**
     * Holder1 carries the views of item_collected_type1, which types 0 and 3 use.
     */
    private class Holder1 {
        public ImageView iv_img;
        public ImageView iv_tag;
        public TextView tv_title;
        public TextView tv_time;
        public TextView tv_tag;
    }

    /**
     * Holder2 carries the views of item_collected_type2, which types 1 and 2 use; iv_head shows
     * the cover image.
     */
    private class Holder2 {
        public TextView tv_content;
        public TextView tv_name;
        public RoundImageView iv_head;
        public TextView tv_time;
        public TextView tv_tag;
    }
}
