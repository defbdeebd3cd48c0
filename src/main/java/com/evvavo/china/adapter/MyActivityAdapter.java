/*
 * Binds Activity items into the shared course row layout. The address (city then address), title,
 * organiser and start time are each prefixed by a localized label, and the item's cname is shown
 * as well. Both state labels get a fixed width once, when the view is created. tv_state is then
 * hidden, so only tv_sign_state is seen, and initState chooses its style and text from the
 * activity's state code.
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
import com.evvavo.china.bean.Activity;
import com.evvavo.china.util.HolderUtil;
import com.evvavo.china.util.Tools;

public class MyActivityAdapter extends BaseAdapter<Activity> {
    public MyActivityAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_course, null);
            HolderUtil.getClassInfo(holder, convertView, context);
            // The width comes from measuring a fixed five-character sample in tv_state's font, so
            // both labels keep one width whatever text they show. The casts require tv_state to be
            // in a LinearLayout and tv_sign_state in a RelativeLayout.
            LinearLayout.LayoutParams stateParams = (LinearLayout.LayoutParams) holder.tv_state.getLayoutParams();
            int width = (int) Tools.getTextWidth(holder.tv_state, "测试数据啊");
            stateParams.width = width;
            holder.tv_state.setLayoutParams(stateParams);
            // tv_state stays GONE on reused views too, as nothing in this adapter makes it visible
            // again.
            holder.tv_state.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.tv_sign_state.getLayoutParams();
            params.width = width;
            holder.tv_sign_state.setLayoutParams(params);
        } else {
            holder = (Holder) convertView.getTag();
        }
        Activity activity = getItem(position);
        holder.tv_address.setText(context.getResources().getString(R.string.address) + ": " + activity.getCity() + activity.getAddress());
        holder.tv_course_name.setText(context.getResources().getString(R.string.activity) + ": " + activity.getTitle());
        holder.tv_coach.setText(context.getResources().getString(R.string.organize_people) + ": " + activity.getContact_person());
        holder.tv_class_time.setText(context.getResources().getString(R.string.time) + ": " + activity.getStart_time());
        initState(holder.tv_sign_state, holder.tv_state, activity.getState());
        // Stores 1 under the R.id.tv_state key; MyCourseAdapter stores 0 under the same key on the
        // same layout, so the value differs between the two lists.
        holder.tv_state.setTag(R.id.tv_state, 1);
        holder.tv_name.setText(activity.getCname());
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
    }

    /**
     * Works in two steps. First tv_sign_state is styled by whether the state is 0, which gives a
     * filled green background with white text, or anything else, which gives a green outline with
     * green text. Then the switch sets the texts per code, and states 0, 1 and 3 also restyle
     * tv_state. For states 2 and 5 only the sign text changes, and for 4 or any code outside the
     * switch both texts keep whatever the reused view last showed.
     */
    private void initState(TextView tv_sign_state, TextView tv_state, int state) {
        if (state != 0) {
            tv_sign_state.setBackgroundResource(R.drawable.bg_white_fragme_green_corner);
            tv_sign_state.setTextColor(context.getResources().getColor(R.color.base_green));
        } else {
            tv_sign_state.setBackgroundResource(R.drawable.bg_green_corner);
            tv_sign_state.setTextColor(context.getResources().getColor(R.color.white));
        }
        switch (state) {
            case 0:
                tv_state.setBackgroundResource(R.drawable.bg_grey_dark_corner);
                tv_state.setTextColor(context.getResources().getColor(R.color.white));
                tv_state.setText(R.string.cancel);
                tv_sign_state.setText(" 已预约 ");
                break;
            case 1:
                tv_state.setBackgroundResource(R.drawable.bg_white_fragme_green_corner);
                tv_state.setTextColor(context.getResources().getColor(R.color.base_green));
                tv_state.setText("评价");
                tv_sign_state.setText("已签到");
                break;
            case 2:
                tv_sign_state.setText("取消预约");
                break;
            case 3:
                tv_state.setBackgroundResource(R.drawable.bg_white_fragme_green_corner);
                tv_state.setTextColor(context.getResources().getColor(R.color.base_green));
                tv_sign_state.setText("已停课");
                tv_state.setText("评价");
                break;
            case 5:
                tv_sign_state.setText("已评价");
                break;
        }
    }
}
