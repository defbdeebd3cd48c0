/*
 * Lays out a grid of picked images, where each String is an image path or URL and a null entry
 * stands for an add button. Each cell's side is the screen width minus a fixed dimension, divided
 * by the column count. A new view is inflated for every position, so image cells and the add
 * button never share a recycled view. getCount caps how many entries are shown at maxCount.
 */
package com.evvavo.china.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.zy.imageloader.core.ImageLoader;

import com.bm.yogainchina.R;
import com.evvavo.china.util.AppContact;

public class GetImageAdapter extends BaseAdapter<String> {
    private View.OnClickListener onClickListener;
    /**
     * Defaults to a grid of 4 columns, and setColumn redraws at once.
     */
    private int column=4;
    /**
     * Defaults to a cap of 9. setMaxCount does not notify, so a new cap applies on the next
     * refresh.
     */
    private int maxCount=9;

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setColumn(int column) {
        this.column = column;
        notifyDataSetChanged();
    }

    public GetImageAdapter(Context context) {
        super(context);
    }

    @Override
    public int getCount() {
        // A null list gives 0. Example: 12 entries with maxCount 9 show 9, and entries past the
        // cap are never drawn.
        return getList() != null ? (getList().size() > maxCount ? maxCount : getList().size()) : 0;
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view =null;
        int offSet= context.getResources().getDimensionPixelSize(R.dimen.dim80);
        // Example: a 720 px screen, an 80 px offset and 4 columns give 160 px square cells.
        int width=(AppContact.SCREEN_W-offSet)/column;
        if (getItem(position)!=null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_img, null);
            ImageView iv_img = (ImageView) view.findViewById(R.id.iv_img);
            view.findViewById(R.id.tv_delete).setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams ivParams = (RelativeLayout.LayoutParams) iv_img.getLayoutParams();
            ivParams.height = width;
            ivParams.width = width;
            iv_img.setLayoutParams(ivParams);
            if (!getItem(position).startsWith("http://")) {
                String path=getItem(position);
                if (!path.startsWith("content")){
                    path=Uri.parse("file://" + path).toString();
                }
                ImageLoader.getInstance().displayImage(path, iv_img);
            } else {
                ImageLoader.getInstance().displayImage(getItem(position), iv_img);
            }
        }else {
            view = LayoutInflater.from(context).inflate(R.layout.img_button, null);
            ImageButton ibtn_add = (ImageButton) view.findViewById(R.id.ibtn_add);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ibtn_add.getLayoutParams();
            layoutParams.height = width;
            layoutParams.width = width;
            ibtn_add.setLayoutParams(layoutParams);
            if (onClickListener != null) {
                ibtn_add.setOnClickListener(onClickListener);
            }
            // The position tag lets a shared click listener tell which cell was tapped.
            ibtn_add.setTag(position);
        }
        return view;
    }
}
