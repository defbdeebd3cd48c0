/*
 * Full-screen picker for an image source. The take-photo and native-upload buttons report
 * different codes through PopListen.callBack, while the background and cancel buttons only close
 * the window. Every close goes through the overridden dismiss, which notifies the listener first.
 */
package com.evvavo.china.pop;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.bm.yogainchina.R;

public class ImgPop extends PopupWindow implements View.OnClickListener {
	PopListen callBack;
	Context context;

	public ImgPop(Context context, PopListen callBack) {
		this.context = context;
		this.callBack = callBack;
		View popView = LayoutInflater.from(context).inflate(R.layout.pop_img, null);
		popView.findViewById(R.id.bg_view).setOnClickListener(this);
		popView.findViewById(R.id.bt_tack_photo_upload).setOnClickListener(this);
		popView.findViewById(R.id.bt_native_upload).setOnClickListener(this);
		popView.findViewById(R.id.btn_cancel).setOnClickListener(this);
		this.setContentView(popView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		// 外部可触
		this.setOutsideTouchable(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt_tack_photo_upload:
				// The second argument tells the caller which source was picked; the first argument
				// is -1 in both cases.
				callBack.callBack(-1, 2130);
				break;
			case R.id.bt_native_upload:
				callBack.callBack(-1, 2403);
				break;
		}
		dismiss();
	}

	public void show(View view) {
		this.showAtLocation(view, Gravity.CENTER, 0, 0);
	}

	@Override
	public void dismiss() {
		// This runs before the window closes, including after either upload choice, so the caller
		// sees callBack followed by dismiss.
		callBack.dismiss(0,0);
		super.dismiss();
	}
}
