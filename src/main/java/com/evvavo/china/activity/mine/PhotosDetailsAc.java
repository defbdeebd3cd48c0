/*
 * Shows one album's photos in a four-column pull-to-refresh grid. For the album's owner, it also
 * allows photos to be selected, then deleted or made the cover. The album id and owner id come
 * from the launching intent's "id" and "user_id" extras. Photos gather in list, and a parallel
 * Image list is rebuilt for the adapter after each page. Selection is read back by index, so
 * positions in list and in the adapter must line up. httpResSuccess dispatches replies by sign:
 * photo loads fill the grid, a delete reloads from page 1, and a cover change leaves edit mode.
 */
package com.evvavo.china.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;

import com.bm.yogainchina.R;
import com.google.gson.reflect.TypeToken;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.evvavo.china.activity.ImageActivity;
import com.evvavo.china.activity.base.BaseViewAc;
import com.evvavo.china.adapter.BaseAdapter;
import com.evvavo.china.adapter.SimpleImgAdapter;
import com.evvavo.china.bean.BaseBean;
import com.evvavo.china.bean.Image;
import com.evvavo.china.bean.Photo;
import com.evvavo.china.http.Http;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.util.UserPre;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 相册详情
 */
@SetContentView(R.layout.ac_photo_detail)
public class PhotosDetailsAc extends BaseViewAc implements PullToRefreshLayout.OnPullListener, AdapterView.OnItemClickListener {
    @FindView
    private PullToRefreshLayout pl_main;
    /**
     * Taken from the pull layout's pullable view in onCreate, not injected.
     */
    private GridView gv;
    private SimpleImgAdapter imgAdapter;
    /**
     * Holds every Photo loaded across pages. Item i of the adapter is built from list item i,
     * which lets getDelPid and onItemClick map grid positions back to photos.
     */
    private ArrayList<Photo> list = new ArrayList<>();
    @FindView
    private LinearLayout ll_bottom;
    @FindView
    private FloatingActionButton fab_add;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.album_details);
        // The "user_id" extra is compared with the logged-in member id. The owner gets an edit
        // action in the title bar, and anyone else loses the add button.
        if (getIntent().getStringExtra("user_id").equals(UserPre.getInstance().getMid())) {
            setRightText(R.string.edit);
        } else {
            fab_add.setVisibility(View.GONE);
        }
        gv = (GridView) pl_main.getPullableView();
        imgAdapter = new SimpleImgAdapter(this);
        imgAdapter.setColume(4);
        gv.setAdapter(imgAdapter);
        gv.setOnItemClickListener(this);
        pl_main.setOnPullListener(this);
        getPhotos(true);
    }

    /**
     * 获取相册照片列表
     *
     * @param isShow
     */
    private void getPhotos(boolean isShow) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("album_id", getIntent().getIntExtra("id", 0) + "");
        params.put("page_size", page_size);
        params.put("page_num", page_num + "");
        Type type = new TypeToken<BaseBean<ArrayList<Photo>>>() {
        }.getType();
        // Each load sets the adapter's first flag to true, and right() sets it to false before
        // toggling edit mode.
        imgAdapter.setFirst(true);
        Http.getInstance().post(isShow, HttpConstant.getPhotos, params, type, handler);
    }

    @Override
    public void right(View view) {
        imgAdapter.setFirst(false);
        // The add button's visibility doubles as the mode flag, where visible means not editing.
        // Entering edit mode shows the bottom bar. Leaving it restores the button and clears every
        // check through setCheck(true, 0).
        if (fab_add.isShown()) {
            fab_add.setVisibility(View.GONE);
            ll_bottom.setVisibility(View.VISIBLE);
            imgAdapter.setEidt(true);
        } else {
            fab_add.setVisibility(View.VISIBLE);
            ll_bottom.setVisibility(View.GONE);
            imgAdapter.setEidt(false);
            setCheck(true, 0);
        }
    }

    /**
     * 添加照片
     *
     * @param view
     */
    public void add(View view) {
        Intent intent = new Intent(this, AddPhotoAC.class);
        intent.putExtra("id", getIntent().getIntExtra("id", 0));
        // onActivityResult does not look at the request code, so any child that returns RESULT_OK
        // triggers a reload.
        startAc(intent, 65552);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // Reloads from page 1 with the list cleared, so newly added photos appear.
            onRefresh(pl_main);
        }
    }

    /**
     * 设置封面
     *
     * @param view
     */
    public void setCover(View view) {
        // getDelPid joins the checked ids with a trailing comma. For example, ids 12 and 15 give
        // "12,15,". split drops the trailing empty piece, so "12", the first selected photo,
        // becomes the cover.
        if (getDelPid().length() > 0) {
            if (getDelPid().split(",").length > 0) {
                LinkedHashMap<String, String> params = new LinkedHashMap<>();
                params.put("aid", getIntent().getIntExtra("id", 0) + "");
                params.put("photo_id", getDelPid().split(",")[0]);
                Http.getInstance().post(true, HttpConstant.album_edit, params, Http.defaultType, handler);
            }
        } else {
            showToast("请至少选择一张图片");
        }
    }

    /**
     * 删除照片
     *
     * @param view
     */
    public void delete(View view) {
        if (getDelPid().length() > 0) {
            delete();
        } else {
            showToast("请选择至少一张图片删除");
        }
    }

    /**
     * 批量删除照片
     */
    private void delete() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // The ids go to the server as one string, trailing comma included, such as "12,15,".
        params.put("pid", getDelPid());
        params.put("album_id", getIntent().getIntExtra("id", 0) + "");
        Http.getInstance().post(true, HttpConstant.photo_delete, params, Http.defaultType, handler);
    }

    /**
     * 获取选中的照片id
     *
     * @return
     */
    private String getDelPid() {
        // Walks the adapter items by index and reads the pid from list at the same index, so the
        // two must stay the same length and order.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < imgAdapter.getCount(); i++) {
            if (imgAdapter.getItem(i).isChecked()) {
                sb.append(list.get(i).getPid()).append(",");
            }
        }
        return sb.toString();
    }

    @Override
    protected void httpResSuccess(String sign, Bundle bundle) {
        pl_main.loadmoreFinish(0);
        pl_main.refreshFinish(0);
        if (sign.equals(HttpConstant.getPhotos)) {
            ArrayList<Photo> temp = (ArrayList<Photo>) bundle.getSerializable("D");
            ArrayList<Image> img = new ArrayList<>();
            // A refresh clears the gathered photos before this page is appended.
            if (isClear) {
                list.clear();
                isClear = false;
            }
            if (temp != null) {
                list.addAll(temp);
            }
            // The adapter gets a new Image list covering every loaded page, not just the new one.
            for (Photo photo : list) {
                img.add(new Image(photo.getPath(), true));
            }
            imgAdapter.setList(img);
            // Pull-up stays on only if this page brought at least 7 photos. A null page turns it
            // off.
            pl_main.setPullUpEnable(temp != null && temp.size() >= 7);
        } else if (sign.equals(HttpConstant.photo_delete)) {
            // Marks the result OK so the caller can see the album changed, then reloads from page
            // 1.
            setResult(RESULT_OK);
            onRefresh(pl_main);
        } else if (sign.equals(HttpConstant.album_edit)) {
            setResult(RESULT_OK);
            // Edit mode is on here, so the add button is hidden and right() takes its exit branch.
            // That hides the bottom bar and clears all checks.
            right(gv);
        }
    }

    @Override
    protected void httpResFail(String sign, Bundle bundle) {
        pl_main.loadmoreFinish(0);
        pl_main.refreshFinish(0);
        // A failed load-more is asked for again on the next pull-up.
        if (sign.equals(HttpConstant.getPhotos) && page_num > 1)
            page_num--;
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        isClear = true;
        page_num = 1;
        getPhotos(true);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        page_num++;
        getPhotos(true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The bottom bar shows only in the owner's edit mode, where a tap toggles selection.
        // Otherwise the tap opens the full-size viewer at this position.
        if (ll_bottom.isShown()) {
            // In edit mode a tap flips the checked state of that cell only.
            setCheck(false, position);
        }else {
            Intent intent = new Intent(this, ImageActivity.class);
            ArrayList<String> urls = new ArrayList<>();
            for (Photo photo : list)
                urls.add(photo.getPath());
            intent.putExtra("urls", urls);
            // Grid positions and urls share list order, so the viewer opens on the tapped photo.
            intent.putExtra("position", position);
            startAc(intent);
        }
    }

    /**
     * The parameter isClear hides the inherited field of the same name. When true, every image is
     * unchecked. When false, only the image at index is flipped.
     */
    private void setCheck(boolean isClear, int index) {
        if (isClear) {
            for (Image image : imgAdapter.getList()) {
                image.setChecked(false);
            }
        } else {
            imgAdapter.getItem(index).setChecked(!imgAdapter.getItem(index).isChecked());
        }
        // child views are indexed from the first visible cell; cell 0 (clearing) may be scrolled off
        View child = gv.getChildAt(index - gv.getFirstVisiblePosition());
        // The child is null when the cell is scrolled off screen, and then no redraw happens.
        if (child != null)
            imgAdapter.updateItem(child, index);
    }

}
