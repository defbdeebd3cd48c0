/*
 * Fills rows of a course-evaluation list from Comment objects: course name, date, coach, review
 * text, star rating, reviewer avatar and course cover image. Rows are recycled through a Holder,
 * and the adapter itself is the click listener for each row's ll_course area. Each bind stores the
 * course id as an Integer tag on ll_course. onClick reads that tag back and opens CourseDetailsAc
 * with a shared-element transition on the cover image. The context must be an Activity, because
 * onClick casts it to one.
 */
package com.evvavo.china.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.zy.imageloader.core.ImageLoader;

import com.bm.yogainchina.R;
import com.evvavo.china.activity.venues.CourseDetailsAc;
import com.evvavo.china.bean.Comment;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.util.AppContact;
import com.evvavo.china.util.HolderUtil;
import com.evvavo.china.util.ImageOptions;
import com.evvavo.china.util.Strkit;
import com.evvavo.china.view.RoundImageView;

public class EvaluationAdapter extends BaseAdapter<Comment> implements View.OnClickListener {
    public EvaluationAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder=new Holder();
            convertView= LayoutInflater.from(context).inflate(R.layout.item_my_evaluation,null);
            HolderUtil.getClassInfo(holder, convertView, context);
            LinearLayout.LayoutParams headParams = (LinearLayout.LayoutParams) holder.iv_head.getLayoutParams();
            // The avatar side is 10/64 of the screen width, multiplied before dividing to keep
            // integer precision, so a 640 px screen gives 100 px.
            headParams.height = AppContact.SCREEN_W * 10 / 64;
            headParams.width = headParams.height;
            holder.iv_head.setLayoutParams(headParams);
            LinearLayout.LayoutParams imgParams = (LinearLayout.LayoutParams) holder.iv_img.getLayoutParams();
            // The cover image side is 116/640 of the screen width, so 116 px on a 640 px screen.
            imgParams.height = AppContact.SCREEN_W * 116 / 640;
            imgParams.width = imgParams.height;
            holder.iv_img.setLayoutParams(imgParams);
            // Set once when the row is created. Recycled rows keep this listener, and only their
            // tag changes below.
            holder.ll_course.setOnClickListener(this);
        }else {
            holder= (Holder) convertView.getTag();
        }
        Comment comment = getItem(position);
        // Rebound on every call so a recycled row opens the course it now shows, not the one it
        // showed before; onClick casts this tag back to Integer.
        holder.ll_course.setTag(Integer.valueOf(comment.getCourse_id()));
        holder.tv_class_name.setText(context.getString(R.string.course_name)+" "+comment.getCourse_name());
        holder.tv_date.setText(context.getString(R.string.date)+": "+comment.getDate());
        holder.tv_teacher_name.setText(context.getString(R.string.coach)+": "+comment.getName());
        holder.tv_content.setText(comment.getContent());
        holder.tv_course_name.setText(comment.getCname());
        holder.tv_name.setText(comment.getNick_name());
        // The star value goes in as progress, so its scale follows the RatingBar maximum set in
        // the layout.
        holder.rb_star.setProgress(comment.getStar());
        holder.tv_time.setText(Strkit.subLength(comment.getCreate_time(), 0, 10));
        ImageLoader.getInstance().displayImage(HttpConstant.IMG_URL + comment.getCover_img_url(), holder.iv_img);
        ImageLoader.getInstance().displayImage(HttpConstant.IMG_URL + comment.getHead_img_url(), holder.iv_head, ImageOptions.getHeadOptions());
        return convertView;
    }

    @Override
    public void onClick(View v) {
        Intent intent=new Intent(context, CourseDetailsAc.class);
        // Works only on views whose tag was set to an Integer in getView, which holds for the
        // ll_course views this adapter listens to.
        int course_id= (Integer) v.getTag();
        intent.putExtra("id",course_id);
        // isEnd is passed as true for every course opened from this list.
        intent.putExtra("isEnd",true);
        // The shared element is the iv_img found inside the clicked view, paired with the
        // transition name from R.string.trans_img, so the detail screen can animate the cover
        // across.
        ActivityOptionsCompat compat = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context,
                v.findViewById(R.id.iv_img), context.getResources().getString(R.string.trans_img));
        ActivityCompat.startActivity((Activity) context,intent,compat.toBundle());
    }

    private class Holder{
        public TextView tv_class_name;
        public TextView tv_date;
        public TextView tv_teacher_name;
        public LinearLayout ll_course;
        public ImageView iv_img;
        public TextView tv_course_name;
        public RoundImageView iv_head;
        public TextView tv_name;
        public RatingBar rb_star;
        public TextView tv_content;
        public TextView tv_time;
    }


}
