/*
 * Binds Comment objects to list rows, each showing the commenter's round avatar, nick name, text
 * and creation time. When setShowBottom(true) is on, getItemViewType marks the last position as
 * type 1. getView then gives that position a separate bottom layout, and its ll_bottom view gets
 * the listener from setOnClickListener. Both setters only change fields, so the list must be
 * refreshed before rows pick up the change.
 */
package com.evvavo.china.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zy.imageloader.core.ImageLoader;

import com.bm.yogainchina.R;
import com.evvavo.china.bean.Comment;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.util.AppContact;
import com.evvavo.china.util.HolderUtil;
import com.evvavo.china.util.ImageOptions;
import com.evvavo.china.util.Strkit;
import com.evvavo.china.view.RoundImageView;

public class EvaDetailAdapter extends BaseAdapter<Comment> {
    private View.OnClickListener onClickListener;
    /**
     * Off by default, so every position is a comment row until setShowBottom(true).
     */
    private boolean isShowBottom=false;


    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public EvaDetailAdapter(Context context) {
        super(context);
    }

    public void setShowBottom(boolean showBottom) {
        isShowBottom = showBottom;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 6 rows and the flag on, position 5 is type 1 and positions 0-4 are type 0,
        // so the Comment at position 5 is not drawn.
        return (isShowBottom && position==getCount()-1)?1:0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position)==0) {
            Holder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_com_detail, null);
                holder = new Holder();
                // The reuse branch below reads the Holder back from the view's tag, and it relies
                // on this call to fill the holder's fields from the inflated layout.
                HolderUtil.getClassInfo(holder, convertView, context);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.iv_head.getLayoutParams();
                // The avatar is a square one eighth of the screen width, so 720 px gives 90 x 90.
                // It is sized only at inflation because recycled views keep their size.
                params.height = AppContact.SCREEN_W / 8;
                params.width = params.height;
                holder.iv_head.setLayoutParams(params);
            } else {
                holder = (Holder) convertView.getTag();
            }
            Comment comment = getItem(position);
            ImageLoader.getInstance().displayImage(HttpConstant.IMG_URL + comment.getHead_img_url(), holder.iv_head, ImageOptions.getHeadOptions());
            holder.tv_content.setText(comment.getContent());
            holder.tv_name.setText(comment.getNick_name());
            holder.tv_time.setText(Strkit.subLength(comment.getCreate_time(), 0, 10));
        }else {
            // Inflated anew each time rather than reusing convertView, so the listener below is
            // always attached to a fresh view.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_bottom, null);
            if (onClickListener != null) {
                convertView.findViewById(R.id.ll_bottom).setOnClickListener(onClickListener);
            }
        }
        return convertView;
    }

    private class Holder {
        public RoundImageView iv_head;
        public TextView tv_name;
        public TextView tv_content;
        public TextView tv_time;
    }
}
