/*
 * Loads one teacher's details by the intent extra id, sent to the server as cid. Once the response
 * arrives, it fills the head image, name, main course, teaching age, age and introduction. A
 * failed or empty response leaves the fields as the layout defines them.
 */
package com.evvavo.china.activity.teacher;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.zy.imageloader.core.ImageLoader;
import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;

import com.bm.yogainchina.R;
import com.google.gson.reflect.TypeToken;
import com.evvavo.china.activity.base.BaseViewAc;
import com.evvavo.china.bean.BaseBean;
import com.evvavo.china.bean.TeacherInfo;
import com.evvavo.china.http.Http;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.util.ImageOptions;
import com.evvavo.china.view.RoundImageView;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;

/**
 * 老师信息
 * 
 */
@SetContentView(R.layout.ac_teacher_info)
public class TeacherInfoAc extends BaseViewAc implements AdapterView.OnItemClickListener {

	@FindView
	private RoundImageView iv_head;
	@FindView
	private TextView tv_teacher_year;
	@FindView
	private TextView tv_main_course;
	@FindView
	private TextView tv_age;
	@FindView
	private TextView tv_teach_exp;
	@FindView
	private TextView tv_name;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("老师信息");
		getTeacherInfo();
	}

	/**
	 * 获取老师详情
	 */
	private void getTeacherInfo() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("cid", String.valueOf(getIntent().getIntExtra("id", 0)));
		Type type = new TypeToken<BaseBean<TeacherInfo>>() {
		}.getType();
		Http.getInstance().get(true, HttpConstant.getTeacherDetail, params, type, HttpConstant.getTeacherDetail,
				handler);
	}

	@Override
	protected void httpResSuccess(String tag, Bundle b) {
		if (tag.equals(HttpConstant.getTeacherDetail)) {
			TeacherInfo bean = (TeacherInfo) b.getSerializable("D");
			// A null body skips every field, so no view is partially filled.
			if (bean != null) {
				// The head path from the bean is appended to IMG_URL to form the image address.
				ImageLoader.getInstance().displayImage(HttpConstant.IMG_URL + bean.getHead_img_url(), iv_head,
						ImageOptions.getHeadOptions());
				tv_main_course.setText(bean.getMain_course());
				tv_name.setText(bean.getName());
				// Numbers go through String.valueOf because TextView.setText(int) would treat the
				// int as a string resource id and fail for values like 5.
				tv_teacher_year.setText(String.valueOf(bean.getTeaching_age()));
				tv_age.setText(String.valueOf(bean.getAge()));
				tv_teach_exp.setText(bean.getIntroduce());
			}
		}
	}

	@Override
	protected void httpResFail(String tag, Bundle b) {
	}

	@Override
	public void onBackPressed() {
		// The back key goes through the inherited back(View) handler, passing the head view as the
		// view argument.
		back(iv_head);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}
}
