/*
 * Shows a user's photo albums in a pull-to-refresh grid and, when that user is the signed-in one,
 * lets them add, rename and delete albums. The user id comes from the launching intent's user_id
 * extra, which must be present because several paths call equals on it. A long press stores the
 * grid position as the grid's tag and opens a two-entry menu. Renaming and adding share one input
 * dialog, told apart by isEdit. Every successful add, rename or delete, and any RESULT_OK from the
 * album details screen, reloads the list from page 1.
 */
package com.evvavo.china.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;

import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;

import com.bm.yogainchina.R;
import com.google.gson.reflect.TypeToken;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.evvavo.china.activity.base.BaseViewAc;
import com.evvavo.china.adapter.MyPhotosAdapter;
import com.evvavo.china.bean.Album;
import com.evvavo.china.bean.BaseBean;
import com.evvavo.china.http.Http;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.pop.InputDialog;
import com.evvavo.china.pop.ListDialog;
import com.evvavo.china.util.AdapterUtil;
import com.evvavo.china.util.UserPre;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 我的相册列表
 *
 */
@SetContentView(R.layout.ac_gridview)
public class MyPhotosAc extends BaseViewAc implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, PullToRefreshLayout.OnPullListener {

    @FindView
    private PullToRefreshLayout pl_main;

    private GridView gv;

    private MyPhotosAdapter adapter;

    /**
     * Menu entries in order; the menu handler treats index 0 as rename and any other index as
     * delete.
     */
    String[] data = new String[]{"编辑相册", "删除相册"};

    private ListDialog ld;

    private InputDialog inputDialog;

    /**
     * True when the input dialog was opened from the menu to rename, and false when it was opened
     * by the + action to add; the confirm handler reads it.
     */
    private boolean isEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only the owner's own albums get the + action and, through the same check in
        // onItemLongClick, the long-press menu; anyone else's albums get the teacher album title.
        if (getIntent().getStringExtra("user_id").equals(UserPre.getInstance().getMid())) {
            setRightText("+");
            setTitle(R.string.my_photo_album);
        } else {
            setTitle("教师相册");
        }

        gv = (GridView) pl_main.getPullableView();
        adapter = new MyPhotosAdapter(this);
        gv.setAdapter(adapter);
        gv.setOnItemClickListener(this);
        gv.setOnItemLongClickListener(this);
        pl_main.setOnPullListener(this);
        getAlbums();
    }

    @Override
    protected void onResume() {
        // Both dialogs are rebuilt on every resume, and they must exist before right or a long
        // press uses them.
        inputDialog = new InputDialog(this, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.btn_confirm) {

                    if (isEdit) {
                        edit();
                    } else {
                        add();
                    }
                }
                // Any button, confirm or not, clears the typed text and closes the dialog, so the
                // next open starts empty.
                inputDialog.clearContent();
                inputDialog.dismiss();
            }
        });

        ld = new ListDialog(this, new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    isEdit = true;
                    // The hint and input type are set after show, on the same et_money field that
                    // the + action sets up.
                    inputDialog.show("确认", "取消");
                    EditText et = inputDialog.findViewById(R.id.et_money);
                    et.setHint("请输入相册名称");
                    et.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    // Delete is sent straight from the menu choice, using the position saved on
                    // the grid's tag.
                    delete();
                }

                ld.dismiss();
            }
        });

        super.onResume();
    }

    /**
     * 编辑相册
     */
    private void edit() {
        // The tag was set by onItemLongClick and holds the grid position of the long-pressed
        // album.
        int position = (int) gv.getTag();
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("album_name", inputDialog.getContent());
        params.put("aid", String.valueOf(adapter.getItem(position).getAid()));
        Http.getInstance().post(true, HttpConstant.album_edit, params, Http.defaultType, handler);
    }

    /**
     * 删除相册
     */
    private void delete() {
        int position = (int) gv.getTag();
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // Delete sends the album id under album_id, while rename sends it under aid.
        params.put("album_id", String.valueOf(adapter.getItem(position).getAid()));
        Http.getInstance().post(true, HttpConstant.album_delete, params, Http.defaultType, handler);
    }

    /**
     * 新增相册
     */
    private void add() {
        String user_id = getIntent().getStringExtra("user_id");
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("user_id", user_id);
        params.put("album_name", inputDialog.getContent());
        Http.getInstance().post(true, HttpConstant.album_add, params, Http.defaultType, handler);
    }

    /**
     * 获取相册列表
     */
    private void getAlbums() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("user_id", getIntent().getStringExtra("user_id"));
        params.put("page_num", String.valueOf(page_num));
        params.put("page_size", page_size);
        Type type = new TypeToken<BaseBean<ArrayList<Album>>>() {
        }.getType();
        Http.getInstance().post(true, HttpConstant.getAlbums, params, type, handler);
    }

    @Override
    public void right(View view) {
        isEdit = false;
        inputDialog.show("确认", "取消");
        EditText et = inputDialog.findViewById(R.id.et_money);
        et.setHint("请输入相册名称");
        et.setInputType(InputType.TYPE_CLASS_TEXT);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void httpResSuccess(String sign, Bundle bundle) {
        pl_main.refreshFinish(0);
        pl_main.loadmoreFinish(0);
        // Any change to the albums reloads from page 1 rather than patching the grid, so the shown
        // list matches the server's.
        if (sign.equals(HttpConstant.album_add) || sign.equals(HttpConstant.album_edit) || sign.equals(HttpConstant.album_delete)) {
            onRefresh(pl_main);
        } else if (sign.equals(HttpConstant.getAlbums)) {
            ArrayList<Album> temp = (ArrayList<Album>) bundle.getSerializable("D");
            AdapterUtil.setAdapterList(temp, adapter, isClear);
            isClear = false;
        }
    }

    @Override
    protected void httpResFail(String sign, Bundle bundle) {
        pl_main.refreshFinish(0);
        pl_main.loadmoreFinish(0);
        // A failed load-more is asked for again on the next pull-up.
        if (sign.equals(HttpConstant.getAlbums) && page_num > 1)
            page_num--;
        // A failed refresh leaves the shown albums, so the next page appends to them.
        if (sign.equals(HttpConstant.getAlbums))
            isClear = false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, PhotosDetailsAc.class);
        intent.putExtra("id", adapter.getItem(position).getAid());
        intent.putExtra("user_id", getIntent().getStringExtra("user_id"));
        // Opened for a result so that onActivityResult can reload when the details screen reports
        // RESULT_OK.
        startAc(intent, 0x10010);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            onRefresh(pl_main);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        if (getIntent().getStringExtra("user_id").equals(UserPre.getInstance().getMid())) {
            ld.show(new ArrayAdapter<>(this, R.layout.item_text, R.id.tv_text, data));
            // The tag is stored after the menu is shown but before any entry can be picked, so
            // edit and delete read this position.
            gv.setTag(position);
        }

        // Returning true consumes the long press even for other users, so the normal item click
        // does not also open the album.
        return true;
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // isClear marks the coming page 1 as a replacement for the shown albums rather than an
        // addition.
        isClear = true;
        page_num = 1;
        getAlbums();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // isClear is left as it is. It relies on the last reply, loaded or failed, having set it
        // to false so this page appends.
        page_num++;
        getAlbums();
    }
}
