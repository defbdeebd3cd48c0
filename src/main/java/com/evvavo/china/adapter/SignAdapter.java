/*
 * Renders a sign-in calendar grid of day strings, marking each day found in sign_day with a round
 * view and tinting today's number green. Blank items become empty padding cells. setSign_day
 * replaces the marked set and refreshes the grid. Items are matched against sign_day and today by
 * string equality, so all three must use the same day format.
 */
package com.evvavo.china.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.yogainchina.R;
import com.evvavo.china.util.HolderUtil;
import com.evvavo.china.util.TimeUtil;
import com.evvavo.china.util.Tools;
import com.evvavo.china.view.RoundView;

import java.util.ArrayList;
import java.util.Date;

public class SignAdapter extends BaseAdapter<String> {

    /**
     * Holds the days to mark; it stays null until setSign_day is called, and the binding treats
     * null as no marked days.
     */
    private ArrayList<String> sign_day;
    /**
     * Taken once at construction with pattern "d", so it does not change while the same adapter
     * stays alive past midnight.
     */
    private String today;

    public void setSign_day(ArrayList<String> sign_day) {
        this.sign_day = sign_day;
        notifyDataSetChanged();
    }

    public SignAdapter(Context context) {
        super(context);
        today = TimeUtil.format(new Date(), "d");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = inflate(R.layout.item_day);
            HolderUtil.getClassInfo(holder, convertView, context);
            // Each inflated row sizes its circle once to the text width of the two-digit "30" plus
            // the dim25 offset, then makes it square so any day number fits inside.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.rv.getLayoutParams();
            params.width = (int) (Tools.getTextWidth(holder.tv_day, "30") + getResources().getDimensionPixelOffset(R.dimen.dim25));
            params.height = params.width;
            holder.rv.setLayoutParams(params);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Blank items clear the text and hide the circle, so a recycled cell shows nothing left
        // over from its earlier day.
        if (!Tools.isNull(getItem(position))) {
            if (sign_day != null && sign_day.contains(getItem(position))) {
                holder.rv.setVisibility(View.VISIBLE);
            } else {
                holder.rv.setVisibility(View.INVISIBLE);

            }
            if (getItem(position).equals(today)) {
                holder.tv_day.setTextColor(getResources().getColor(R.color.base_green));
            } else {
                holder.tv_day.setTextColor(getResources().getColor(R.color.tv_black));
            }
            holder.tv_day.setText(getItem(position));
        } else {
            holder.rv.setVisibility(View.INVISIBLE);
            holder.tv_day.setText("");
        }
        return convertView;
    }


    private class Holder {
        public TextView tv_day;
        public RoundView rv;
    }

}
