/*
 * Shows a paged four-column grid of album pictures for the string extra "id", filtered by the type
 * chosen with the radio buttons. A radio change sets `type` and goes through onRefresh, which
 * resets to page 1 and clears the grid. Load-more requests the next page with the same `type`.
 * Each Picture is wrapped as an Image for the adapter. Tapping a cell opens ImageActivity with
 * every URL loaded so far and the tapped position.
 */
package com.evvavo.china.activity.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RadioGroup;

import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;

import com.bm.yogainchina.R;
import com.google.gson.reflect.TypeToken;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.evvavo.china.activity.ImageActivity;
import com.evvavo.china.activity.base.BaseViewAc;
import com.evvavo.china.adapter.SimpleImgAdapter;
import com.evvavo.china.bean.BaseBean;
import com.evvavo.china.bean.Image;
import com.evvavo.china.bean.Picture;
import com.evvavo.china.http.Http;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.util.AdapterUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;

@SetContentView(R.layout.ac_photo_album)
public class PhotoAlbumAc extends BaseViewAc implements RadioGroup.OnCheckedChangeListener,
        PullToRefreshLayout.OnPullListener, AdapterView.OnItemClickListener {
    @FindView
    private PullToRefreshLayout pl_main;
    private GridView gv_img;
    private SimpleImgAdapter imgAdapter;
    @FindView
    private RadioGroup rg_check;
    /**
     * The current filter code, where 0 means no filter. Each request records the type it was sent
     * with here.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.photo_album);
        // This screen requests 20 items per page instead of the default page size from the base
        // class.
        page_size = "20";

        gv_img = (GridView) pl_main.getPullableView();
        imgAdapter = new SimpleImgAdapter(this);
        imgAdapter.setColume(4);
        gv_img.setAdapter(imgAdapter);

        rg_check.setOnCheckedChangeListener(this);

        // The first load uses type 0, which leaves out the "type" parameter.
        getPictures(0);

        pl_main.setOnPullListener(this);

        gv_img.setOnItemClickListener(this);

    }

    // 获取相册图片列表
    private void getPictures(int type) {
        this.type = type;
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        // The album id is read as a String extra, not an int.
        map.put("cid", getIntent().getStringExtra("id"));
        // For example, type 7 sends "type"="7", while type 0 sends no "type" key at all.
        if (type > 0) {
            map.put("type", String.valueOf(type));
        }
        map.put("page_num", String.valueOf(page_num));
        map.put("page_size", page_size);

        Type listType = new TypeToken<BaseBean<ArrayList<Picture>>>() {
        }.getType();

        Http.getInstance().get(true, HttpConstant.getPictures, map, listType, HttpConstant.getPictures, handler);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void httpResSuccess(String sign, Bundle bundle) {
        pl_main.refreshFinish(PullToRefreshLayout.SUCCEED);
        pl_main.loadmoreFinish(PullToRefreshLayout.SUCCEED);

        if (sign.equals(HttpConstant.getPictures)) {
            ArrayList<Picture> pictures = (ArrayList<Picture>) bundle.getSerializable("D");
            ArrayList<Image> images = new ArrayList<Image>();
            // When "D" holds no list, the grid stays as it is and isClear keeps its value.
            if (pictures != null) {
                for (Picture picture : pictures) {
                    Image image = new Image(picture.getImg_url(), false);
                    images.add(image);
                }
                // isClear tells the helper whether this page replaces the grid or is added to it.
                // It is cleared afterwards so later pages are added.
                AdapterUtil.setAdapterList(images, imgAdapter, isClear);
                isClear = false;
            }
        }

    }

    @Override
    protected void httpResFail(String sign, Bundle bundle) {
        pl_main.refreshFinish(PullToRefreshLayout.SUCCEED);
        pl_main.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        // A failed load-more gives its page back, so the next load-more asks for it again.
        if (page_num > 1) {
            page_num--;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // Each known button sets a filter code and then restarts through onRefresh, which resets
        // paging and clears the grid. Unknown ids change nothing.
        switch (checkedId) {
            case R.id.rb_all:
                type = 0;
                onRefresh(pl_main);
                break;
            case R.id.rb_environment:
                type = 7;
                onRefresh(pl_main);
                break;
            case R.id.rb_teacher:
                type = 8;
                onRefresh(pl_main);
                break;
            case R.id.rb_venues:
                type = 9;
                onRefresh(pl_main);
                break;

            default:
                break;
        }

    }


    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        page_num = 1;
        isClear = true;
        getPictures(type);
    }


    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Load-more keeps the current filter and asks for the next page. httpResFail rolls the
        // page back if the request fails.
        page_num++;
        getPictures(type);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent intent = new Intent(this, ImageActivity.class);
        ArrayList<String> urls = new ArrayList<String>();
        // The URL list is built from every image the adapter currently holds, so the tapped
        // position lines up with the full grid.
        for (Image image : imgAdapter.getList()) {
            urls.add(image.getPath());
        }

        intent.putExtra("urls", urls);
        intent.putExtra("position", position);
        startAc(intent);
    }
}
