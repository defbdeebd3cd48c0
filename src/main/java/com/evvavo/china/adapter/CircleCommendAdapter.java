/*
 * Binds Comment items into R.layout.item_commend rows showing the commenter's nick name, the
 * comment text and a round head image. Rows are inflated once and then recycled, with their Holder
 * taken from the view tag. The holder also carries the ImageButton ibtn_commend, which getView
 * never sets.
 */
package com.evvavo.china.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.zy.imageloader.core.ImageLoader;

import com.bm.yogainchina.R;
import com.evvavo.china.bean.Comment;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.util.HolderUtil;
import com.evvavo.china.util.ImageOptions;
import com.evvavo.china.view.RoundImageView;

public class CircleCommendAdapter extends BaseAdapter<Comment> {

	public CircleCommendAdapter(Context context) {
		super(context);
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_commend, null);
			HolderUtil.getClassInfo(holder, convertView, context);

		} else {
			holder = (Holder) convertView.getTag();
		}
		Comment comment = getItem(position);
		holder.tv_content.setText(comment.getContent());
		holder.tv_name.setText(comment.getNick_name());
		// The avatar URL is HttpConstant.IMG_URL plus the comment's head_img_url. getHeadOptions
		// supplies the head-image display settings.
		ImageLoader.getInstance().displayImage(
				HttpConstant.IMG_URL + comment.getHead_img_url(),
				holder.iv_head,ImageOptions.getHeadOptions());

		return convertView;
	}

	private class Holder {
		public TextView tv_content;
		public ImageButton ibtn_commend;
		public TextView tv_name;
		public RoundImageView iv_head;
	}

}
