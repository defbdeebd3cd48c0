/*
 * Builds list rows in two layouts: every row but the last inflates item_life with a square head
 * image sized to the screen width, and the last row inflates item_bottom, whose tap opens
 * MoreCommentAc. getItemViewType picks the layout from the position, and getView builds the
 * matching row.
 */
package com.evvavo.china.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.yogainchina.R;
import com.evvavo.china.activity.commend.MoreCommentAc;
import com.evvavo.china.util.AppContact;
import com.evvavo.china.util.HolderUtil;
import com.evvavo.china.view.RoundImageView;

public class LifeCommentAdapter extends BaseAdapter {

    public LifeCommentAdapter(Context context) {
        super(context);
    }

    @Override
    public int getViewTypeCount() {
        // Matches the two values getItemViewType returns: 0 for regular rows, 1 for the trailing
        // row.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position gets type 1; with getCount() of 5, position 4 is the bottom row.
        return (position + 1 == getCount()) ? 1 : 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        switch (getItemViewType(position)) {
            case 0:
                if (convertView == null) {
                    holder = new Holder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_life, null);
                    HolderUtil.getClassInfo(holder, convertView, context);
                    // Scales from a 640-pixel design width: a 720-pixel screen gives 720*88/640 =
                    // 99, and width copies height to keep it square.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.iv_head.getLayoutParams();
                    layoutParams.height = (AppContact.SCREEN_W * 88) / 640;
                    layoutParams.width = layoutParams.height;
                    holder.iv_head.setLayoutParams(layoutParams);
                } else {
                    holder = (Holder) convertView.getTag();
                }

                break;
            case 1:
                // The bottom row is inflated anew on each call, not reused from convertView.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_bottom, null);
                LinearLayout ll = (LinearLayout) convertView.findViewById(R.id.ll_bottom);
                ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.startActivity(new Intent(context, MoreCommentAc.class));
                    }
                });
                break;

        }
        return convertView;
    }

    /**
     * View references for a regular row, recovered from convertView's tag on reuse.
     */
    private class Holder {
        public TextView tv_time;
        public RoundImageView iv_head;
        public TextView tv_parise;
        public TextView tv_commend;
        public TextView tv_name;
        public TextView tv_content;
        public ImageView iv_img;
    }
}
