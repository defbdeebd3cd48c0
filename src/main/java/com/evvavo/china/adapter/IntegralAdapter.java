/*
 * Shows point-exchange goods as cells with a tall picture, a name and a points label. The picture
 * height is set once per inflated row, and each bind fills the texts and loads only the first of
 * the comma-separated picture paths.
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
import com.evvavo.china.bean.Integral;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.util.AppContact;
import com.evvavo.china.util.HolderUtil;
import com.evvavo.china.util.Tools;

public class IntegralAdapter extends BaseAdapter<Integral> {

    public IntegralAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_integral, null);
            HolderUtil.getClassInfo(holder, convertView, context);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.iv_img.getLayoutParams();
            // The height is 1.5 times half the screen width less the dim60 margin; the halving is
            // done with int division first, so with a 60 px margin on a 1080 screen (1080-60)/2 =
            // 510 gives 765 px.
            params.height = (int) ((AppContact.SCREEN_W - context.getResources().getDimensionPixelOffset(R.dimen.dim60)) / 2 * 1.5);
            holder.iv_img.setLayoutParams(params);
            // The tag is set here so the else branch can recover the Holder from a recycled row.
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        Integral integral = getItem(position);
        // The label is the integral string resource, a full-width colon, then the points value.
        holder.tv_integral.setText(getResources().getString(R.string.integral) + "："+integral.getIntegral());
        holder.tv_name.setText(integral.getCommodity_name());
        String pic = integral.getPicture_img();
        // When no path is present, no image is requested, so a recycled row keeps its previous
        // picture; the length check covers values like "," that split into zero parts.
        if (!Tools.isNull(pic) && pic.split(",").length > 0) {
            ImageLoader.getInstance().displayImage(HttpConstant.IMG_URL + pic.split(",")[0], holder.iv_img);
        }
        return convertView;
    }

    private class Holder {
        public ImageView iv_img;
        public TextView tv_name;
        public TextView tv_integral;
    }
}
