/*
 * Gives each page fragment a main-thread handler that turns request replies into httpResSuccess or
 * httpResFail calls, plus paging fields and helpers for toasts and starting screens. Subclasses
 * override the two empty reply methods and send their replies to handler. The progress dialog
 * opened by message 2 is closed by the next message of any other kind, before anything else is
 * done with it.
 */
package com.evvavo.china.fragment.base;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

/**
 * A tab page with the same reply handler as the screens (see BaseAc): message 2 shows progress,
 * 1 calls httpResSuccess, anything else shows "M" and calls httpResFail. Pages inflate their own
 * layouts.
 */
public class BaseFragment extends Fragment {
    /**
     * Nothing in this class changes page_num, page_size or isClear; page_size is kept as the
     * string "7".
     */
    protected int page_num = 1;
    protected String page_size = "7";
    protected boolean isClear;
    /**
     * Made on the first message 2 and reused for every later one.
     */
    private ProgressDialog pd;

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread whatever thread sends the
     * message.
     */
    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                // Without an activity there is no context for the dialog, so the progress message
                // is dropped.
                if (getActivity() != null) {
                    if (pd == null)
                        pd = new ProgressDialog(getActivity());
                    pd.setMessage("加载中...");
                    pd.show();
                }
                return;
            }
            // Dismissed before the activity check, so the dialog is closed even when the reply
            // itself is then discarded.
            if (pd != null && pd.isShowing())
                pd.dismiss();
            // Once the fragment is detached the reply is dropped, so httpResSuccess and
            // httpResFail only run with an activity.
            if (getActivity() == null)
                return;
            // msg.obj becomes the sign; a null obj gives the string "null", not null.
            String sign = String.valueOf(msg.obj);
            Bundle bundle = msg.getData();
            if (msg.what == 1) {
                httpResSuccess(sign, bundle);
            } else {
                // getData makes an empty Bundle when none was set, so only the M key needs
                // checking.
                if (bundle.getString("M") != null)
                    showToast(bundle.getString("M"));
                httpResFail(sign, bundle);
            }
        }
    };

    protected void httpResSuccess(String sign, Bundle bundle) {
    }

    protected void httpResFail(String sign, Bundle bundle) {
    }

    /**
     * getResources throws when the fragment isn't attached to an activity.
     */
    public String getStr4Res(int res) {
        return getResources().getString(res);
    }

    public void showToast(String text) {
        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int res) {
        Toast.makeText(getActivity(), res, Toast.LENGTH_SHORT).show();
    }

    public void startAc(Class<?> cls) {
        startActivity(new Intent(getActivity(), cls));
    }

    public void startAc(Intent intent) {
        startActivity(intent);
    }

    public void startAc(Class<?> cls, int requestCode) {
        startActivityForResult(new Intent(getActivity(), cls), requestCode);
    }

    public void startAc(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }
}
