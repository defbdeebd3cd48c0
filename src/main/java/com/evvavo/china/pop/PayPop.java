/*
 * Bottom pay-password keypad. show reshuffles the key layout from Tools.getRandom and clears the
 * entered digits; each key press appends a digit, and the sixth digit triggers a hash compare
 * against the stored pay password. A match resets the failure counter, reports callBack(1193046,
 * tag) and closes the window. A miss clears the entry and counts the failure in PreUtil, and the
 * third miss starts a one-hour lock during which key presses are refused. Cancel closes, delete
 * removes the last digit, and forget opens the verification-code screen.
 */
package com.evvavo.china.pop;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.bm.yogainchina.R;
import com.evvavo.china.activity.mine.setting.VeriCodeAc;
import com.evvavo.china.adapter.KeyBordAdapter;
import com.evvavo.china.adapter.PasswordAdapeter;
import com.evvavo.china.util.AppContact;
import com.evvavo.china.util.PreUtil;
import com.evvavo.china.util.Tools;
import com.evvavo.china.util.UserPre;

import java.util.ArrayList;

public class PayPop extends PopupWindow implements View.OnClickListener {

	private PasswordAdapeter passwordAdapeter;
	private KeyBordAdapter keyBordAdapter;
	private PopListen popListen;
	/**
	 * Returned unchanged as the second callBack argument on a correct password.
	 */
	private int tag;
	private Context context;

	public PayPop(Context context, int tag, PopListen listen) {
		popListen = listen;
		this.context = context;
		this.tag = tag;
		View view = LayoutInflater.from(context).inflate(R.layout.pop_pay, null);
		view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PayPop.this.dismiss();
			}
		});
		setFocusable(true);
		passwordAdapeter = new PasswordAdapeter(context);
		keyBordAdapter = new KeyBordAdapter(context);
		GridView gv_password = (GridView) view.findViewById(R.id.gv_password);
		passwordAdapeter.setList(new ArrayList<String>());
		gv_password.setAdapter(passwordAdapeter);
		GridView gv_keybord = (GridView) view.findViewById(R.id.gv_keybord);
		gv_keybord.setAdapter(keyBordAdapter);
		keyBordAdapter.setOnClickListener(this);
		// This replaces the anonymous listener set above, so cancel now goes through onClick,
		// which also dismisses.
		view.findViewById(R.id.btn_cancel).setOnClickListener(this);
		view.findViewById(R.id.btn_forget).setOnClickListener(this);
		LinearLayout.LayoutParams params = ((LinearLayout.LayoutParams) gv_keybord.getLayoutParams());
		LinearLayout.LayoutParams params1 = ((LinearLayout.LayoutParams) gv_password.getLayoutParams());
		params.width = AppContact.SCREEN_W;
		gv_keybord.setLayoutParams(params);
		// The password row is 99/108 of the screen width wide and 135/1080 of it tall; a 1080 px
		// screen gives 990 by 135.
		params1.width = AppContact.SCREEN_W * 99 / 108;
		params1.height = AppContact.SCREEN_W * 135 / 1080;
		gv_password.setLayoutParams(params1);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setOutsideTouchable(true);
		setBackgroundDrawable(context.getResources().getDrawable(R.color.trans));
	}

	public void show(View view) {
		// The first show installs a shuffled key list; later shows refill the same list in place
		// and refresh the grid.
		if (keyBordAdapter.getList() == null) {
			keyBordAdapter.setList(Tools.getRandom());
		} else {
			keyBordAdapter.getList().clear();
			keyBordAdapter.getList().addAll(Tools.getRandom());
			keyBordAdapter.notifyDataSetChanged();
		}
		passwordAdapeter.getList().clear();
		showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	public void onItemClick(int position) {
		// The lock lasts 3600000 ms, one hour, from the stored time of the third miss. The default
		// of 0 means there is no lock before any failure.
		if (System.currentTimeMillis() - PreUtil.getInstance().getLong("pay_error_time", 0) < 3600000) {
			Tools.showToast(context, "密码已输错" + 3 + "次,请一小时后重试");
			return;
		}
		// Keys whose item is empty add nothing, so only real digits grow the entry.
		if (!Tools.isNull(keyBordAdapter.getItem(position))) {
			passwordAdapeter.getList().add(keyBordAdapter.getItem(position));
			passwordAdapeter.notifyDataSetChanged();
		}
		if (passwordAdapeter.getList().size() == 6) {
			StringBuilder stringBuilder = new StringBuilder();
			for (String integer : passwordAdapeter.getList()) {
				stringBuilder.append(integer);
			}
			String password = Tools.encodeMD5(stringBuilder.toString());
			if (password.equals(UserPre.getInstance().getPay_password())) {
				PreUtil.getInstance().putInt("pay_count", 0);

				popListen.callBack(1193046, tag);
				dismiss();
			} else {
				passwordAdapeter.getList().clear();
				passwordAdapeter.notifyDataSetChanged();
				// The counter lives in PreUtil, so it outlasts the popup. For example, misses 1
				// and 2 each show their count, while miss 3 stores the lock time and resets the
				// counter to 0.
				PreUtil.getInstance().putInt("pay_count", PreUtil.getInstance().getInt("pay_count", 0) + 1);
				if (PreUtil.getInstance().getInt("pay_count", 0) == 3) {
					PreUtil.getInstance().putLong("pay_error_time", System.currentTimeMillis());
					PreUtil.getInstance().putInt("pay_count", 0);
					Tools.showToast(context, "密码已输错" + 3 + "次,请一小时后重试");
				} else {
					Tools.showToast(context, "密码已输错" + PreUtil.getInstance()
							.getInt("pay_count", 0) + "次");

				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv:
				// Each key view carries its position in the keyboard list as its tag.
				int tag = (int) v.getTag();
				onItemClick(tag);
				break;
			case R.id.btn_cancel:
				dismiss();
				break;
			case R.id.ibtn_delete:
				if (passwordAdapeter.getList().size() > 0) {
					passwordAdapeter.getList().remove(passwordAdapeter.getList().size() - 1);
					passwordAdapeter.notifyDataSetChanged();
				}
				break;
			case R.id.btn_forget:
				Intent intent = new Intent(context, VeriCodeAc.class);
				intent.putExtra("title", R.string.pay_password);
				intent.putExtra("next_title", R.string.reset_pay_password);
				context.startActivity(intent);
				break;
		}
	}
}
