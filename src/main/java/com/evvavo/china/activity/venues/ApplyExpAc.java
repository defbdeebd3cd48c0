/*
 * Collects an application for a trial yoga class, with name, sex, phone and birthday filled in
 * from the stored user profile. Choice pop-ups and date pickers write into the form through
 * callBack and onClick, which tell them apart by the tag each pop-up was built with (0–3 for
 * lists, 4–5 for dates). A coupon is picked in CouponsAc, after a login screen if the user is not
 * logged in. next validates the form and posts it. The returned order opens PayActivity, and a
 * successful payment result opens BuySuccess and closes this screen.
 */
package com.evvavo.china.activity.venues;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;

import com.bm.yogainchina.R;
import com.google.gson.reflect.TypeToken;
import com.evvavo.china.activity.base.BaseViewAc;
import com.evvavo.china.activity.integral.BuySuccess;
import com.evvavo.china.activity.integral.PayActivity;
import com.evvavo.china.activity.login.LoginAc;
import com.evvavo.china.bean.BaseBean;
import com.evvavo.china.bean.Coupon;
import com.evvavo.china.bean.Order;
import com.evvavo.china.bean.Success;
import com.evvavo.china.http.Http;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.pop.DatePop;
import com.evvavo.china.pop.PopListen;
import com.evvavo.china.pop.SimpleListPop;
import com.evvavo.china.pop.WheelPopListen;
import com.evvavo.china.util.PreUtil;
import com.evvavo.china.util.TimeUtil;
import com.evvavo.china.util.UserPre;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Description:体验课程申请
 */

