/*
 * Binds Comment items into list rows and, when setVisible(true) is in effect, renders the last
 * position as a footer row instead. setHasStar, setShowButton and setVisible change flags read
 * during binding and call notifyDataSetChanged so the list rebinds. Clicking an avatar is handled
 * here: it opens TeacherDetailAc with a shared-element transition, finding the comment through the
 * position stored in the avatar's tag. Praise and footer clicks go to the listener passed to
 * setOnClickListener, which is attached only when a row is inflated, so it must be set before rows
 * appear. updateView refreshes just the praise icon and count of a row already on screen.
 */
package com.evvavo.china.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.zy.imageloader.core.ImageLoader;

import com.bm.yogainchina.R;
import com.evvavo.china.activity.teacher.TeacherDetailAc;
import com.evvavo.china.bean.Comment;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.util.AppContact;
import com.evvavo.china.util.HolderUtil;
import com.evvavo.china.util.Strkit;
import com.evvavo.china.util.Tools;
import com.evvavo.china.view.Image;
import com.evvavo.china.view.NineGridlayout;
import com.evvavo.china.view.RoundImageView;

import java.util.ArrayList;

public class HallCommentAdapter extends BaseAdapter<Comment> implements
        OnClickListener {

    /**
     * External listener for the praise button and the footer; it is attached only while rows are
     * being created or the footer is inflated.
     */
    private OnClickListener onClickListener;

    /**
     * When true, getItemViewType gives the last position type 1, the footer layout.
     */
    private boolean isVisible = false;

    public HallCommentAdapter(Context context) {
        super(context);
    }

    /**
     * Controls both the praise and comment-count views; applied on every bind.
     */
    private boolean isShowButton = true;

    /**
     * Controls the star RatingBar; applied on every bind.
     */
    private boolean isHasStar = true;

    /**
     * 设置星级提点隐藏
     *
     * @param isHasStar
     */
    public void setHasStar(boolean isHasStar) {
        this.isHasStar = isHasStar;
        notifyDataSetChanged();
    }

    /**
     * 设置赞 评论按钮 是否隐藏
     *
     * @param isShowButton
     */
    public void setShowButton(boolean isShowButton) {
        this.isShowButton = isShowButton;
        notifyDataSetChanged();
    }

    public void setVisible(boolean isVisible) {
        this.isVisible = isVisible;
        notifyDataSetChanged();
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover the values 0 and 1 returned by getItemViewType, so the list keeps comment
        // rows and footer rows in separate recycle pools.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with getCount() of 10 and isVisible set, position 9 is type 1 and positions 0
        // to 8 are type 0.
        if (isVisible && position == getCount() - 1) {
            return 1;
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        switch (getItemViewType(position)) {
            case 0:
                if (convertView == null) {
                    holder = new Holder();
                    // The else branch and updateView both read the Holder from the row's tag, so
                    // the setup here must leave it there.
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_hall_comment, null);
                    HolderUtil.getClassInfo(holder, convertView, context);
                    // Square avatar scaled from a 640-wide design; with SCREEN_W 1080, 1080*88/640
                    // truncates to 148 px for both sides.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.iv_head.getLayoutParams();
                    params.height = AppContact.SCREEN_W * 88 / 640;
                    params.width = params.height;
                    holder.iv_head.setLayoutParams(params);

                    // The adapter itself is the avatar listener; onClick reads the position tag
                    // set below on every bind.
                    holder.iv_head.setOnClickListener(this);
                    // Attached only on inflation, so rows created before setOnClickListener is
                    // called never get the praise listener.
                    if (onClickListener != null) {
                        holder.tv_parise.setOnClickListener(onClickListener);
                    }
                } else {
                    holder = (Holder) convertView.getTag();
                }
                // The flags are read on every bind, so the setters reach rows already shown.
                holder.rb_star.setVisibility(isHasStar ? View.VISIBLE : View.GONE);
                holder.tv_parise.setVisibility(isShowButton ? View.VISIBLE : View.GONE);
                holder.tv_commend.setVisibility(isShowButton ? View.VISIBLE : View.GONE);
                // Refreshed on every bind because a recycled row's avatar would otherwise still
                // point at its old position.
                holder.iv_head.setTag(position);
                Comment comment = getItem(position);
                // tv_commend shows the comment count as text.
                holder.tv_commend.setText(String.valueOf(comment.getComment()));
                holder.tv_content.setText(comment.getContent());
                holder.tv_name.setText(comment.getNick_name());
                holder.tv_time.setText(Strkit.subLength(comment.getCreate_time(), 0, 10));

                ImageLoader.getInstance().displayImage(HttpConstant.IMG_URL + comment.getHead_img_url(), holder.iv_head);
                holder.rb_star.setProgress(comment.getStar());
                // picture_img holds comma-separated image paths; each is prefixed with
                // HttpConstant.IMG_URL.
                if (Tools.isNull(comment.getPicture_img())) {
                    holder.iv_img.setVisibility(View.GONE);
                } else {
                    String[] imgPath = comment.getPicture_img().split(",");
                    ArrayList<Image> list = new ArrayList<Image>();
                    holder.iv_img.setVisibility(View.VISIBLE);
                    // A single picture is shown at half the screen width, several at a quarter
                    // each; with SCREEN_W 1080 that is 540 px versus 270 px.
                    if (imgPath.length == 1) {
                        Image image = new Image(HttpConstant.IMG_URL + imgPath[0], AppContact.SCREEN_W / 2, AppContact.SCREEN_W / 2);
                        list.add(image);
                    } else if (imgPath.length > 1) {
                        for (int i = 0; i < imgPath.length; i++) {
                            Image image = new Image(HttpConstant.IMG_URL + imgPath[i], AppContact.SCREEN_W / 4, AppContact.SCREEN_W / 4);
                            list.add(image);
                        }
                    }
                    // The list can be empty even after the null check: "," splits into zero parts,
                    // so the grid is cleared instead.
                    if (list.size() > 0) {
                        holder.iv_img.setImagesData(list);
                    } else {
                        holder.iv_img.removeAllViews();
                    }
                }
                initParise(holder.tv_parise, comment);
                // The praise listener can read this tag to learn which comment was tapped.
                holder.tv_parise.setTag(position);
                break;
            case 1:
                // The footer is inflated on every call rather than reused from convertView.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_bottom, null);
                LinearLayout ll = (LinearLayout) convertView.findViewById(R.id.ll_bottom);

                if (onClickListener != null) {
                    ll.setOnClickListener(onClickListener);
                    // The string tag "comment" lets the shared listener tell a footer click from a
                    // praise click, whose tag is an Integer position.
                    ll.setTag("comment");
                }
                break;
        }
        return convertView;
    }

    /**
     * Updates one visible row without rebinding the whole list; view must be a type-0 row whose
     * tag holds a Holder, and position must be that row's position.
     */
    public void updateView(View view, int position) {
        Holder holder = (Holder) view.getTag();
        initParise(holder.tv_parise, getItem(position));
    }

    private void initParise(TextView tv, Comment comment) {
        Drawable drawable;
        // An is_support of 0 gives the grey icon; any other value gives the green one.
        if (comment.getIs_support() == 0) {
            drawable = getResources().getDrawable(R.mipmap.praise_grey);
        } else {
            drawable = getResources().getDrawable(R.mipmap.praise_green);
        }
        tv.setText(String.valueOf(comment.getSupport()));
        // 这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv.setCompoundDrawables(drawable, null, null, null);
        // Every refresh leaves the praise button enabled, whatever state it was in before.
        tv.setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        // Unboxes the Integer stored at bind time; a view without an Integer tag would throw here.
        int position = (int) v.getTag();
        Intent intent = new Intent(context, TeacherDetailAc.class);
        // context must be an Activity, or the casts here and below throw ClassCastException; the
        // transition name comes from R.string.trans_anim.
        ActivityOptionsCompat transitionActivityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(
                (Activity) context, v, getResources()
                        .getString(R.string.trans_anim));
        // The detail screen receives the commenter's user id under the key "id".
        intent.putExtra("id", getItem(position).getUser_id());
        ActivityCompat.startActivity((Activity) context, intent,
                transitionActivityOptions.toBundle());
    }

    /**
     * View references cached once per inflated comment row so rebinding skips lookups.
     */
    private class Holder {
        public TextView tv_name;
        public TextView tv_time;
        public TextView tv_content;
        public TextView tv_commend;
        public TextView tv_parise;
        public NineGridlayout iv_img;
        public RoundImageView iv_head;
        public RatingBar rb_star;
    }
}
