/*
 * Shows activity beans as grid cells with a square picture, a title and a city. Picture width and
 * text size are derived from the screen width once per inflated row, and the Holder cached in the
 * tag carries them to recycled rows.
 */
package com.evvavo.china.adapter;

import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zy.imageloader.core.ImageLoader;

import com.bm.yogainchina.R;
import com.evvavo.china.bean.Activity;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.util.AppContact;
import com.evvavo.china.util.ImageOptions;

public class HomeActivityAdapter extends BaseAdapter<Activity> {

    /**
     * Takes android.app.Activity by its full name because the imported Activity is the bean type.
     */
    public HomeActivityAdapter(android.app.Activity activity) {
        super(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_home_activity, null);
            holder.iv_img = (ImageView) getViewById(convertView, R.id.iv_img);
            holder.tv_address = (TextView) getViewById(convertView, R.id.tv_address);
            holder.tv_name = (TextView) getViewById(convertView, R.id.tv_name);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.iv_img.getLayoutParams();
            // Three cells share the screen width less the dim80 margin; if dim80 resolved to 120
            // px, (1080-120)/3 gives 320 px.
            params.width = (AppContact.SCREEN_W - context.getResources().getDimensionPixelOffset(R.dimen.dim80)) / 3;
            // Text is sized in raw pixels at 1/25 of the screen width; 1080/25 gives 43 px after
            // integer division.
            holder.tv_address.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppContact.SCREEN_W / 25);
            holder.tv_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppContact.SCREEN_W / 25);
            // Height is copied from the width so the picture stays square.
            params.height = params.width;
            holder.iv_img.setLayoutParams(params);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        Activity activity = getItem(position);
        ImageLoader.getInstance().displayImage(HttpConstant.IMG_URL + activity.getRecommend_img(), holder.iv_img, ImageOptions.getBannerOptions());
        // The title is parsed as HTML so its markup is rendered instead of shown as text.
        holder.tv_name.setText(Html.fromHtml(activity.getTitle()));
        holder.tv_address.setText(activity.getCity());
        return convertView;
    }

    private class Holder {
        private ImageView iv_img;
        private TextView tv_address;
        private TextView tv_name;
    }
}
