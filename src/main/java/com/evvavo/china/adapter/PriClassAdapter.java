/*
 * Binds Course items into rows that show the teacher's avatar and name, the course name, the
 * duration in minutes, the start and end time and a star rating. Rows are reused through a Holder
 * read back from the view's tag.
 */
package com.evvavo.china.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.zy.imageloader.core.ImageLoader;

import com.bm.yogainchina.R;
import com.evvavo.china.bean.Course;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.util.HolderUtil;
import com.evvavo.china.util.ImageOptions;
import com.evvavo.china.view.RoundImageView;

public class PriClassAdapter extends BaseAdapter<Course> {

	public PriClassAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflate(R.layout.item_pri_class);
			HolderUtil.getClassInfo(holder, convertView, context);
		} else
			holder = (Holder) convertView.getTag();
		Course data = getItem(position);
		// The avatar path is appended to the image base URL and loaded with the head image
		// options.
		ImageLoader.getInstance().displayImage(HttpConstant.IMG_URL + data.getHead_img_url(), holder.iv_head, ImageOptions.getHeadOptions());
		holder.tv_course_name.setText(data.getCourse_name());
		holder.tv_length.setText("时长:" + data.getTimes() + "分钟");
		holder.tv_name.setText(data.getTeacher_name());
		holder.tv_time.setText("时间:" + data.getStart_time() + "-" + data.getEnd_time());
		// The star value is passed as raw progress, so the number of stars it fills depends on the
		// max and step the rating bar has in the layout.
		holder.rb_star.setProgress(data.getStar());
		return convertView;
	}

	private class Holder {
		public TextView tv_course_name, tv_time, tv_name, tv_length;
		public RatingBar rb_star;
		public RoundImageView iv_head;
	}

}
