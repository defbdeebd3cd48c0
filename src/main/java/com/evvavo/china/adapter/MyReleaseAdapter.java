/*
 * Binds Recreation posts into feed rows: avatar, nickname, time, text, view and comment counts, a
 * praise counter and an optional grid of pictures. One click listener, set before rows are
 * created, is attached to the praise and delete controls of each new row. Each control's tag
 * carries the row position, so the listener can tell which item was hit. updateItem lets a caller
 * refresh only the praise state of a visible row without rebinding it.
 */
package com.evvavo.china.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zy.imageloader.core.ImageLoader;

import com.bm.yogainchina.R;
import com.evvavo.china.bean.Recreation;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.util.AppContact;
import com.evvavo.china.util.HolderUtil;
import com.evvavo.china.util.ImageOptions;
import com.evvavo.china.util.Tools;
import com.evvavo.china.util.UserPre;
import com.evvavo.china.view.Image;
import com.evvavo.china.view.NineGridlayout;
import com.evvavo.china.view.RoundImageView;

import java.util.ArrayList;

public class MyReleaseAdapter extends BaseAdapter<Recreation> {

	/**
	 * Shared handler for praise and delete clicks; it is attached only to rows inflated after it
	 * has been set.
	 */
	private View.OnClickListener onClickListener;

	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	public MyReleaseAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_release, null);
			HolderUtil.getClassInfo(holder, convertView, context);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.iv_head.getLayoutParams();
			// The avatar is a square at 9/80 of the screen width, so a 1080 px screen gives 121 px
			// after integer division.
			params.height = AppContact.SCREEN_W * 9 / 80;
			params.width = params.height;
			holder.iv_head.setLayoutParams(params);
			// 设置点击事件
			if (onClickListener != null) {
				holder.tv_parise.setOnClickListener(onClickListener);
				holder.ibtn_delete.setOnClickListener(onClickListener);// 删除广场
			}
		} else
			holder = (Holder) convertView.getTag();
		// The delete button is shown only when the post's user_id, turned into a string, equals
		// the stored member id; otherwise it is hidden, which resets whatever state a recycled row
		// had.
		Recreation data = getItem(position);
		// 初始化
		if (! String.valueOf(data.getUser_id()).equals(UserPre.getInstance().getMid()))
			holder.ibtn_delete.setVisibility(View.GONE);		// 不是用户自己发布的内容不展示删除按钮
		else
			holder.ibtn_delete.setVisibility(View.VISIBLE);
		// Picture paths arrive as one comma-separated string; when there are none, the grid is
		// hidden.
		if (Tools.isNull(data.getPicture_img()))
			holder.ngv_img.setVisibility(View.GONE);
		else {
			String[] photoList = data.getPicture_img().split(",");
			ArrayList<Image> imgs = new ArrayList<Image>();
			holder.ngv_img.setVisibility(View.VISIBLE);
			// A single picture is shown at half the screen width, and several pictures at a
			// quarter each, so three paths give three quarter-width images.
			if (photoList.length == 1) {
				Image img = new Image(HttpConstant.IMG_URL + photoList[0], AppContact.SCREEN_W / 2, AppContact.SCREEN_W / 2);
				imgs.add(img);
			} else if (photoList.length > 1) 
				for (int i = 0; i < photoList.length; i++) {
					Image img = new Image(HttpConstant.IMG_URL + photoList[i], AppContact.SCREEN_W/4, AppContact.SCREEN_W/4);
					imgs.add(img);
				}
			// The grid receives the list when it holds images; otherwise its old child views are
			// removed.
			if (imgs.size() > 0) 
				holder.ngv_img.setImagesData(imgs);
			else
				holder.ngv_img.removeAllViews();
		}
		ImageLoader.getInstance().displayImage(HttpConstant.IMG_URL + data.getHead_img_url(), holder.iv_head, ImageOptions.getHeadOptions());
		holder.tv_commend.setText(String.valueOf(data.getComment()));
		holder.tv_content.setText(data.getText());
		holder.tv_nick_name.setText(data.getNick_name());
		holder.tv_time.setText(data.getCreate_time());
		// Tagging with the position lets the shared listener map a click back to getItem.
		holder.tv_parise.setTag(position);
		holder.ibtn_delete.setTag(position);
		holder.tv_reader.setText("浏览" + data.getScan() + "人");
		// 初始化点赞状态
		initSupport(data, holder.tv_parise);
		return convertView;
	}
	
	/**
	 * 更新数据
	 * 
	 * @param view
	 * @param position
	 */
	public void updateItem(View view, int position) {
		// The view must be a row built by this adapter so that its tag is a Holder; position picks
		// the item whose current praise flag and count are applied.
		Holder holder = (Holder) view.getTag();
		Recreation data = getItem(position);
		// 初始化点赞状态
		initSupport(data, holder.tv_parise);
	}
	
	/** 初始化点赞状态 */
	private void initSupport(Recreation data, TextView tv_parise) {
		// An is_support value of 0 selects the grey praise icon and any other value the green one.
		// Bounds are set from the drawable's minimum size because setCompoundDrawables draws with
		// the bounds it is given. The count is written as text and the view is enabled again on
		// each call.
		Drawable drawable;
		if (data.getIs_support() == 0) {
			drawable = getResources().getDrawable(R.mipmap.praise_grey);
		} else {
			drawable = getResources().getDrawable(R.mipmap.praise_green);
		}
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		tv_parise.setCompoundDrawables(drawable, null, null, null);
		tv_parise.setText(String.valueOf(data.getSupport()));
		tv_parise.setText(String.valueOf(data.getSupport()));
		tv_parise.setEnabled(true);
	}
	
	private class Holder {
		public RoundImageView iv_head;
		public TextView tv_nick_name, tv_time, tv_reader, tv_content, tv_commend, tv_parise;
		public NineGridlayout ngv_img;
		public ImageButton ibtn_delete;
	}
}
