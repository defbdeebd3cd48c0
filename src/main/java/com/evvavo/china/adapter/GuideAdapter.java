/*
 * Pages through a fixed array of drawable ids, each page being an image inflated from ac_start and
 * added to the pager's container. Tapping the image on the last page starts HomeAc and finishes
 * the hosting Activity, while taps on other pages do nothing. The page view itself is the key
 * object returned from instantiateItem. That is why isViewFromObject compares by identity and
 * destroyItem removes the object directly.
 */
package com.evvavo.china.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bm.yogainchina.R;
import com.evvavo.china.activity.home.HomeAc;

public class GuideAdapter extends PagerAdapter {
    Activity ac;
    /**
     * Drawable resource ids, passed straight to setImageResource.
     */
    Integer[] imageIds;
    public GuideAdapter(Activity ac,Integer[] imageIds){
        this.ac=ac;
        this.imageIds=imageIds;
    }

    @Override
    public int getCount() {
        // A null array yields no pages.
        return imageIds==null?0:imageIds.length;
    }
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view=LayoutInflater.from(this.ac).inflate(R.layout.ac_start, null);
        ImageView iv=(ImageView) view.findViewById(R.id.iv_img);
        iv.setImageResource(this.imageIds[position]);
        iv.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                // tapping the last page opens the home screen
                if(position>=getCount()-1){
                    GuideAdapter.this.ac.startActivity(new Intent(GuideAdapter.this.ac,HomeAc.class));
                    GuideAdapter.this.ac.finish();
                }
            }
        });
        container.addView(view);
        return view;
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view==object;
    }
}
