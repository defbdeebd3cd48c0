/*
 * Shows hot search words as fixed-size framed text cells whose text colour alternates by position.
 * Every call inflates a new cell and sizes it, ignoring convertView.
 */
package com.evvavo.china.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.yogainchina.R;
import com.evvavo.china.bean.HotWord;
import com.evvavo.china.util.AppContact;

public class HotRecommendAdapter extends BaseAdapter<HotWord> {

    public HotRecommendAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call, so nothing is carried over from a recycled row.
        View view = LayoutInflater.from(context).inflate(R.layout.item_recommend, null);
        TextView tv = (TextView) view.findViewById(R.id.tv_city);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tv.getLayoutParams();
        params.height = context.getResources().getDimensionPixelOffset(R.dimen.dim60);
        // A cell is 1/4.5 of the screen width; 1080/4.5 gives 240 px, and its height comes from
        // dim60.
        params.width = (int) (AppContact.SCREEN_W / 4.5);
        tv.setLayoutParams(params);

        tv.setBackgroundResource(R.drawable.bg_white_frame_grey_ring);

        HotWord hotWord = getItem(position);
        tv.setText(hotWord.getWord());
        // Even positions get black text and odd positions green, so neighbouring words alternate.
        if (position % 2 == 0) {
            tv.setTextColor(context.getResources().getColor(R.color.tv_black));
        } else {
            tv.setTextColor(context.getResources().getColor(R.color.base_green));
        }
        return view;
    }
}
