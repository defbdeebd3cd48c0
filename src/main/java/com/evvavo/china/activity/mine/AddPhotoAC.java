/*
 * Collects photos into a grid and uploads them in one multipart request to the album whose id
 * comes in the "id" extra. The list keeps a null as its last entry to stand for the add cell, and
 * each change puts new photos before it. Tapping ibtn_add opens ImgPop. Its callBack asks for
 * camera and storage permission, then getPhoto starts the picker. The picked paths come back
 * through onActivityResult. Tapping confirm calls add, and the server reply lands in
 * httpResSuccess or httpResFail.
 */
package com.evvavo.china.activity.mine;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;

import com.bm.yogainchina.R;
import com.bm.yogainchina.album.common.LocalImageHelper;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.evvavo.china.App;
import com.evvavo.china.activity.base.BaseViewAc;
import com.evvavo.china.adapter.GetImageAdapter;
import com.evvavo.china.http.Http;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.image.util.GetImageUtil;
import com.evvavo.china.pop.ImgPop;
import com.evvavo.china.pop.PopListen;
import com.evvavo.china.util.Tools;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import rx.functions.Action1;

@SetContentView(R.layout.ac_add_photo)
public class AddPhotoAC extends BaseViewAc implements AdapterView.OnItemClickListener, View.OnClickListener, PopListen {
    @FindView
    private GridView gv_img;
    private GetImageAdapter imageAdapter;
    /**
     * Holds file paths or content URIs of the chosen photos plus the trailing null. The adapter
     * gets this same list through setList, and getPhoto copies its entries into LocalImageHelper.
     */
    ArrayList<String> list = new ArrayList<String>();
    private ImgPop imgPop;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.add_photos);
        setRightText(R.string.btn_confirm);
        imageAdapter = new GetImageAdapter(this);
        // The adapter passes clicks on its add button to onClick here, which opens the picker
        // popup.
        imageAdapter.setOnClickListener(this);
        imageAdapter.setColumn(3);
        gv_img.setAdapter(imageAdapter);
        // trailing null is the "add" placeholder cell
        list.add(null);
        imageAdapter.setList(list);
        // Passing this as the PopListen makes ImgPop report the chosen source back through
        // callBack.
        imgPop = new ImgPop(this, this);
        gv_img.setOnItemClickListener(this);
    }

    private void add() {
        // A size of 1 or less means only the null add cell is there, so a toast is shown and
        // nothing is sent.
        if (list.isEmpty() || list.size() <= 1) {
            showToast("请至少添加一张照片");
        } else {
            // Removes the null add cell so the loop below only sees real photos; httpResFail puts
            // it back.
            list.remove(list.size() - 1);
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            params.put("album_id", String.valueOf(getIntent().getIntExtra("id", 0)));
            HashMap<String, File> fileHashMap = new HashMap<String, File>();

            // Parts are numbered from 1. For example, [a, b] after removal gives file1=a and
            // file2=b.
            for (int i = 1; i < list.size() + 1; i++) {
                // Content URIs are turned into a File through Tools.getFileByUrl; any other entry
                // is taken as a file system path.
                if (list.get(i - 1).startsWith("content")) {
                    fileHashMap.put("file" + i, Tools.getFileByUrl(this, Uri.parse(list.get(i - 1))));
                } else {
                    fileHashMap.put("file" + i, new File(list.get(i - 1)));
                }
            }
            // The reply is routed through handler to httpResSuccess or httpResFail with the
            // photo_add sign.
            Http.getInstance().sendFile(HttpConstant.photo_add, params, fileHashMap, Http.defaultType, handler);
        }

    }


    @Override
    public void right(View v) {
        add();
    }

    public void confirm(View v) {

    }

    @Override
    protected void httpResSuccess(String sign, Bundle responseBody) {
        // Finishing with RESULT_OK lets the screen that opened this one know the upload worked.
        if (sign.equals(HttpConstant.photo_add)) {
            finishAc(new Intent(), Activity.RESULT_OK);
        }
    }

    @Override
    protected void httpResFail(String sign, Bundle responseBody) {
        // add() took the add cell off before sending; it comes back so a retry sends every photo.
        if (sign.equals(HttpConstant.photo_add)) {
            list.add(null);
            imageAdapter.setList(list);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed pick changes nothing.
        if (resultCode == Activity.RESULT_OK)
            switch (requestCode) {
                case 2130: // camera
                    // Inserting at size-1 keeps the add cell last. For example, [a, null] becomes
                    // [a, cam, null].
                    if (!Tools.isNull(GetImageUtil.getInstance().saveBitmapFromCamera())) {
                        list.add(list.size() - 1, GetImageUtil.getInstance().getPath());
                        imageAdapter.setList(list);
                    }

                    break;
                case 600: // single picture
                    // Takes off the add cell, appends the picked path, then adds the cell back at
                    // the end.
                    list.remove(list.size() - 1);
                    list.add(GetImageUtil.getInstance().getPath());
                    list.add(null);
                    imageAdapter.setList(list);
                    break;
                case 2403: // album selection
                    // Replaces the whole list with the helper's checked items. getPhoto filled
                    // that set from the current list before the picker opened.
                    list.clear();
                    for (LocalImageHelper.LocalFile item : LocalImageHelper.getInstance().getCheckedItems())
                        list.add(item.getThumbnailUri());
                    list.add(null);
                    imageAdapter.setList(list);
                    break;
            }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only cells before the last one remove a photo. With three cells, positions 0 and 1
        // remove an entry and position 2, the add cell, does nothing.
        if (position < parent.getAdapter().getCount() - 1) {
            list.remove(position);
            imageAdapter.setList(list);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_add:
                imgPop.show(v);
                break;
        }
    }

    @Override
    public void dismiss(int position, int clickType) {

    }

    @Override
    public void callBack(int position, int clickType) {
        // Stores the chosen source on the grid so onRequestPermissionsResult can read it back
        // later.
        gv_img.setTag(clickType);
        checkCameraPermission(clickType);

    }


    private void checkCameraPermission(final int clickType) {

        // All three permissions are asked for together. The subscriber goes on only when they are
        // granted, and a denial leaves the screen as it was.
        RxPermissions.getInstance(this).request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            // LocalImageHelper is set up with the application context before
                            // getPhoto calls its getInstance.
                            LocalImageHelper.init(App.getInstance());
                            getPhoto(clickType);
                        }

                    }
                });
    }


    /**
     * Clears the helper's checked items and refills them with every non-null entry of list, so the
     * picker starts from the current photos. It then asks GetImageUtil to start the picker for the
     * given type.
     */
    public void getPhoto(int type) {
        LocalImageHelper.getInstance().getCheckedItems().clear();
        for (String item : list)
            if (item != null) {
                LocalImageHelper.LocalFile file = new LocalImageHelper.LocalFile();
                file.setThumbnailUri(item);
                LocalImageHelper.getInstance().getCheckedItems().add(file);
            }
        GetImageUtil.getInstance().getPhoto(type);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 65552 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Reads back the type that callBack stored on the grid, so callBack must run before
            // this.
            int type = (int) gv_img.getTag();
            getPhoto(type);
        }

    }


}
