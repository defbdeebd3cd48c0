package com.evvavo.china.activity.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import cn.zy.inject.ViewInject;

import com.evvavo.china.util.ActivityManager;

/**
 * A screen without a title bar. Shows the layout of its @SetContentView and fills its @FindView
 * fields. Its handler takes the replies of Http: message 2 shows the progress dialog, 1 hides it
 * and calls httpResSuccess, anything else hides it, shows "M" and calls httpResFail. The sign is
 * msg.obj.
 */
public class BaseAc extends Activity {
    protected int page_num = 1;
    protected String page_size = "7";
    protected boolean isClear;
    private ProgressDialog pd;

    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                showPd();
                return;
            }
            hidePd();
            if (isFinishing())
                return;
            String sign = String.valueOf(msg.obj);
            Bundle bundle = msg.getData();
            if (msg.what == 1) {
                httpResSuccess(sign, bundle);
            } else {
                if (bundle.getString("M") != null)
                    showToast(bundle.getString("M"));
                httpResFail(sign, bundle);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().addActivity(this);
        ViewInject.inject(this);
    }

    @Override
    protected void onDestroy() {
        hidePd();
        ActivityManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    protected void httpResSuccess(String sign, Bundle bundle) {
    }

    protected void httpResFail(String sign, Bundle bundle) {
    }

    private void showPd() {
        if (isFinishing())
            return;
        if (pd == null) {
            pd = new ProgressDialog(this);
            pd.setMessage("加载中...");
        }
        pd.show();
    }

    private void hidePd() {
        if (pd != null && pd.isShowing())
            pd.dismiss();
    }

    public String getStr4Res(int res) {
        return getResources().getString(res);
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int res) {
        Toast.makeText(this, res, Toast.LENGTH_SHORT).show();
    }

    public void startAc(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void startAc(Intent intent) {
        startActivity(intent);
    }

    public void startAc(Class<?> cls, int requestCode) {
        startActivityForResult(new Intent(this, cls), requestCode);
    }

    public void startAc(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    public void finishAc() {
        finish();
    }

    public void finishAc(Intent data, int resultCode) {
        setResult(resultCode, data);
        finish();
    }

    /** Title bar: back closes the screen. */
    public void back(View v) {
        finishAc();
    }

    /** Title bar: the right button does nothing unless a screen overrides it. */
    public void right(View v) {
    }
}
