/*
 * Lets the user write a text comment and, for the "yoga" variant, attach images before sending it.
 * The image grid is backed by a list of paths that ends with a null placeholder, and each branch
 * of onActivityResult rebuilds the list so the null stays last. Tapping the add button opens
 * ImgPop. Its callBack requests camera and storage permissions and then starts the picker. The
 * confirm button builds the request in right(), and a success callback closes the screen with
 * RESULT_OK.
 */
package com.evvavo.china.activity.venues;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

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
public class EditCommentAc extends BaseViewAc implements View.OnClickListener, PopListen {

    @FindView
    private LinearLayout ll_top;
    @FindView
    private EditText et_content;
    @FindView
    private CheckBox cb_anonymous;
    @FindView
    private GridView gv_img;
    private GetImageAdapter imageAdapter;
    /**
     * Image paths or content URIs in the order they were picked. The last element is the null
     * placeholder added in onCreate, which right() and getPhoto() skip.
     */
    private ArrayList<String> list = new ArrayList<>();
    private ImgPop imgPop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        if (getIntent().hasExtra("title")) {
            setTitle(getIntent().getStringExtra("title"));
        }
        setRightText(R.string.btn_confirm);
        // A "yoga" extra clears the hint, and otherwise a default prompt is used. A "hint" extra
        // is checked afterwards, so it overrides either one.
        if (getIntent().hasExtra("yoga")) {
            et_content.setHint("");
        } else {
            et_content.setHint("请写下您的评论");
        }
        if (getIntent().hasExtra("hint")) {
            et_content.setHint(getIntent().getStringExtra("hint"));
        }

        // The anonymous checkbox stays hidden, so the user cannot change the is_hidden value sent
        // in right().
        cb_anonymous.setVisibility(View.GONE);
        ll_top.setVisibility(View.GONE);
        // With noImg true the whole bottom image area is hidden. A missing extra or a false value
        // leaves it shown.
        if (getIntent().hasExtra("noImg")) {
            if (getIntent().getBooleanExtra("noImg", false)) {
                findViewById(R.id.ll_bottom).setVisibility(View.GONE);
            }
        }
        // Seeds the placeholder before the adapter receives the list.
        list.add(null);
        imageAdapter = new GetImageAdapter(this);
        imageAdapter.setOnClickListener(this);
        imageAdapter.setList(list);
        gv_img.setAdapter(imageAdapter);
        imgPop = new ImgPop(this, this);
    }

    @Override
    public void right(View view) {
        // LinkedHashMap keeps the request parameters in insertion order.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("user_id", UserPre.getInstance().getMid());
        map.put("content", et_content.getText().toString());
        map.put("is_hidden", cb_anonymous.isChecked() ? "1" : "0");
        // The yoga path uploads the text plus each picked image and returns early, so target_id
        // and type are sent only on the plain comment path.
        if (getIntent().hasExtra("yoga")) {
            HashMap<String, File> files = new HashMap<>();
            // Starting at 1 and reading i - 1 covers every entry except the trailing null: for [a,
            // b, null] it sends a as file1 and b as file2. Entries starting with "content" are
            // resolved through Tools.getFileByUrl, and any other entry is taken as a file path.
            for (int i = 1; i < list.size(); i++) {
                if (list.get(i - 1).startsWith("content")) {
                    Log.e("info", "path1=" + list.get(i - 1));
                    files.put("file" + i, Tools.getFileByUrl(this, Uri.parse(list.get(i - 1))));
                    Log.e("info", "path2=" + files.get("file" + i));
                } else {
                    files.put("file" + i, new File(list.get(i - 1)));
                }
            }
            Http.getInstance().sendFile(HttpConstant.recreation_add, map, files, Http.defaultType, handler);
            return;
        }
        // A missing target_id or type extra is sent as "0".
        map.put("target_id", getIntent().getIntExtra("target_id", 0) + "");
        map.put("type", getIntent().getIntExtra("type", 0) + "");
        Http.getInstance().post(true, HttpConstant.comment_add, map, Http.defaultType, HttpConstant.comment_add, handler);
    }

    @Override
    protected void httpResSuccess(String sign, Bundle bundle) {
        // Shows the server message under key "M" and returns RESULT_OK, whatever the request sign.
        showToast(bundle.getString("M"));
        finishAc(new Intent(), RESULT_OK);
    }

    @Override
    protected void httpResFail(String sign, Bundle bundle) {
        // A failure whose message ends with "成功" (success) is still treated as done and closes the
        // screen. Other failures leave it open.
        if (bundle.getString("M").endsWith("成功")) {
            finishAc(new Intent(), RESULT_OK);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the add button reacts, and the popup is anchored to it.
            case R.id.ibtn_add:
                imgPop.show(v);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // photo taken with the camera
                case 2130:
                    if (Tools.isNull(GetImageUtil.getInstance().saveBitmapFromCamera())) {
                        return;
                    }
                    // Inserting at size - 1 puts the new photo just before the placeholder, so [a,
                    // null] becomes [a, p, null]. Nothing is added when saving the camera bitmap
                    // gives an empty result.
                    list.add(list.size() - 1, GetImageUtil.getInstance().getPath());
                    imageAdapter.setList(list);
                    break;
                case 600:
                    // Drops the placeholder, appends the path, then re-adds the placeholder, which
                    // gives the same end state as the insert above.
                    list.remove(list.size() - 1);
                    list.add(GetImageUtil.getInstance().getPath());
                    list.add(null);
                    imageAdapter.setList(list);
                    break;
                // images picked from the local album
                case 2403:
                    Log.e("info", "size=" + LocalImageHelper.getInstance().getCheckedItems().size());
                    // The picker's checked items replace the whole list, so images deselected in
                    // the picker are dropped here too.
                    list.clear();
                    for (LocalImageHelper.LocalFile localFile : LocalImageHelper.getInstance().getCheckedItems()) {
                        list.add(localFile.getThumbnailUri());
                    }
                    list.add(null);
                    imageAdapter.setList(list);
                    break;

            }
        }
    }

    @Override
    public void dismiss(int position, int tag) {

    }

    @Override
    public void callBack(int position, int tag) {
        // The tag is kept on the grid so onRequestPermissionsResult can read it back after a
        // system permission dialog.
        gv_img.setTag(tag);
        checkCameraPermission(tag);
    }

    private void checkCameraPermission(int tag) {
        RxPermissions.getInstance(this).request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                // The picker starts only when the emitted result is true; otherwise nothing
                // happens.
                if (aBoolean) {
                    LocalImageHelper.init(App.getInstance());
                    getPhoto(tag);
                }
            }
        });
    }

    public void getPhoto(int tag) {
        // Refills the picker's checked items from the current list so the album opens with the
        // existing selection, which case 2403 later reads back.
        LocalImageHelper.getInstance().getCheckedItems().clear();
        for (String path : list) {
            if (path == null) {
                continue;
            }
            LocalImageHelper.LocalFile localFile = new LocalImageHelper.LocalFile();
            localFile.setThumbnailUri(path);
            Log.e("info", "s=" + path);
            LocalImageHelper.getInstance().getCheckedItems().add(localFile);
        }
        GetImageUtil.getInstance().getPhoto(tag);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 65552 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Reads the tag stored by callBack, so the grid tag must already be set when this
            // result arrives.
            int tag = (int) gv_img.getTag();
            getPhoto(tag);
        }
    }
}
