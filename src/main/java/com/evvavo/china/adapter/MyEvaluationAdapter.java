/*
 * Shows at most the first three Course items as evaluation rows, each with a square cover, course
 * name, date, teacher, start-to-end time and cname. Each row's evaluation button carries its
 * Course as the tag. The listener set before rows are created therefore receives the item directly
 * on click.
 */
package com.evvavo.china.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zy.imageloader.core.ImageLoader;

import com.bm.yogainchina.R;
import com.evvavo.china.bean.Course;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.util.AppContact;
import com.evvavo.china.util.HolderUtil;

public class MyEvaluationAdapter extends BaseAdapter<Course> {
    private View.OnClickListener onClickListener;

    public MyEvaluationAdapter(Context context) {
        super(context);
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public int getCount() {
        // Caps the count at three, so 5 items give 3, 2 give 2 and an empty list gives 0; getView
        // therefore only sees positions 0 to 2.
        return super.getCount() <= 3 ? super.getCount() : 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_evaluation, null);
            HolderUtil.getClassInfo(holder, convertView, context);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.iv_img.getLayoutParams();
            // Square cover with side SCREEN_W*158/640, so a 1080-wide screen gives 266 px; the
            // cast needs iv_img to be in a LinearLayout.
            params.height = AppContact.SCREEN_W * 158 / 640;
            params.width = params.height;
            holder.iv_img.setLayoutParams(params);
            // The listener is attached only when a row is inflated, so setOnClickListener must be
            // called before the list first draws.
            if (onClickListener != null)
                holder.tv_evaluation.setOnClickListener(onClickListener);
        } else {
            holder = (Holder) convertView.getTag();
        }
        Course course = getItem(position);
        // The tag is reset on every bind, so a recycled button always points at the course it now
        // shows.
        holder.tv_evaluation.setTag(course);
        holder.tv_class_name.setText(context.getResources().getString(R.string.course_name) + " " + course.getCourse_name());
        holder.tv_date.setText(context.getResources().getString(R.string.date) + ": " + course.getDate());
        holder.tv_teacher_name.setText(context.getResources().getString(R.string.coach) + ": " + course.getTeacher_name());
        holder.tv_time.setText(context.getResources().getString(R.string.time) + ": " + course.getStart_time() + "-" + course.getEnd_time());
        holder.tv_name.setText(course.getCname());
        ImageLoader.getInstance().displayImage(HttpConstant.IMG_URL + course.getCover_img_url(), holder.iv_img);
        return convertView;
    }


    private class Holder {
        public ImageView iv_img;
        public TextView tv_name;
        public TextView tv_teacher_name;
        public TextView tv_time;
        public TextView tv_date;
        public TextView tv_class_name;
        public TextView tv_evaluation;
    }
}
