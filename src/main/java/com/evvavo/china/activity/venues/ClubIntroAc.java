/*
 * Shows a venue's details, loaded once in onCreate for the id extra and the current user.
 * httpResSuccess fills the name, address, phone, opening hours and HTML description from the
 * returned Commercial. The share button passes ShareAc the name and address as currently shown, so
 * a tap before the response arrives sends whatever text the views hold then.
 */
package com.evvavo.china.activity.venues;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;

import com.bm.yogainchina.R;
import com.google.gson.reflect.TypeToken;
import com.evvavo.china.activity.base.BaseViewAc;
import com.evvavo.china.bean.BaseBean;
import com.evvavo.china.bean.Commercial;
import com.evvavo.china.http.Http;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.pop.ShareAc;
import com.evvavo.china.util.UserPre;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;

/**
 * Description:会馆介绍
 */

@SetContentView(R.layout.ac_club_intro)
public class ClubIntroAc extends BaseViewAc {

	@FindView
	private TextView tv_address, tv_tel, tv_time, tv_content, tv_name;

	@FindView
	private ImageView iv_logo, iv_cover;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("会馆介绍");
		// Shows a share icon as the right title button.
		setRightIbtnRes(R.mipmap.share);
		getCommercialDetail();
	}
	
	/**
	 * Reads the text views instead of the loaded object, so it shares exactly what is on screen.
	 */
	public void right(View v){
		Intent intent = new Intent(this, ShareAc.class);
		intent.putExtra("title", tv_name.getText().toString());
		intent.putExtra("content", tv_address.getText().toString());
		startAc(intent);
	}

	private void getCommercialDetail() {
		LinkedHashMap<String, String> map = new LinkedHashMap<>();
		map.put("cid", getIntent().getStringExtra("id"));
		map.put("user_id", UserPre.getInstance().getMid());
		Type type = new TypeToken<BaseBean<Commercial>>() {
		}.getType();
		// The endpoint constant is also passed as the request sign.
		Http.getInstance().get(HttpConstant.getCommercialDetail, map, type,
				HttpConstant.getCommercialDetail, handler);
	}

	@Override
	protected void httpResSuccess(String sign, Bundle b) {
		final Commercial detail = (Commercial) b.getSerializable("D");
		// City, country and street are joined without separators into one line.
		tv_address.setText(detail.getCity() + detail.getCountry()
				+ detail.getAddress());
		// The description is HTML, so it is rendered with Html.fromHtml rather than shown as
		// markup.
		tv_content.setText(Html.fromHtml(detail.getContent()));
		tv_name.setText(detail.getCname());
		tv_tel.setText("电话：" + detail.getPhone());
		tv_time.setText("营业时间：" + detail.getTrading_time());
	}

	@Override
	protected void httpResFail(String sign, Bundle b) {
		
	}

}
