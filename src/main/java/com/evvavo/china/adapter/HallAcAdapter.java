/*
 * Lists Activity items with title, sign-up count, fee and cover image. When setShow(true) is on, a
 * bottom row carrying the text from setBottom takes position 2. getItemViewType decides the type
 * per position, and getView either fills a recycled activity row or inflates a fresh bottom
 * layout. The bottom row's ll_bottom gets the listener from setOnClickListener plus the tag
 * "activity", so a listener shared with other views can tell where a click came from. The setters
 * only store values, so the list must be refreshed to show changes.
 */
package com.evvavo.china.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zy.imageloader.core.ImageLoader;

import com.bm.yogainchina.R;
import com.evvavo.china.bean.Activity;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.util.AppContact;
import com.evvavo.china.util.HolderUtil;

public class HallAcAdapter extends BaseAdapter<Activity> {
    private boolean isShow;
    private View.OnClickListener onClickListener;
    private String bottom;
    public HallAcAdapter(Context context) {
        super(context);
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setBottom(String bottom) {
        this.bottom = bottom;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Needs more than 2 rows. Example: with 5 rows and isShow on, position 2 becomes the
        // bottom row and its Activity is not drawn, while with 2 rows every position stays type 0.
        return (isShow && getCount() > 2 && position == 2)?1:0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        switch (getItemViewType(position)){
            case 0:
                Holder holder;
                if (convertView==null){
                    holder=new Holder();
                    convertView= LayoutInflater.from(context).inflate(R.layout.item_hall_activity,null);
                    HolderUtil.getClassInfo(holder,convertView,context);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.iv_img.getLayoutParams();
                    // The cover is 150/640 of the screen width wide and 10/64 high, so 150 x 100
                    // px on a 640 px screen.
                    params.height = AppContact.SCREEN_W * 10 / 64;
                    params.width = AppContact.SCREEN_W * 150 / 640;
                    holder.iv_img.setLayoutParams(params);
                }else {
                    holder= (Holder) convertView.getTag();
                }
                Activity activity = getItem(position);
                // Shows a Chinese "signed up N people" line, with the number coloured orange
                // through an HTML font tag.
                holder.tv_count.setText(Html.fromHtml("已报名<font color='#EF9F58'>" + activity.getApply_number() + "</font>人"));
                holder.tv_name.setText(activity.getTitle());
                holder.tv_price.setText(String.valueOf(activity.getApply_money()));
                ImageLoader.getInstance().displayImage(HttpConstant.IMG_URL + activity.getCover_img_url(), holder.iv_img);
                break;
            case 1:
                // A new view is inflated each time, ignoring convertView, so the text and listener
                // below always land on a fresh layout.
                convertView=LayoutInflater.from(context).inflate(R.layout.item_bottom,null);
                LinearLayout ll= (LinearLayout) convertView.findViewById(R.id.ll_bottom);
                TextView tv= (TextView) ll.findViewById(R.id.tv_bottom);
                tv.setText(bottom);
                if (onClickListener!=null) {
                    ll.setOnClickListener(onClickListener);
                    // The tag is set only together with the listener, so without a listener the
                    // bottom row carries no tag.
                    ll.setTag("activity");
                }
                break;
        }
        return convertView;
    }

    private class Holder{
        public ImageView iv_img;
        public TextView tv_count;
        public TextView tv_name;
        public TextView tv_price;
    }
}
