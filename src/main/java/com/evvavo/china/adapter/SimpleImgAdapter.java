/*
 * Shows Image items as a grid of square thumbnails with a checkbox overlay for edit mode. Each
 * item picks its base URL from isPhoto and carries its own checked flag. setChecked copies that
 * flag to the checkbox on every bind, and updateItem copies it to one visible row. Switching edit
 * mode refreshes all rows to show or hide their checkboxes.
 */
package com.evvavo.china.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.zy.imageloader.core.ImageLoader;

import com.bm.yogainchina.R;
import com.evvavo.china.bean.Image;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.util.AppContact;
import com.evvavo.china.util.HolderUtil;
import com.evvavo.china.util.ImageOptions;

public class SimpleImgAdapter extends BaseAdapter<Image> {

    /**
     * When true, every row shows its checkbox; otherwise the checkbox is GONE but still receives
     * the item's checked state.
     */
    private boolean isEidt;
    private boolean isFirst;
    /**
     * Divisor of SCREEN_W for the cell side; a zero throws ArithmeticException when a row is
     * inflated.
     */
    private int colume = 3; // 每行显示的数量


    public SimpleImgAdapter(Context context) {
        super(context);
    }


    /**
     * 设置编辑
     *
     * @param eidt
     */
    public void setEidt(boolean eidt) {
        isEidt = eidt;
        notifyDataSetChanged();
    }

    public void setFirst(boolean isFirst) {
        this.isFirst = isFirst;
    }

    public void setColume(int colume) {
        this.colume = colume;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_img, null);
            HolderUtil.getClassInfo(holder, convertView, context);
            // The size is set only when a row is inflated, so after setColume recycled rows keep
            // their earlier size and only newly inflated rows use the new value. For example, 1080
            // px over 3 columns gives 360 px cells.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.iv_img.getLayoutParams();
            params.width = AppContact.SCREEN_W / colume;
            params.height = AppContact.SCREEN_W / colume;
            holder.iv_img.setLayoutParams(params);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.cb_check.setVisibility(isEidt ? View.VISIBLE : View.GONE);
        setChecked(holder.cb_check, position);
        // Photo items load from PHOTO_URL and all others from IMG_URL, each followed by the item's
        // path.
        String baseUrl = getItem(position).isPhoto() ? HttpConstant.PHOTO_URL : HttpConstant.IMG_URL;
        ImageLoader.getInstance().displayImage(baseUrl + getItem(position).getPath(), holder.iv_img,
                ImageOptions.getBannerOptions());
        return convertView;
    }

    /**
     * 更新item的状态
     *
     * @param view     item的view
     * @param position item的position
     */
    public void updateItem(View view, int position) {
        // Refreshes only the checkbox of a row already on screen, with no full list refresh. The
        // view must be a row produced by getView so its tag holds a Holder, and position must be
        // the item that row shows.
        Holder holder = (Holder) view.getTag();
        setChecked(holder.cb_check, position);
    }

    /**
     * 显示checkbox状态
     *
     * @param cb_check
     */
    private void setChecked(CheckBox cb_check, int position) {
        cb_check.setChecked(getItem(position).isChecked());
    }

    private class Holder {
        public ImageView iv_img;
        public CheckBox cb_check;
    }
}
