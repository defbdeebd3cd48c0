/*
 * Binds TeacherColumn entries into item_teacher_column rows with avatar, title, content, comment
 * count, date and a praise button. One caller-supplied listener serves the praise buttons of all
 * rows, and each button carries its row position as a tag. initParise draws the praise icon and
 * count from the item. updateItem reruns it for a single visible row once that item's praise state
 * has changed, with no rebind of the whole list.
 */
package com.evvavo.china.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zy.imageloader.core.ImageLoader;

import com.bm.yogainchina.R;
import com.evvavo.china.bean.TeacherColumn;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.util.AppContact;
import com.evvavo.china.util.HolderUtil;
import com.evvavo.china.util.ImageOptions;
import com.evvavo.china.view.RoundImageView;

public class TeacherColumnAdapter extends BaseAdapter<TeacherColumn> {

    /**
     * Shared by all praise buttons, but it is attached only to rows inflated while it is set, so
     * it needs to be set before the list first creates rows.
     */
    private View.OnClickListener onClickListener;

    public TeacherColumnAdapter(Context context) {
        super(context);
    }

    /**
     * 点赞监听
     *
     * @param onClickListener
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_teacher_column, null);
            HolderUtil.getClassInfo(holder, convertView, context);
            // 1/8
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.iv_head.getLayoutParams();
            // The avatar is square and one eighth of the screen width, so 135 px on a 1080 px
            // screen.
            params.height = AppContact.SCREEN_W / 8;
            params.width = params.height;
            holder.iv_head.setLayoutParams(params);
            if (onClickListener != null) {
                holder.tv_parise.setOnClickListener(onClickListener);
            }
        } else {
            holder = (Holder) convertView.getTag();
        }
        TeacherColumn column = getItem(position);
        ImageLoader.getInstance().displayImage(HttpConstant.IMG_URL + column.getHead_img_url(), holder.iv_head,
                ImageOptions.getHeadOptions());
        holder.tv_commend.setText(String.valueOf(column.getComment()));
        holder.tv_content.setText(column.getContent());
        // Dates longer than ten characters are cut to their first ten; shorter ones are shown
        // unchanged.
        holder.tv_time.setText(column.getCreate_time().length() > 10 ? column.getCreate_time().substring(0, 10) : column.getCreate_time());
        holder.tv_title.setText(column.getTitle());
        // Refreshed on each bind so the button's tag always matches the item this recycled row now
        // shows.
        holder.tv_parise.setTag(position);
        initParise(holder.tv_parise, column);
        return convertView;
    }

    /**
     * 更新item
     *
     * @param view
     * @param position
     */
    public void updateItem(View view, int position) {
        // The view must be a row produced by getView, so its tag holds a Holder; position must be
        // the item that row shows.
        Holder holder = (Holder) view.getTag();
        initParise(holder.tv_parise, getItem(position));
    }

    /**
     * 设置点赞状态
     *
     * @param tv
     * @param column
     */
    private void initParise(TextView tv, TeacherColumn column) {
        Drawable drawable;
        // An is_support of 0 gives the grey icon, and any other value gives the green one.
        if (column.getIs_support() == 0) {
            drawable = getResources().getDrawable(R.mipmap.praise_grey);
        } else {
            drawable = getResources().getDrawable(R.mipmap.praise_green);
        }
        // setCompoundDrawables draws using the drawable's own bounds, so they are set to its
        // minimum size first; without bounds the icon would not appear.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv.setCompoundDrawables(drawable, null, null, null);
        tv.setText(String.valueOf(column.getSupport()));
        // The button is enabled again every time its praise state is drawn.
        tv.setEnabled(true);
    }


    private class Holder {
        public RoundImageView iv_head;
        public TextView tv_content, tv_time, tv_title, tv_commend, tv_parise;
    }


}
