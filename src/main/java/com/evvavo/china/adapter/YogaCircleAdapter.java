/*
 * Binds Recreation posts to item_yoga_circle rows, showing the author's avatar, name, time, text,
 * comment count, praise count and a nine-grid of pictures. On first inflation getView builds a
 * Holder and fills it through HolderUtil.getClassInfo; on reuse it reads the Holder back from the
 * view tag. One shared click listener goes on each new row's avatar and praise views, which carry
 * the row position as their tag so the listener can find the item. updateView redraws only the
 * praise part of a row that is already bound.
 */
package com.evvavo.china.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zy.imageloader.core.ImageLoader;

import com.bm.yogainchina.R;
import com.evvavo.china.bean.Recreation;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.util.AppContact;
import com.evvavo.china.util.HolderUtil;
import com.evvavo.china.util.ImageOptions;
import com.evvavo.china.util.Tools;
import com.evvavo.china.view.Image;
import com.evvavo.china.view.NineGridlayout;
import com.evvavo.china.view.RoundImageView;

import java.util.ArrayList;

public class YogaCircleAdapter extends BaseAdapter<Recreation> {
	/**
	 * Every row shares this listener. It is attached only when a row is first inflated, so it must
	 * be set before the list builds its rows.
	 */
	private View.OnClickListener onClickListener;

	public YogaCircleAdapter(Context context) {
		super(context);
	}

	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_yoga_circle, null);
			holder = new Holder();

			HolderUtil.getClassInfo(holder, convertView, context);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.rl_head.getLayoutParams();
			// The head container's side is SCREEN_W*9/80+10, and the avatar inside it is 10 px
			// smaller. For example, SCREEN_W 1080 gives 121 + 10 = 131 px for the container and
			// 121 px for the avatar.
			layoutParams.height = AppContact.SCREEN_W*9/80+10;
			layoutParams.width = layoutParams.height;
			holder.rl_head.setLayoutParams(layoutParams);
			
			RelativeLayout.LayoutParams avatarParams = (RelativeLayout.LayoutParams) holder.iv_head.getLayoutParams();
			avatarParams.height = layoutParams.height-10;
			avatarParams.width = avatarParams.height;
			holder.iv_head.setLayoutParams(avatarParams);
			if (onClickListener != null) {
				holder.iv_head.setOnClickListener(onClickListener);
				holder.tv_parise.setOnClickListener(onClickListener);
			}
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Recycled rows change position, so the position tags are refreshed on every bind to let
		// the shared listener map a click back to the right item.
		holder.tv_parise.setTag(position);
		Recreation recreation = getItem(position);
		// A post with a null or empty picture string hides the picture grid entirely.
		if (Tools.isNull(recreation.getPicture_img())) {
			holder.ngv_img.setVisibility(View.GONE);
		} else {
			// picture_img is a comma-separated list of relative paths, and each path is prefixed
			// with HttpConstant.IMG_URL. One image is sized to half the screen width and several
			// to a quarter each, so "a.jpg,b.jpg" yields two SCREEN_W/4 images.
			String[] imgPath = recreation.getPicture_img().split(",");
			ArrayList<Image> list=new ArrayList<>();
			holder.ngv_img.setVisibility(View.VISIBLE);
			if (imgPath.length == 1) {
				Image imageInfo = new Image(HttpConstant.IMG_URL + imgPath[0], AppContact.SCREEN_W/2, AppContact.SCREEN_W/2);
				list.add(imageInfo);
			} else if (imgPath.length > 1) {
				for (int i = 0; i < imgPath.length; i++) {
					Image imageInfo = new Image(HttpConstant.IMG_URL + imgPath[i], AppContact.SCREEN_W/4, AppContact.SCREEN_W/4);
					list.add(imageInfo);
				}
			}
			// The list is empty only when split returns no elements, as for a string made only of
			// commas. In that case the grid's old children are removed but the grid stays visible.
			if (list.size() > 0) {
				holder.ngv_img.setImagesData(list);
			} else {
				holder.ngv_img.removeAllViews();
			}
		}
		// iv_tag is shown only when group is 0.
		if(recreation.getGroup()==0){
			holder.iv_tag.setVisibility(View.VISIBLE);
		}else{
			holder.iv_tag.setVisibility(View.GONE);
		}
		holder.tv_commend.setText(String.valueOf(recreation.getComment()));
		holder.tv_content.setText(recreation.getText());
		holder.tv_name.setText(recreation.getNick_name());
		holder.tv_time.setText(recreation.getCreate_time());
		holder.tv_parise.setTag(position);
		holder.iv_head.setTag(position);
		initParise(holder.tv_parise, recreation);
		ImageLoader.getInstance().displayImage(HttpConstant.IMG_URL+recreation.getHead_img_url(), holder.iv_head, ImageOptions.getHeadOptions());
		
		return convertView;
	}

	/**
	 * Redraws the praise icon and count of an already bound row after its item changes, without
	 * rebinding the whole row. The view must be a row returned by getView, so that its tag holds a
	 * Holder.
	 */
	public void updateView(View view, int position) {
		Holder holder = (Holder) view.getTag();
		initParise(holder.tv_parise, getItem(position));
	}

	/**
	 * Uses the grey icon when is_support is 0 and the green one for any other value, then shows
	 * the support count as the text.
	 */
	private void initParise(TextView tv, Recreation recreation) {
		Drawable drawable;
		if (recreation.getIs_support() == 0) {
			drawable = getResources().getDrawable(R.mipmap.praise_grey);
		} else {
			drawable = getResources().getDrawable(R.mipmap.praise_green);
		}
		// setCompoundDrawables draws nothing unless the drawable has bounds, so the drawable's
		// minimum size is applied here first.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		tv.setCompoundDrawables(drawable, null, null, null);
		tv.setText(String.valueOf(recreation.getSupport()));
		// The view is re-enabled on every bind and every updateView, which clears any disabled
		// state left on it.
		tv.setEnabled(true);
	}

	/**
	 * Caches one row's child views so that rebinding a recycled row needs no lookups;
	 * HolderUtil.getClassInfo fills these fields.
	 */
	private class Holder {
		public RoundImageView iv_head;
		public TextView tv_name, tv_time, tv_content, tv_commend, tv_parise;
		public NineGridlayout ngv_img;
		public RelativeLayout rl_head;
		public ImageView iv_tag;
	}
}
