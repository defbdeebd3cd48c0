/*
 * Lets the user write a post, optionally pick a theme from a list fetched from the server, attach
 * images, and upload everything as one file request. onCreate starts the theme fetch and backs the
 * image grid with `list`, whose last entry is always a null slot. Popup picks arrive in callBack:
 * tag 1 sets the theme text, and any other tag asks for camera and storage permission and then
 * opens the picker. onActivityResult adds the chosen paths ahead of the null slot. httpResSuccess
 * routes responses by their sign: the theme list fills the popup, and a successful upload closes
 * the screen with RESULT_OK.
 */
package com.evvavo.china.activity.teacher;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;

import com.bm.yogainchina.R;
import com.bm.yogainchina.album.common.LocalImageHelper;
import com.google.gson.reflect.TypeToken;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.evvavo.china.App;
import com.evvavo.china.activity.base.BaseViewAc;
import com.evvavo.china.adapter.GetImageAdapter;
import com.evvavo.china.bean.BaseBean;
import com.evvavo.china.bean.Theme;
import com.evvavo.china.http.Http;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.image.util.GetImageUtil;
import com.evvavo.china.pop.ImgPop;
import com.evvavo.china.pop.PopListen;
import com.evvavo.china.pop.SimpleListPop;
import com.evvavo.china.util.Tools;
import com.evvavo.china.util.UserPre;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import rx.functions.Action1;

@SetContentView(R.layout.ac_column_edit)
public class ColumnEditAc extends BaseViewAc implements PopListen, View.OnClickListener {

    @FindView
    private EditText et_content;
    @FindView
    private GridView gv_img;
    @FindView
    private TextView tv_theme;
    /**
     * Holds the chosen image paths or content URIs, followed by one null entry. Every branch of
     * onActivityResult keeps that null as the last element, and right() skips it when it builds
     * the upload files.
     */
    private ArrayList<String> list = new ArrayList<String>();
    private GetImageAdapter imageAdapter;
    private SimpleListPop themePop;
    private ImgPop imgPop;
    /**
     * Stays null until the theme response arrives. getTheme and callBack both index or scan it.
     */
    private ArrayList<Theme> themes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("编辑发表");
        setRightText(R.string.btn_confirm);

        getThemes();

        // Seeds the grid with only the trailing null slot, before any image is chosen.
        list.add(null);
        imageAdapter = new GetImageAdapter(this);
        imageAdapter.setOnClickListener(this);
        imageAdapter.setMaxCount(3);
        imageAdapter.setList(list);
        gv_img.setAdapter(imageAdapter);

