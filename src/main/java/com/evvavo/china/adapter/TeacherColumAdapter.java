/*
 * Binds TeacherColumn entries into item_teacher_colum rows with cover image, author avatar, title,
 * subtitle, name and date, and opens TeacherDetailAc when the avatar is tapped. The click listener
 * is created once per inflated row. It finds its item through the position stored on the avatar's
 * tag at each bind, so a recycled row opens the teacher it currently shows.
 */
package com.evvavo.china.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zy.imageloader.core.ImageLoader;

import com.bm.yogainchina.R;
import com.evvavo.china.activity.teacher.TeacherDetailAc;
import com.evvavo.china.bean.TeacherColumn;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.util.AppContact;
import com.evvavo.china.util.HolderUtil;
import com.evvavo.china.util.ImageOptions;
import com.evvavo.china.view.RoundImageView;

public class TeacherColumAdapter extends BaseAdapter<TeacherColumn> {

	
	public TeacherColumAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflate(R.layout.item_teacher_colum);
			HolderUtil.getClassInfo(holder, convertView, context);
            holder.iv_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag holds the Integer set in getView, and unboxing gives the row's
                    // current position.
                    int pos = (int) v.getTag();
                    Intent intent = new Intent(context, TeacherDetailAc.class);
                    // The teacher is passed on as the "id" extra, taken from the item's user_id.
                    intent.putExtra("id", getItem(pos).getUser_id());
                    context.startActivity(intent);
                }
            });
            // The avatar side is a tenth of the screen width, so 108 px on a 1080 px screen. The
            // cover spans the full width at 16:9, so it is 1080 px wide and 607 px high. Both
            // params objects are changed in place on inflation only.
            LinearLayout.LayoutParams headParams = (LinearLayout.LayoutParams) holder.iv_head.getLayoutParams();
            headParams.width = AppContact.SCREEN_W / 10;
            headParams.height = headParams.width;
            LinearLayout.LayoutParams imgParams = (LinearLayout.LayoutParams) holder.iv_img.getLayoutParams();
            imgParams.width = AppContact.SCREEN_W;
            imgParams.height = imgParams.width * 9 / 16;
		} else {
			holder = (Holder) convertView.getTag();
		}
        TeacherColumn teacher = getItem(position);
        // Set on every bind so the avatar's listener resolves the item this recycled row now
        // shows.
        holder.iv_head.setTag(position);
        ImageLoader.getInstance().displayImage(HttpConstant.IMG_URL + teacher.getCover_img(), holder.iv_img, ImageOptions.getBannerOptions());
        ImageLoader.getInstance().displayImage(HttpConstant.IMG_URL + teacher.getHead_img(), holder.iv_head, ImageOptions.getHeadOptions());
        holder.tv_content.setText(teacher.getSub_title());
        holder.tv_name.setText(teacher.getName());
        holder.tv_title.setText(teacher.getTitle());
        // Keeps the first ten characters of create_time; a shorter string throws
        // StringIndexOutOfBoundsException and a null one throws NullPointerException.
        holder.tv_time.setText(teacher.getCreate_time().substring(0, 10));
		return convertView;
	}
	
	
	private class Holder {
		public ImageView iv_img;
        public RoundImageView iv_head;
		public TextView tv_content,tv_time,tv_title,tv_name;
	}
	
	

}
