/*
 * Shows Commercial items as club rows with name, address, phone, star rating and a distance label.
 * Distance is printed in kilometres with two decimals when above 1; otherwise it is converted to
 * whole metres. Both forms are formatted through Tools.formatPrice with a number pattern.
 */
package com.evvavo.china.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bm.yogainchina.R;
import com.evvavo.china.bean.Commercial;
import com.evvavo.china.util.HolderUtil;
import com.evvavo.china.util.Tools;

public class FootStepAdater extends BaseAdapter<Commercial> {
    public FootStepAdater(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView==null){
            holder=new Holder();
            convertView=inflate(R.layout.item_recom_club);
            HolderUtil.getClassInfo(holder,convertView,context);
        }else {
            holder= (Holder) convertView.getTag();
        }
        Commercial commercial = getItem(position);
        holder.tv_name.setText(commercial.getCommercial_name());
        holder.tv_address.setText(commercial.getAddress());
        // The phone and distance labels are prefixed with the Chinese words for phone and
        // distance.
        holder.tv_tel.setText("电话："+commercial.getTell());
        double dis=commercial.getDistance();
        // A value of exactly 1 falls to the metre branch. Example: 0.35 shows as 350m and 1 as
        // 1000m, while 2.5 goes through the "#0.00" pattern in km.
        if (dis>1){
            holder.tv_dist.setText("距离："+ Tools.formatPrice(String.valueOf(commercial.getDistance()),"#0.00")+"km");
        }else {
            holder.tv_dist.setText("距离："+Tools.formatPrice(String.valueOf(dis*1000),"#")+"m");
        }
        holder.rb_star.setProgress(commercial.getStar());
        return convertView;
    }

    private class Holder{
        public TextView tv_name;
        public TextView tv_address;
        public TextView tv_tel;
        public TextView tv_dist;
        public RatingBar rb_star;
    }
}
