/*
 * Binds Course items into R.layout.item_course_booking rows. Each row shows the head image, course
 * name, booked count over total, language and difficulty labels, name, time range and classroom,
 * plus a booking label shown only when booking is open. The head image is sized once per inflated
 * row from the screen width and kept through recycling, with the Holder stored in the view tag.
 */
package com.evvavo.china.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zy.imageloader.core.ImageLoader;

import com.bm.yogainchina.R;
import com.evvavo.china.bean.Course;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.util.AppContact;
import com.evvavo.china.util.HolderUtil;
import com.evvavo.china.util.ImageOptions;
import com.evvavo.china.view.RoundImageView;

public class CourseBookAdapter extends BaseAdapter<Course> {
	
	
	@SuppressWarnings("deprecation")
	@SuppressLint("InflateParams")
	public CourseBookAdapter(Context context) {
		super(context);
	}
	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflate(R.layout.item_course_booking);
			HolderUtil.getClassInfo(holder, convertView, context);		
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.iv_head.getLayoutParams();
			// The head is square at 122/640 of the screen width, multiplied before the integer
			// division, e.g. 1080 * 122 / 640 = 205 px. On a 640 px screen it is exactly 122.
			layoutParams.height = AppContact.SCREEN_W*122/640;
			layoutParams.width = layoutParams.height;
			holder.iv_head.setLayoutParams(layoutParams);
		}else {
			holder = (Holder)convertView.getTag();
		}
		
		Course course = getItem(position);
		ImageLoader.getInstance().displayImage(HttpConstant.IMG_URL+course.getHead_img_url(), holder.iv_head,ImageOptions.getHeadOptions());

		// tv_go_booking hides when is_apply is 0 or is_appointment is 1, so it shows only when
		// is_apply is non-zero and is_appointment is not 1. Both branches set visibility because
		// rows are recycled.
		if(course.getIs_apply() == 0||course.getIs_appointment()==1){
			holder.tv_go_booking.setVisibility(View.GONE);
		}else {
			holder.tv_go_booking.setVisibility(View.VISIBLE);
		}
		holder.tv_course_name.setText(course.getCourse_name());
		// Renders make_number/sum, e.g. 8 and 20 give "8/20".
		holder.tv_date.setText(course.getMake_number()+"/"+course.getSum());
		holder.tv_language.setText(course.getLanguageString()+"  ");
		holder.tv_level.setText(course.getDifficultyString() + "  ");
		holder.tv_name.setText(course.getName());
		holder.tv_time.setText(course.getStart_time()+"-"+course.getEnd_time());
		holder.tv_class_name.setText(course.getClassroom());		
		return convertView;
	}
	
	private class Holder{
		public RoundImageView iv_head;
		public TextView tv_course_name;
		public TextView tv_level;
		public TextView tv_language;
		public TextView tv_go_booking;
		public TextView tv_date;
		public TextView tv_name;
		public TextView tv_time;
		public TextView tv_class_name;
	}

}
