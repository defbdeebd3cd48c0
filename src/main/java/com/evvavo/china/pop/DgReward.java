/*
 * Styled dialog for leaving a reward. The caller's click listener handles both the close button
 * and the reward button, told apart by view id, and the typed message is read or cleared through
 * getContent and clearContent. The layout is attached only in onCreate, which runs on the first
 * show, so show must be called before the other methods can find their views.
 */
package com.evvavo.china.pop;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.zy.imageloader.core.ImageLoader;

import com.bm.yogainchina.R;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.util.ImageOptions;
import com.evvavo.china.view.RoundImageView;

public class DgReward extends Dialog {
    private View.OnClickListener mListener;

    public DgReward(Context context, View.OnClickListener listener) {
        super(context, R.style.dialog_base);
        mListener = listener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dg_reward, null);
        // The width is fixed by the dim500 size and the height wraps the content.
        this.setContentView(view,
                new ViewGroup.LayoutParams(getContext().getResources().getDimensionPixelOffset(R.dimen.dim500), ViewGroup.LayoutParams.WRAP_CONTENT));
        // With a null listener, neither button responds to taps.
        if (mListener != null) {
            findViewById(R.id.ibtn_close).setOnClickListener(mListener);
            findViewById(R.id.btn_reward).setOnClickListener(mListener);
        }

    }

    public void show(String url) {
        // Showing first ensures onCreate has set the layout, so the head image view can be found.
        super.show();
        RoundImageView iv_head = (RoundImageView) findViewById(R.id.iv_head);
        ImageLoader.getInstance().displayImage(HttpConstant.IMG_URL + url, iv_head, ImageOptions.getHeadOptions());
    }

    public String getContent() {
        EditText et_content = (EditText) findViewById(R.id.et_content);
        return et_content.getText().toString();
    }

    public void clearContent() {
        ((EditText) findViewById(R.id.et_content)).setText("");
    }

}
