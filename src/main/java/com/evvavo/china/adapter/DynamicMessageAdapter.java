/*
 * Binds Message items into R.layout.item_dynamic_message rows showing the sender's head image,
 * nick name, message content and send time, plus an unread marker. Rows are inflated once and then
 * recycled with the Holder from the view tag. Every field, including the marker's visibility, is
 * rewritten on each bind.
 */
package com.evvavo.china.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zy.imageloader.core.ImageLoader;

import com.bm.yogainchina.R;
import com.evvavo.china.bean.Message;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.util.HolderUtil;
import com.evvavo.china.util.ImageOptions;
import com.evvavo.china.view.RoundImageView;

public class DynamicMessageAdapter extends BaseAdapter<Message> {

	public DynamicMessageAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_dynamic_message, null);
			HolderUtil.getClassInfo(holder, convertView, context);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Message message = getItem(position);
		// The avatar path comes from getPATH, prefixed with HttpConstant.IMG_URL and loaded with
		// the head-image options.
		ImageLoader.getInstance()
				.displayImage(HttpConstant.IMG_URL + message.getPATH(),
						holder.iv_head,ImageOptions.getHeadOptions());

		// read_flag 0 shows v_tag, and any other value, such as 1, hides it.
		holder.v_tag
				.setVisibility(message.getRead_flag() == 0 ? View.VISIBLE : View.GONE);
		holder.tv_hint.setText(message.getContent());
		holder.tv_name.setText(message.getNick_name());
		holder.tv_time.setText(message.getSend_time());

		return convertView;
	}

	private class Holder {
		public TextView tv_name;
		public TextView tv_hint;
		public TextView tv_time;
		public View v_tag;
		public RoundImageView iv_head;
	}

}
