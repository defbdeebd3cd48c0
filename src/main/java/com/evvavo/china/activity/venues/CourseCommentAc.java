/*
 * Collects a star rating, review text, an anonymity flag and photos, then uploads them with the
 * comment in one multipart request. list holds the chosen image paths or content URIs and always
 * ends in a null slot that the adapter shows as the add cell. Tapping that cell opens ImgPop. Its
 * callBack asks for camera and storage permission, seeds the picker with the current images and
 * starts GetImageUtil, whose results come back in onActivityResult and rebuild list. A successful
 * upload closes the screen with RESULT_OK.
 */
package com.evvavo.china.activity.venues;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RatingBar;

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
import com.evvavo.china.util.UserPre;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import rx.functions.Action1;

@SetContentView(R.layout.ac_comment)
public class CourseCommentAc extends BaseViewAc implements View.OnClickListener, PopListen {
    @FindView
    private RatingBar rb_star;
    @FindView
    private EditText et_content;
    @FindView
    private CheckBox cb_anonymous;
    @FindView
    private GridView gv_img;

    private GetImageAdapter imageAdapter;

    /**
     * Chosen images in order, followed by a single null that stands for the add cell.
     */
    private ArrayList<String> list = new ArrayList<>();

    private ImgPop imgPop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.comments);
        setRightText(R.string.btn_confirm);
        // Makes the bar take touches so the user can set the rating.
        rb_star.setIsIndicator(false);
        list.add(null);
        imageAdapter = new GetImageAdapter(this);
        imageAdapter.setOnClickListener(this);
        imageAdapter.setList(list);
        gv_img.setAdapter(imageAdapter);
        imgPop = new ImgPop(this, this);
    }

    @Override
    public void right(View view) {
        // A comment under 15 characters is refused with a toast, and nothing is sent.
        if (et_content.getText().length() < 15) {
            showToast("请至少输入15字评论");
        } else {
            // 提交评论
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            params.put("user_id", UserPre.getInstance().getMid());
            // target_id and type come from int extras and default to 0 when absent.
            params.put("target_id", String.valueOf(getIntent().getIntExtra("target_id", 0)));
            params.put("type", String.valueOf(getIntent().getIntExtra("type", 0)));
            params.put("content", et_content.getText().toString());
            params.put("star", String.valueOf(rb_star.getProgress()));
            params.put("is_hidden", (cb_anonymous.isChecked()) ? "1" : "0");

            HashMap<String, File> files = new HashMap<>();
            for (int i = 1; i < list.size(); i++) {
                // Content URIs are resolved to a File through Tools.getFileByUrl; any other entry
                // is treated as a file path.
                if (list.get(i - 1).startsWith("content")) {
                    files.put("file" + i, Tools.getFileByUrl(this, Uri.parse(list.get(i - 1))));
                } else {
                    files.put("file" + i, new File(list.get(i - 1)));
                }
            }

            Http.getInstance()
                    .sendFile(HttpConstant.comment_add, params, files, Http.defaultType, handler);
        }
    }

    @Override
    protected void httpResSuccess(String sign, Bundle bundle) {
        // Shows the server's message from the "M" entry and hands RESULT_OK back to the caller.
        showToast(bundle.getString("M"));
        finishAc(new Intent(), RESULT_OK);
    }

    @Override
    protected void httpResFail(String sign, Bundle bundle) {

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
    public void dismiss(int position, int tag) {

    }

    @Override
    public void callBack(int position, int tag) {
        // The tag is kept on the grid so onRequestPermissionsResult can read it back after a
        // system permission prompt.
        gv_img.setTag(tag);
        checkCameraPermission(tag);

    }

    // 检查权限
    private void checkCameraPermission(final int tag) {
        // RxPermissions emits true only when all three permissions are granted; the image helper
        // is initialised before the picker is opened.
        RxPermissions.getInstance(this)
                .request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            LocalImageHelper.init(App.getInstance());
                            getPhoto(tag);
                        }
                    }
                });
    }

    // 获取照片
    public void getPhoto(int tag) {
        // Rebuilds the picker's checked set from list, skipping the null add slot, so images
        // already chosen show as selected.
        LocalImageHelper.getInstance().getCheckedItems().clear();
        for (String s : list) {
            if (s != null) {
                LocalImageHelper.LocalFile file = new LocalImageHelper.LocalFile();
                file.setThumbnailUri(s);
                LocalImageHelper.getInstance().getCheckedItems().add(file);
            }
        }
        GetImageUtil.getInstance().getPhoto(tag);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        // Only this request code, with its first permission granted, reopens the picker, using the
        // tag that callBack stored.
        if (requestCode == 65552 && grantResults.length > 0 && grantResults[0]
                == PackageManager.PERMISSION_GRANTED) {
            int tag = (int) gv_img.getTag();
            getPhoto(tag);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2130:
                    if (!Tools.isNull(GetImageUtil.getInstance().saveBitmapFromCamera())) {
                        // A saved camera shot is inserted before the trailing null, which keeps
                        // the add cell last.
                        list.add(list.size() - 1, GetImageUtil.getInstance().getPath());
                        imageAdapter.setList(list);
                    }
                    break;
                case 600:
                    // Swaps the trailing null for the new path and then appends a fresh null.
                    list.remove(list.size() - 1);
                    list.add(GetImageUtil.getInstance().getPath());
                    list.add(null);
                    imageAdapter.setList(list);
                    break;
                case 2403:
                    // The picker's checked set replaces the whole list, because getPhoto seeded it
                    // with the current images; a new null then closes the list.
                    list.clear();
                    for (LocalImageHelper.LocalFile file : LocalImageHelper.getInstance()
                            .getCheckedItems()) {
                        list.add(file.getThumbnailUri());
                    }
                    list.add(null);
                    imageAdapter.setList(list);
                    break;
            }
        }
    }
}
