/*
 * Binds Commercial entries into item_recom_club rows showing name, address, phone, distance and
 * star rating, reusing the Holder kept on a recycled row's tag.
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

public class RecoClubAdapter extends BaseAdapter<Commercial> {

    public RecoClubAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = inflate(R.layout.item_recom_club);
            HolderUtil.getClassInfo(holder, convertView, context);
        } else {
            holder = (Holder) convertView.getTag();
        }
        Commercial commercial = getItem(position);
        holder.tv_name.setText(commercial.getCname());
        holder.tv_address.setText(commercial.getAddress());
        holder.tv_tel.setText("电话：" + commercial.getPhone());
        double dis = commercial.getDistance();
        // Distances above 1 are shown in km with two decimals, so 2.5 becomes "2.50km". A distance
        // of 1 or less is multiplied by 1000 and shown as whole metres with pattern "#", so 0.35
        // becomes 350 before formatting and exactly 1 gives 1000m.
        if (dis > 1) {
            holder.tv_dist.setText("距离：" + Tools.formatPrice(String.valueOf(commercial.getDistance()), "#0.00") +
                    "km");
        } else {
            holder.tv_dist.setText("距离：" + Tools.formatPrice(String.valueOf(dis * 1000), "#") + "m");
        }
        // The star value is set as raw progress, so its visual scale depends on the RatingBar's
        // max and step size in the layout.
        holder.rb_star.setProgress(commercial.getStar());
        return convertView;
    }


    private class Holder {
        public TextView tv_name, tv_tel, tv_address, tv_dist;
        public RatingBar rb_star;
    }

}
