/*
 * Renders each points Record as a list row: type 1 gets a green marker with a "积分+amount" label,
 * and any other type gets a grey marker with a "积分-amount" label. Each row also shows the title
 * and the first ten characters of the record time. Rows are recycled through a Holder whose view
 * fields HolderUtil.getClassInfo fills from the inflated layout.
 */
package com.evvavo.china.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bm.yogainchina.R;
import com.evvavo.china.bean.Record;
import com.evvavo.china.util.HolderUtil;
import com.evvavo.china.view.RoundImageView;

public class IntegralDetailAdapter extends BaseAdapter<Record> {
    public IntegralDetailAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_integral_detail, null);
            holder = new Holder();
            HolderUtil.getClassInfo(holder, convertView, context);
        } else {
            // On reuse the Holder is read back from the view's tag, so the tag must carry a Holder
            // for every view this adapter inflated.
            holder = (Holder) convertView.getTag();
        }
        Record record = getItem(position);
        if (record.getType() == 1) {
            holder.iv_tag.setImageResource(R.color.base_green);
            holder.tv_integral.setTextColor(getResources().getColor(R.color.base_green));
            holder.tv_integral.setText("积分+" + record.getAmount());
        } else {
            holder.iv_tag.setImageResource(R.color.tv_grey);
            holder.tv_integral.setTextColor(getResources().getColor(R.color.tv_grey));
            holder.tv_integral.setText("积分-" + record.getAmount());
        }
        holder.tv_name.setText(record.getTitle());
        // Keeps the first ten characters of record_time; a value shorter than ten characters
        // throws StringIndexOutOfBoundsException.
        holder.tv_time.setText(record.getRecord_time().substring(0, 10));
        return convertView;
    }

    private class Holder {
        public RoundImageView iv_tag;
        public TextView tv_name;
        public TextView tv_time;
        public TextView tv_integral;
    }
}
