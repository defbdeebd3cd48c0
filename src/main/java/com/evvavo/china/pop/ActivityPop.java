/*
 * Full-screen popup for signing up to an activity: setData fills the cover image, title, start
 * time and a grid of places, and marks the first place as picked when the list is not empty.
 * Tapping a grid cell moves the single check mark and shows that place's price. Confirm passes the
 * checked place id and the shown price text to the WheelPopListen, unless there are no places, and
 * both cancel and confirm close the window.
 */
package com.evvavo.china.pop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.zy.imageloader.core.ImageLoader;

import com.bm.yogainchina.R;
import com.evvavo.china.adapter.PlaceAdapter;
import com.evvavo.china.bean.Activity;
import com.evvavo.china.bean.Place;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.util.AppContact;
import com.evvavo.china.util.ImageOptions;
import com.evvavo.china.util.Tools;

import java.util.ArrayList;

public class ActivityPop extends PopupWindow implements
		View.OnClickListener, AdapterView.OnItemClickListener {


	private Context context;
	private PlaceAdapter adapter;
	public ImageView iv_img;
	public TextView tv_name, tv_time, tv_price, tv_pay_type, tv_hint;
	/**
	 * Receives the place id and the price text when the user confirms.
	 */
	private WheelPopListen popListen;

	public ActivityPop(Context context, WheelPopListen popListen) {
		this.popListen = popListen;
		this.context = context;
		View view = LayoutInflater.from(context).inflate(R.layout.pop_video,
				null);
		view.findViewById(R.id.ibtn_cancel).setOnClickListener(this);
		view.findViewById(R.id.btn_confirm).setOnClickListener(this);
		GridView gv_day = (GridView) view.findViewById(R.id.gv_day);
		// Each grid column is a quarter of the screen width; for example, a 1080 px screen gives
		// 270 px columns.
		gv_day.setColumnWidth(AppContact.SCREEN_W / 4);
		iv_img = ((ImageView) view.findViewById(R.id.iv_img));
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_time = (TextView) view.findViewById(R.id.tv_time);
		tv_price = (TextView) view.findViewById(R.id.tv_price);
		tv_pay_type = (TextView) view.findViewById(R.id.tv_pay_type);
		tv_hint = (TextView) view.findViewById(R.id.tv_hint);
		tv_hint.setText("选择场地");
		gv_day.setOnItemClickListener(this);
		adapter = new PlaceAdapter(context);
		gv_day.setAdapter(adapter);
		setFocusable(true);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setContentView(view);
	}

	/**
	 * 设置当前数据
	 * 
	 * @param activity
	 */
	public void setData(Activity activity) {
		ImageLoader.getInstance().displayImage(
				HttpConstant.IMG_URL + activity.getCover_img_url(), iv_img,
				ImageOptions.getBannerOptions());
		tv_name.setText(activity.getTitle());
		tv_pay_type.setText("元");
		tv_time.setText(activity.getStart_time());
		adapter.setList(activity.getPrice());
		// The first place is pre-checked so that confirming without any tap still sends a real
		// place id and price.
		if (adapter.getCount() > 0) {
			adapter.getList().get(0).setChecked(true);
			tv_price.setText(String
					.valueOf(adapter.getList().get(0).getPprice()));
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_confirm) {
			// With no places there is nothing to book, so it shows a warning and returns without
			// closing the popup.
			if (adapter.getCount()==0){
				Tools.showToast(context, "没有可选择场地，不可报名");
					return;
			}
				// The price is read back from tv_price, which holds whatever setData or the last
				// cell tap wrote there.
				popListen.onClick(getPlace_id(), tv_price.getText().toString());
		}
		dismiss();
	}

	/**
	 * Returns the id of the first checked place, or 0 when none is checked.
	 */
	private  int  getPlace_id() {
		for(Place place:adapter.getList()){
			if (place.isChecked())
				return place.getPlace_id();
		}
		return  0;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ArrayList<Place> prices = adapter.getList();
		// Every mark is cleared first, so exactly one place is checked after the tap.
		for (Place place : prices) {
			place.setChecked(false);
		}
		prices.get(position).setChecked(true);
		adapter.notifyDataSetChanged();
		tv_price.setText(String.valueOf(prices.get(position).getPprice()));
	}

}
