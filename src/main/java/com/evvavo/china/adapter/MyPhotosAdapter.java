/*
 * Binds Album items into grid cells that show a cover image, a photo count and an album name. When
 * a cell is first inflated, its image is resized to a square derived from the screen width;
 * recycled cells keep that size and are only rebound.
 */
package com.evvavo.china.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zy.imageloader.core.ImageLoader;

import com.bm.yogainchina.R;
import com.evvavo.china.bean.Album;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.util.AppContact;
import com.evvavo.china.util.HolderUtil;
import com.evvavo.china.util.ImageOptions;

public class MyPhotosAdapter extends BaseAdapter<Album> {
	public MyPhotosAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_my_photos, null);
			HolderUtil.getClassInfo(holder, convertView, context);
			// 更改宽高
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.iv_img.getLayoutParams();
			// Two images share the screen width minus the dim45 spacing, so with screen width W
			// and spacing s each side is (W - s) / 2. The height then copies the width, which
			// keeps the cover square.
			int spacing = context.getResources().getDimensionPixelOffset(R.dimen.dim45);
			params.width = (AppContact.SCREEN_W - spacing) / 2;
			params.height = params.width;
			holder.iv_img.setLayoutParams(params);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Album album = getItem(position);
		holder.tv_count.setText(String.valueOf(album.getPhoto_num()));
		holder.tv_title.setText(album.getAlbum_name());
		// The cover path is appended to the photo base URL and loaded with the banner options into
		// the reused image view.
		ImageLoader.getInstance().displayImage(HttpConstant.PHOTO_URL + album.getCover_img(), holder.iv_img, ImageOptions.getBannerOptions());
		return convertView;
	}

	private class Holder {
		public ImageView iv_img;
		public TextView tv_count;
		public TextView tv_title;
	}
}
