/*
 * Opens the teacher certification screen with an image and name, contact number and contact
 * fields, and sets its title; the keyboard stays hidden when the screen first appears.
 */
package com.evvavo.china.activity.teacher;

import com.evvavo.china.activity.base.BaseViewAc;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;

import com.bm.yogainchina.R;

@SetContentView(R.layout.ac_teacher_certification)
public class TeacherCertificationAc extends BaseViewAc {
	@FindView
	private ImageView iv_img;
	@FindView
	private EditText et_name;
	@FindView
	private EditText et_contact_number;
	@FindView
	private EditText et_contact;

	protected void onCreate(Bundle savedInstanceState) {
        // Keeps the keyboard from popping up for the first focused field when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		super.onCreate(savedInstanceState);
		setTitle(R.string.teacher_attestation);
	}
}
