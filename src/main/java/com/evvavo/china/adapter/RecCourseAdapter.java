/*
 * Binds Course items into item_rec_course rows, filling in classroom, coach, time and prices, then
 * styles each row by the course's state code. A new row gets its Holder filled by
 * HolderUtil.getClassInfo. A recycled row reads the Holder back from the view tag, so each bind
 * has to overwrite every field it sets, as the state switch does for colours and backgrounds.
 */
package com.evvavo.china.adapter;

import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.yogainchina.R;
import com.evvavo.china.bean.Course;
import com.evvavo.china.util.HolderUtil;
import com.evvavo.china.util.Tools;

public class RecCourseAdapter extends BaseAdapter<Course> {

    public RecCourseAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = inflate(R.layout.item_rec_course);
            HolderUtil.getClassInfo(holder, convertView, context);
        } else {
            holder = (Holder) convertView.getTag();
        }
        Course course = getItem(position);
        holder.tv_class_room.setText("授课教室：" + course.getClassroom());
        holder.tv_name.setText(course.getCourse_name());
        // Both prices go through Tools.formatPrice with pattern "#0.00": the original cost appears
        // in brackets after its label, and the current price appears alone because tv_hint
        // supplies its label and ￥ sign.
        holder.tv_original.setText("(原价：" + Tools.formatPrice(String.valueOf(course.getOriginal_cost()
        ), "#0.00") + ")");
        holder.tv_price.setText(Tools.formatPrice(String.valueOf(course.getCourse_money()), "#0.00"));
        holder.tv_teacher.setText("授课教练：" + course.getName());
        holder.tv_time.setText("上课时间：" + course.getStart_time() + "~" + course.getEnd_time());
        // Html.fromHtml turns the font tag into a colour span, so only the ￥ sign is drawn in
        // #636363.
        holder.tv_hint.setText(Html.fromHtml("瑜悦价：<font color='#636363'>￥</font>"));
        // State 1 hides the badge and every other state shows it; states 2 to 5 pick its image in
        // the switch below.
        holder.iv_type.setVisibility(course.getState() == 1 ? View.GONE : View.VISIBLE);
        holder.tv_balance.setVisibility(course.getLeave_num() > 0 ? View.VISIBLE : View.GONE);
        // The label "剩余座位：" is five characters long, so span 0–5 styles the label with tv_hint and
        // span 5 to the end styles the count with tv_text. With 3 seats left the text is six
        // characters and the count span is 5–6.
        SpannableString span_hint = new SpannableString("剩余座位：" + course.getLeave_num());
        span_hint.setSpan(new TextAppearanceSpan(context, R.style.tv_hint), 0, 5, Spanned
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        span_hint.setSpan(new TextAppearanceSpan(context, R.style.tv_text), 5, span_hint.length(), Spanned
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.tv_balance.setText(span_hint);
        // The seat count stays visible only when seats remain and the state is not 3, 4 or 5.
        // States 4 and 5 are hidden here and state 3 inside the switch.
        if (course.getState() == 5 || course.getState() == 4) {
            holder.tv_balance.setVisibility(View.GONE);
        } else if (course.getLeave_num() > 0) {
            holder.tv_balance.setVisibility(View.VISIBLE);
        }
        // States 1, 2 and 5 give the name a green background and a base_green price; states 3 and
        // 4 use the grey point background and a storm_dust price.
        switch (course.getState()) {
            case 1:
                holder.tv_name.setBackgroundResource(R.drawable.btn_green_30);
                holder.tv_price.setTextColor(getResources().getColor(R.color.base_green));
                break;
            case 2:
                // 等待支付中
                holder.iv_type.setImageResource(R.mipmap.non_pay_ment);
                holder.tv_name.setBackgroundResource(R.drawable.btn_green_30);
                holder.tv_price.setTextColor(getResources().getColor(R.color.base_green));
                break;
            case 3:
                // 已售完
                holder.iv_type.setImageResource(R.mipmap.yishouwan);
                holder.tv_name.setBackgroundResource(R.drawable.bg_636363_point);
                holder.tv_price.setTextColor(getResources().getColor(R.color.storm_dust));
                holder.tv_balance.setVisibility(View.GONE);
                break;
            case 4:
                // 已过期
                holder.iv_type.setImageResource(R.mipmap.yiguoqi);
                holder.tv_name.setBackgroundResource(R.drawable.bg_636363_point);
                holder.tv_price.setTextColor(getResources().getColor(R.color.storm_dust));
                holder.tv_balance.setVisibility(View.GONE);
                break;
            case 5:
                // 已购买
                holder.iv_type.setImageResource(R.mipmap.yigoumai);
                holder.tv_name.setBackgroundResource(R.drawable.btn_green_30);
                holder.tv_price.setTextColor(getResources().getColor(R.color.base_green));
                break;
        }
        return convertView;
    }


    /**
     * Row views are cached once per inflated row and read back from the row's tag whenever the row
     * is recycled.
     */
    private class Holder {
        public TextView tv_name, tv_price, tv_teacher, tv_class_room, tv_time, tv_original, tv_balance, tv_hint;
        public ImageView iv_type;
    }

}