@SetContentView(R.layout.ac_apply_exp)
public class ApplyExpAc extends BaseViewAc implements PopListen,
		WheelPopListen {

	/**
	 * Display fields; the gender, birthday, date and optional-answer views are filled by the
	 * pop-up callbacks rather than typed.
	 */
	@FindView
	private TextView tv_price, tv_gender, tv_birthday, tv_app_time,
			tv_health, tv_pressure, tv_isfirst ,tv_coupon;

	@FindView
	private EditText et_tel,et_recommend_code, tv_name;

	@FindView
	private LinearLayout ll_more;
	
	/**
	 * Each list pop-up is built with its own tag, 0 to 3, which callBack switches on to know which
	 * field to fill.
	 */
	private SimpleListPop genderPop, healthPop, pressurePop, isFirstPop;

	/**
	 * callBack reads these lists by the tapped position, so their order decides the value: health
	 * position 0 gives "有", which apply sends as ishave=1.
	 */
	private ArrayList<String> genderList = new ArrayList<String>(),
			healthList = new ArrayList<String>(),
			pressureList = new ArrayList<String>(),
			isFirstList = new ArrayList<String>();

	/**
	 * Built with tags 4 and 5, which onClick uses to route the chosen date to the birthday or the
	 * appointment field.
	 */
	private DatePop birthdayPop, appTimePop;
	
	/**
	 * Stays null until a coupon is returned from CouponsAc; while null, apply sends no coupon
	 * parameter.
	 */
	private Coupon coupon ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Keeps the soft keyboard hidden when the screen opens, even though the form starts with
		// editable fields.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		super.onCreate(savedInstanceState);
		setTitle("体验课程申请");
		init();
	}

	private void init() {
		// The raw price extra is shown here, parsed to a double for coupon matching, and sent
		// unchanged as money.
		tv_price.setText("￥"+getIntent().getStringExtra("price"));
		tv_name.setText(UserPre.getInstance().getNick_name());
		// Stored sex 0 shows "男" and any other value shows "女"; apply maps the text back to "0" or
		// "1".
		tv_gender.setText(UserPre.getInstance().getSex() == 0 ? "男" : "女");
		et_tel.setText(UserPre.getInstance().getAccount());
		tv_birthday.setText(UserPre.getInstance().getBirthday());
		
		genderPop = new SimpleListPop(this, 0, this, false);
		genderList.add("男");
		genderList.add("女");
		genderPop.setadapter(new ArrayAdapter<String>(this, R.layout.item_text,
				R.id.tv_text, genderList));
		
		healthPop = new SimpleListPop(this, 1, this, false);
		healthList.add("有");
		healthList.add("无");
		healthPop.setadapter(new ArrayAdapter<String>(this, R.layout.item_text,
				R.id.tv_text, healthList));
		
		pressurePop = new SimpleListPop(this, 2, this, false);
		// Pressure levels 1 to 5 are sent to the server as the chosen string itself.
		pressureList.add("1");
		pressureList.add("2");
		pressureList.add("3");
		pressureList.add("4");
		pressureList.add("5");
		pressurePop.setadapter(new ArrayAdapter<String>(this, R.layout.item_text,
				R.id.tv_text, pressureList));
		
		isFirstPop = new SimpleListPop(this, 3, this, false);
		isFirstList.add("是");
		isFirstList.add("否");
		isFirstPop.setadapter(new ArrayAdapter<String>(this, R.layout.item_text,
				R.id.tv_text, isFirstList));
		
		
		birthdayPop = new DatePop(this, 4, this);
		appTimePop=new DatePop(this, 5, this);
	}

	public void gender(View v) {
		genderPop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
	}

	public void birthday(View v) {
		birthdayPop.show(v);
	}

	public void expTime(View v) {
		appTimePop.show(v);
	}

	public void health(View v) {
		healthPop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
	}

	public void pressure(View v) {
		pressurePop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
	}

	public void isFirst(View v) {
		isFirstPop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Hides the tapped control and shows ll_more, so the section can be expanded only once.
	 */
	public void more(View v) {
		v.setVisibility(View.GONE);
		ll_more.setVisibility(View.VISIBLE);
	}

	public void next(View v) {
		apply();
	}
	
	public void coupon(View v){
		// When not logged in, login opens with request code 0x10000; a successful result calls
		// this method again, so coupon selection resumes.
		if(PreUtil.getInstance().getBoolean("is_login", false)){
			double money = Double.parseDouble(getIntent().getStringExtra("price"));
			// Passes type 1 and the price, so CouponsAc only returns a coupon whose least price
			// the price reaches.
			startAc(new Intent(ApplyExpAc.this, CouponsAc.class).putExtra("type", 1).putExtra("money", money), 0x10086);
		} else {
			startAc(new Intent(this, LoginAc.class), 0x10000);
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any cancelled or failed result is ignored, whatever the request code.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0x10000:
				coupon(tv_coupon);
				break;
			case 0x10086:
				coupon = (Coupon) data.getSerializableExtra("coupon");
				tv_coupon.setText(coupon.getTitle());
				break;
			// Payment finished: the success screen shows the tel and name extras, and finish()
			// keeps Back from returning to the paid form.
			case 0x10010:
				Intent intent = new Intent(this, BuySuccess.class);
				Success success = new Success();
				success.setType(3);
				success.setTitle("恭喜您，申请成功");
				success.setTel(getIntent().getStringExtra("tel"));
				success.setContent("恭喜成功预约" + getIntent().getStringExtra("name") + "瑜伽体验课，\n记得准时参加课程");
				intent.putExtra("success", success);
				startAc(intent);
				finish();
				break;
			}
		}
	}

	private void apply() {
		// Checks run in order and only the first failure is shown. A phone number under 11
		// characters after trimming, such as the 10-character "1380013800", is rejected.
		if (tv_name.getText().toString().trim().length() == 0) {
			showToast("请输入您的姓名");
		} else if (et_tel.getText().toString().trim().length() < 11) {
			showToast("请输入您的手机号");
		} else if (tv_birthday.getText().toString().trim().length() == 0) {
			showToast("请选择您的出生日期");
		} else if (TimeUtil.parseTimeStamp(tv_app_time.getText().toString(), "yyyy-MM-dd") < TimeUtil.parseTimeStamp(TimeUtil.format(System.currentTimeMillis(), "yyyy-MM-dd"), "yyyy-MM-dd")) {
			showToast("预约时间不得小于当前时间");
		} else {
			// LinkedHashMap keeps the parameters in the order they are put.
			LinkedHashMap<String, String> map = new LinkedHashMap<>();
			map.put("commercial_id", getIntent().getStringExtra("id"));
			map.put("pay_type", "2");
			map.put("user_id", UserPre.getInstance().getMid());
			map.put("money", getIntent().getStringExtra("price"));
			map.put("name", tv_name.getText().toString());
			map.put("sex", tv_gender.getText().equals("男") ? "0" : "1");
			map.put("tell", et_tel.getText().toString());
			map.put("birthday", tv_birthday.getText().toString());
			map.put("date", tv_app_time.getText().toString());
			// Optional answers are sent only when a choice was made; an empty field leaves the key
			// out.
			if (tv_health.getText().toString().trim().length() > 0)
				map.put("ishave", tv_health.getText().equals("有") ? "1" : "0");
			if (tv_pressure.getText().toString().trim().length() > 0)
				map.put("stress", tv_pressure.getText().toString());
			if (tv_isfirst.getText().toString().trim().length() > 0)
				map.put("is_yoga", tv_isfirst.getText().equals("是") ? "1" : "0");
			if(coupon!=null)map.put("coupon", coupon.getCid()+"");
			if(et_recommend_code.getText().toString().trim().length()>0)map.put("iiuv", et_recommend_code.getText().toString());
			// The anonymous TypeToken subclass keeps the generic type BaseBean<Order>, so the
			// response can be parsed into an Order.
			Type type = new TypeToken<BaseBean<Order>>() {
			}.getType();
			Http.getInstance().post(true, HttpConstant.class_add, map, type, handler);
		}
	}

	protected void httpResSuccess(String sign, Bundle b) {
		// The parsed order, under key "D", goes to payment with request code 0x10010, whose OK
		// result leads to the success branch in onActivityResult.
		Intent intent = new Intent(this, PayActivity.class);
		intent.putExtra("order", b.getSerializable("D"));
		intent.putExtra("subject", "申请体验课");
		startAc(intent, 0x10010);
	}

	protected void httpResFail(String sign, Bundle b) {
		
	}
	
	/** 单列表pop，点击回调，用作选择一项显示 */
	@Override
	public void callBack(int position, int tag) {
		// Position indexes the list matching the tag; tags 0 to 3 fill gender, health, pressure
		// and first-time in turn.
		switch (tag) {
		case 0:
			tv_gender.setText(genderList.get(position));
			break;
		case 1:
			tv_health.setText(healthList.get(position));
			break;
		case 2:
			tv_pressure.setText(pressureList.get(position));
			break;
		case 3:
			tv_isfirst.setText(isFirstList.get(position));
			break;
		}
	}

	@Override
	public void dismiss(int position, int tag) {

	}

	@Override
	public void onClick(int tag, String value) {
		// Date picker values are shown as given; the appointment value is later parsed with the
		// yyyy-MM-dd pattern in apply.
		switch (tag) {
		case 4:
			tv_birthday.setText(value);
			break;
		case 5:
			tv_app_time.setText(value);
			break;
		}
	}

}
