/*
 * Binds Comment items into R.layout.item_course_comment rows with the nick name, a star remark,
 * the comment text, the creation time and a sex icon. Rows are recycled through a Holder read from
 * the view tag, so the content view's visibility is set on every bind.
 */
package com.evvavo.china.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.yogainchina.R;
import com.evvavo.china.bean.Comment;
import com.evvavo.china.util.HolderUtil;
import com.evvavo.china.util.Tools;

public class CourseComAdapter extends BaseAdapter<Comment> {

	public CourseComAdapter(Context context) {
		super(context);
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflate(R.layout.item_course_comment);
			HolderUtil.getClassInfo(holder, convertView, context);
		} else {
			holder = (Holder) convertView.getTag();
		}

		Comment comment = getItem(position);
		holder.tv_name.setText(comment.getNick_name());
		// For example, star 4 renders as 给了4星评价.
		holder.tv_remark.setText("给了"+comment.getStar()+"星评价");
		holder.tv_content.setText(comment.getContent());
		
		// When Tools.isNull returns true for the content, its text view is hidden, so a rating
		// without text leaves no blank line. VISIBLE is set back otherwise because the row may be
		// recycled.
		if (Tools.isNull(comment.getContent())) {
			holder.tv_content.setVisibility(View.GONE);
		}else{
			holder.tv_content.setVisibility(View.VISIBLE);
		}
		
		holder.tv_time.setText(comment.getCreate_time());
		holder.iv_sex.setImageResource(R.mipmap.man);

		return convertView;
	}

	private class Holder {
		public TextView tv_name;
		public TextView tv_remark;
		public TextView tv_time;
		public TextView tv_content;
		public ImageView iv_sex;
	}
}