        // callBack treats the 1 passed here as the tag for theme picks. imgPop's callbacks take
        // the other branch.
        themePop = new SimpleListPop(this, 1, this, false);
        imgPop = new ImgPop(this, this);
    }

    // 选择话题
    public void theme(View v) {
        themePop.show(v);
    }


    /**
     * 获取话题列表
     */
    private void getThemes() {
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();

        // The TypeToken keeps the full generic envelope, so the response parses as a map of theme
        // lists. httpResSuccess reads that map from the bundle's "D" entry.
        Type type = new TypeToken<BaseBean<HashMap<String, ArrayList<Theme>>>>() {
        }.getType();

        Http.getInstance().get(true, HttpConstant.getThemes, map, type,
                HttpConstant.getThemes, handler);
    }

    @Override
    public void right(View v) {
        // Whitespace is trimmed before the 15-character check, so padding does not count. The
        // content sent at 107 is still the untrimmed text.
        if (et_content.getText().toString().trim().length() < 15) {
            showToast("请输入至少15字的内容");
            return;
        }

        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("user_id", UserPre.getInstance().getMid());
        map.put("content", et_content.getText().toString());
        // theme_id is sent only once a theme is chosen. The text is only ever set from `themes` in
        // callBack, so getTheme finds a match for it.
        if (tv_theme.getText().length() > 0) {
            map.put("theme_id", String.valueOf(getTheme(
                    tv_theme.getText().toString()).getTid()));
        }

        HashMap<String, File> files = new HashMap<String, File>();

        // The loop runs i from 1 to size-1 and reads i-1, which leaves out the trailing null. For
        // example, [a, b, null] gives file1=a and file2=b.
        for (int i = 1; i < list.size(); i++) {
            // Entries starting with "content" are URIs and are resolved to a File through
            // Tools.getFileByUrl. Any other entry is used as a plain path.
            if (list.get(i - 1).startsWith("content")) {
                files.put("file" + i,
                        Tools.getFileByUrl(this, Uri.parse(list.get(i - 1))));
            } else {
                files.put("file" + i, new File(list.get(i - 1)));
            }

        }

        Http.getInstance().sendFile(HttpConstant.teacher_add, map, files,
                Http.defaultType, handler);

    }

    @Override
    protected void httpResSuccess(String sign, Bundle bundle) {
        if (sign.equals(HttpConstant.getThemes)) {
            HashMap<String, ArrayList<Theme>> hashMap = (HashMap<String, ArrayList<Theme>>) bundle
                    .getSerializable("D");
            // The themes list and the popup change only when the response holds "themeList".
            if (hashMap.get("themeList") != null) {
                themes = hashMap.get("themeList");
                ArrayList<String> themeStr = new ArrayList<String>();
                for (Theme theme : themes) {
                    themeStr.add(theme.getTitle());
                }

                // The popup rows follow the order of `themes`, so the position in callBack indexes
                // `themes` directly.
                themePop.setadapter(new ArrayAdapter<String>(this,
                        R.layout.item_text, R.id.tv_text, themeStr));
            }
        } else if (sign.equals(HttpConstant.teacher_add)) {
            showToast("发布成功");
            finishAc(new Intent(), RESULT_OK);
        }
    }

    /**
     * Scans linearly by title and returns the first match. If no title matches, it returns null.
     */
    private Theme getTheme(String title) {

        for (Theme theme : themes) {
            if (title.equals(theme.getTitle())) {
                return theme;
            }
        }

        return null;
    }

    @Override
    protected void httpResFail(String sign, Bundle bundle) {
    }

    @Override
    public void dismiss(int position, int tag) {

    }

    @Override
    public void callBack(int position, int tag) {

        if (tag == 1) {
            tv_theme.setText(themes.get(position).getTitle());
        } else {
            // The tag is kept on the grid view because onRequestPermissionsResult receives no tag
            // and reads it back from here.
            gv_img.setTag(tag);
            checkCameraPermission(tag);

        }

    }

    /**
     * 检查相机及存储权限
     */
    private void checkCameraPermission(final int tag) {
        // RxPermissions emits a single Boolean that is true only when every requested permission
        // is granted. If it is false, nothing happens.
        RxPermissions.getInstance(this)
                .request(Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            // LocalImageHelper is set up before getPhoto, which uses its
                            // checked-item list.
                            LocalImageHelper.init(App.getInstance());
                            getPhoto(tag);

                        }

                    }
                });
    }

    private void getPhoto(int tag) {

        // The picker's checked items are reset and then refilled from the non-null entries of
        // `list`, so the picker opens with the current selection already ticked.
        LocalImageHelper.getInstance().getCheckedItems().clear();
        for (String string : list) {
            if (string != null) {
                LocalImageHelper.LocalFile file = new LocalImageHelper.LocalFile();
                file.setThumbnailUri(string);
                LocalImageHelper.getInstance().getCheckedItems().add(file);
            }
        }
        GetImageUtil.getInstance().getPhoto(tag);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 65552: // 打开相册权限
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Restores the tag saved at 177. Only the first grant result is checked.
                    int tag = (Integer) gv_img.getTag();
                    getPhoto(tag);
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results that are not OK are ignored, so a cancelled pick leaves `list` unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2130: // 拍照
                    if (!Tools.isNull(GetImageUtil.getInstance()
                            .saveBitmapFromCamera())) {
                        // Inserting at size-1 keeps the null last. For example, [a, null] becomes
                        // [a, photo, null].
                        list.add(list.size() - 1, GetImageUtil.getInstance()
                                .getPath());
                        imageAdapter.setList(list);
                    }
                    break;

                case 600: // 获取到相册的图片
                    // Removes the trailing null, appends the path, and then adds the null back.
                    list.remove(list.size() - 1);
                    list.add(GetImageUtil.getInstance().getPath());
                    list.add(null);
                    imageAdapter.setList(list);
                    break;

                case 2403: // 多选图片返回
                    // The whole list is replaced with the picker's checked items. Because getPhoto
                    // seeded those items, earlier picks stay only if they are still checked.
                    list.clear();
                    for (LocalImageHelper.LocalFile file : LocalImageHelper
                            .getInstance().getCheckedItems()) {
                        list.add(file.getThumbnailUri());

                    }
                    list.add(null);
                    imageAdapter.setList(list);
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public void onClick(View v) {

        // Only the add button inside the grid opens the image-source popup.
        switch (v.getId()) {
            case R.id.ibtn_add:
                imgPop.show(v);
                break;
            default:
                break;
        }

    }
}
