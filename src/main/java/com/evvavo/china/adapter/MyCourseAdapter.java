/*
 * Binds booked Course items into the course row, showing address, course name, coach, date with
 * start time, price and, when non-zero, the original price. tv_state acts as an action button with
 * the row position as its tag, and its clicks go to the listener set before rows are created.
 * initState sets the button's text and visibility, together with the sign label, from the course
 * state code. setFinish switches to finished mode, in which state-0 rows hide both labels, and
 * redraws.
 */
package com.evvavo.china.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.yogainchina.R;
import com.evvavo.china.bean.Course;
import com.evvavo.china.util.HolderUtil;
import com.evvavo.china.util.Tools;

public class MyCourseAdapter extends BaseAdapter<Course> {
    private boolean isFinish = false;
    private View.OnClickListener onClickListener;

    public MyCourseAdapter(Context context) {
        super(context);
    }

    public void setFinish(boolean isFinish) {
        this.isFinish = isFinish;
        // notifyDataSetChanged makes the list rebind its visible rows, so the new mode applies
        // without new data.
        notifyDataSetChanged();
    }

    /**
     * Must be called before rows are created: the listener is attached only when a row view is
     * inflated, so rows already built keep whatever they had.
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_course, null);
            HolderUtil.getClassInfo(holder, convertView, context);
            LinearLayout.LayoutParams stateParams = (LinearLayout.LayoutParams) holder.tv_state.getLayoutParams();
            // Measures a fixed five-character sample so both labels share one width regardless of
            // text; for example, a sample measuring 150.7 px gives both labels 150 px.
            int width = (int) Tools.getTextWidth(holder.tv_state, "测试数据啊");
            stateParams.width = width;
            holder.tv_state.setLayoutParams(stateParams);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.tv_sign_state.getLayoutParams();
            params.width = width;
            holder.tv_sign_state.setLayoutParams(params);
            if (onClickListener != null)
                holder.tv_state.setOnClickListener(onClickListener);
        } else {
            holder = (Holder) convertView.getTag();
        }
        Course course = getItem(position);
        holder.tv_address.setText(context.getResources().getString(R.string.address) + ": " + course.getAddress());
        holder.tv_course_name.setText(context.getResources().getString(R.string.course_name) + ": " + course.getCourse_name());
        holder.tv_coach.setText(context.getResources().getString(R.string.coach) + ": " + course.getName());
        holder.tv_class_time.setText(context.getResources().getString(R.string.class_time) + ": " + course.getDate() + " " + course.getStart_time());
        initState(holder.tv_sign_state, holder.tv_state, course.getState());
        // Sets two tags: the value 0 under key R.id.tv_state (MyActivityAdapter stores 1 there),
        // and the row position as the plain tag, which the click listener can use to find the
        // course.
        holder.tv_state.setTag(R.id.tv_state, 0);
        holder.tv_state.setTag(position);
        holder.tv_name.setText(course.getCname());
        holder.tv_price.setText("￥" + course.getCourse_money());
        // A zero original cost hides the label and any other value shows it, so a recycled row
        // never keeps a stale visibility.
        if (course.getOriginal_cost() == 0) {
            holder.tv_original.setVisibility(View.GONE);
        } else {
            holder.tv_original.setVisibility(View.VISIBLE);
        }
        holder.tv_original.setText("（原价：" + course.getOriginal_cost() + "）");
        return convertView;
    }

    private class Holder {
        public TextView tv_address;//地址
        public TextView tv_course_name;//课程名
        public TextView tv_coach;//导师
        public TextView tv_class_time;//上课时间
        public TextView tv_state;//按钮状态
        public TextView tv_sign_state;//签到状态
        public TextView tv_name;
        public TextView tv_price;//价格
        public TextView tv_original;//原价
    }

    /**
     * For codes outside 0, 1, 2, 3, 5 and 6, both labels stay visible and keep the text the reused
     * view last had.
     */
    private void initState(TextView tv_sign_state, TextView tv_state, int state) {
        // Both labels are made visible again first, because a recycled view may have been hidden
        // by state 0 in finished mode or by state 2, 5 or 6.
        tv_state.setVisibility(View.VISIBLE);
        tv_sign_state.setVisibility(View.VISIBLE);
        // Cases 2 and 6 hide the button, as a cancelled or queued course has no action.
        switch (state) {
            case 0:
                tv_state.setText("去签到");
                tv_sign_state.setText("已预约");
                // In finished mode, a course that is only booked shows neither label.
                if (isFinish) {
                    tv_state.setVisibility(View.GONE);
                    tv_sign_state.setVisibility(View.GONE);
                }
                break;
            case 1:
                tv_state.setText("评价");
                tv_sign_state.setText("已签到");
                break;
            case 2:
                tv_sign_state.setText("取消预约");
                tv_state.setVisibility(View.GONE);
                break;
            // States 1 and 3 both offer "评价" on the button, and only the sign text differs.
            case 3:
                tv_sign_state.setText("已停课");
                tv_state.setText("评价");
                break;
            case 5:
                tv_sign_state.setText("已评价");
                tv_state.setVisibility(View.GONE);
                break;
            case 6:
                tv_sign_state.setText("队列中");
                tv_state.setVisibility(View.GONE);
                break;
        }
    }
}
