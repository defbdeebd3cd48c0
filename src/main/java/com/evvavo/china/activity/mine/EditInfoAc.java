/*
 * Shows and edits the logged-in user's profile: avatar, nickname, real name, gender, birthday,
 * area and phone/social bindings. initData fills the views from UserPre on every resume and after
 * every successful edit. Each change is sent as its own user_edit request holding user_id and one
 * field; httpResSuccess stores the returned user and redraws. Changes come from three pickers, the
 * name fields (IME send or the right-hand submit button) and the avatar flow. The avatar flow asks
 * for permissions, takes a camera or gallery image through GetImageUtil, crops it and uploads the
 * cropped file.
 */
package com.evvavo.china.activity.mine;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import cn.zy.imageloader.core.ImageLoader;
import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;

import com.bm.yogainchina.R;
import com.bm.yogainchina.wxapi.WXEntryActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.evvavo.china.activity.base.BaseViewAc;
import com.evvavo.china.activity.login.QQLoginAc;
import com.evvavo.china.activity.login.SinaLoginAc;
import com.evvavo.china.adapter.SimpleTextWheelAdapter;
import com.evvavo.china.bean.Areas;
import com.evvavo.china.bean.BaseBean;
import com.evvavo.china.bean.City;
import com.evvavo.china.bean.UserBean;
import com.evvavo.china.http.Http;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.image.util.GetImageUtil;
import com.evvavo.china.pop.DatePop;
import com.evvavo.china.pop.ImgPop;
import com.evvavo.china.pop.PopListen;
import com.evvavo.china.pop.SimpleListPop;
import com.evvavo.china.pop.SimpleTwoWheelPop;
import com.evvavo.china.pop.WheelPopListen;
import com.evvavo.china.util.ImageOptions;
import com.evvavo.china.util.PreUtil;
import com.evvavo.china.util.Tools;
import com.evvavo.china.util.UserPre;
import com.evvavo.china.view.RoundImageView;
import com.evvavo.china.view.wheelview.OnWheelChangedListener;
import com.evvavo.china.view.wheelview.WheelView;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import rx.functions.Action1;

@SetContentView(R.layout.ac_edit_person)
public class EditInfoAc extends BaseViewAc implements PopListen,
		WheelPopListen, OnWheelChangedListener, TextView.OnEditorActionListener {
	/**
	 * Each picker gets a tag in onCreate (0 gender, 1 birth date, 2 area), and that tag comes back
	 * in callBack or onClick(int, String) to tell which picker answered.
	 */
	private SimpleListPop genderPop;
	private DatePop birthPop;
	private SimpleTwoWheelPop areaPop;
	@FindView
	private TextView tv_gender, tv_birthday, tv_area, tv_tel, tv_sina,
			tv_wechat, tv_qq;
	private ImgPop imgPop;
	@FindView
	private EditText et_nick_name, et_real_name;

	@FindView
	private RoundImageView iv_head;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.edit_info);
		setRightText(R.string.submit);
		imgPop = new ImgPop(this, this);

		genderPop = new SimpleListPop(this, 0, this, false);
		genderPop.setadapter(new ArrayAdapter<String>(this, R.layout.item_text,
				R.id.tv_text, new String[] { "男", "女" }));

		birthPop = new DatePop(this, 1, this);

		areaPop = new SimpleTwoWheelPop(this, 2, this);
		et_nick_name.setOnEditorActionListener(this);
		et_real_name.setOnEditorActionListener(this);
		ImageLoader.getInstance().displayImage(
				HttpConstant.IMG_URL + UserPre.getInstance().getHead_img(),
				iv_head, ImageOptions.getHeadOptions());
		initArea();
	}

	@Override
	public void right(View view) {
		// Each name field that holds typed text is sent separately, so filling both fields gives
		// two user_edit requests.
		if (et_real_name.getText().length() > 0
				&& !et_real_name.getText().equals(
						UserPre.getInstance().getReal_name())) {
			edit("name", et_real_name.getText().toString());
		}
		if (et_nick_name.getText().length() > 0
				&& !et_nick_name.getText().equals(
						UserPre.getInstance().getNick_name())) {
			edit("nick_name", et_nick_name.getText().toString());
		}
	}

	/**
	 * Province list parsed in initArea; onChanged indexes it by the province wheel position, and
	 * that listener is only registered when parsing gave a non-null list.
	 */
	private ArrayList<Areas> list;

	private void initArea() {
		String areaJson = PreUtil.getInstance().getString("area");
		Type type = new TypeToken<ArrayList<Areas>>() {
		}.getType();
		// If parsing yields null, the area picker is left with no adapters and no change listener.
		list = new Gson().fromJson(areaJson, type);
		if (list != null) {
			ArrayList<String> provinces = new ArrayList<String>();
			for (Areas area : list) {
				provinces.add(area.getProvince_name());
			}
			SimpleTextWheelAdapter provinceAdapter = new SimpleTextWheelAdapter(
					provinces);

			SimpleTextWheelAdapter cityAdapter = null;
			// The city wheel starts with the first province's cities so it matches the province
			// wheel's first item; with no provinces its adapter stays null.
			if (provinces.size() > 0) {
				ArrayList<String> cities = new ArrayList<String>();
				for (City city : list.get(0).getCityList()) {
					cities.add(city.getCity_name());
				}
				cityAdapter = new SimpleTextWheelAdapter(cities);

			}

			areaPop.setWheelAdapter1(provinceAdapter);
			areaPop.setWheelAdapter2(cityAdapter);
			areaPop.addWeelChangingListen(this);
		}
	}

	/**
	 * The names go in as hints, not text, so the fields start empty and right() only sends what
	 * the user typed.
	 */
	private void initData() {
		tv_area.setText(UserPre.getInstance().getCity());
		tv_birthday.setText(UserPre.getInstance().getBirthday());
		tv_gender
				.setText(UserPre.getInstance().getSex() == 0 ? "男"
						: "女");
		et_nick_name.setHint(UserPre.getInstance().getNick_name());
		et_real_name.setHint(UserPre.getInstance().getReal_name());
		String account = UserPre.getInstance().getAccount();
		if (!Tools.isNull(account)) {
			// Masks characters 3 to 6 of the account, e.g. "13800001111" gives substring "0000"
			// and shows "138****1111".
			String substring = account.substring(3, 7);
			tv_tel.setText(account.replace(substring, "****"));
		}
		// A binding label is overwritten only when its open id is present; onClick starts a
		// binding flow only while the label still reads 未绑定.
		if (!Tools.isNull(UserPre.getInstance().getSina_open_id())) {
			tv_sina.setText(UserPre.getInstance().getSina_nick_name());
		}
		if (!Tools.isNull(UserPre.getInstance().getWx_open_id())) {
			tv_wechat.setText(UserPre.getInstance().getWx_nick_name());
		}
		if (!Tools.isNull(UserPre.getInstance().getQq_open_id())) {
			tv_qq.setText(UserPre.getInstance().getQq_nick_name());
		}
	}

	/**
	 * Dispatches on the string tag of the clicked view; each branch opens a screen or shows a
	 * picker anchored to that view.
	 */
	public void onClick(View v) {
		// 地址
		if (v.getTag().equals("6")) {
			startAc(AddressManageAc.class);
		}
		// 绑定手机号码
		else if (v.getTag().equals("7")) {
			// Request code 0x110 is matched in onActivityResult to show the newly bound account.
			startAc(new Intent(this, BindTelAc.class), 0x110);
		}
		// 头像
		else if (v.getTag().equals("1")) {
			Log.e("info", "头像点击");
			imgPop.show(v);
		}
		// 性别
		else if (v.getTag().equals("3")) {
			genderPop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		}
		// 出生日期
		else if (v.getTag().equals("4")) {
			birthPop.show(v);
		}
		// 所在地区
		else if (v.getTag().equals("5")) {
			areaPop.show(v);
		}
		// 微信绑定
		else if (v.getTag().equals("8")) {
			if (tv_wechat.getText().equals("未绑定")) {
				startAc(new Intent(this, WXEntryActivity.class).putExtra(
						"isLogin", true));
			}
		}
		// 新浪绑定
		else if (v.getTag().equals("9")) {
			if (tv_sina.getText().equals("未绑定")) {
				startAc(SinaLoginAc.class);
			}
		}
		// QQ绑定
		else if (v.getTag().equals("10")) {
			if (tv_qq.getText().equals("未绑定")) {
				startAc(QQLoginAc.class);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing here picks up changes made by the binding and address screens started from
		// this one.
		initData();
	}

	@Override
	public void back(View v) {
		ActivityCompat.finishAfterTransition(this);
	}

	@Override
	protected void httpResSuccess(String sign, Bundle bundle) {
		// "M" carries the message to show and "D" the updated user, which is saved so initData
		// displays the server's values.
		if (sign.equals(HttpConstant.user_edit)) {
			showToast(bundle.getString("M"));
			UserPre.getInstance().putUser(
					(UserBean) bundle.getSerializable("D"));
			initData();
		}

	}

	@Override
	protected void httpResFail(String sign, Bundle bundle) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Resets the flag that callBack sets before starting the image flow.
		GetImageUtil.isSignle = false;
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 2130:
				// Camera and gallery results both go on to getPhoto(600), whose result comes back
				// here under request code 600.
				String filePath = GetImageUtil.getInstance().saveBitmapFromCamera();
				if (!Tools.isNull(filePath))
					GetImageUtil.getInstance().getPhoto(600);
				break;
			case 2403:
				String galleryPath = GetImageUtil.getInstance().saveBitmapFromGallery(
						data);
				if (!Tools.isNull(galleryPath))
					GetImageUtil.getInstance().getPhoto(600);
				break;
			// 裁剪
			case 600:
				// Crop result: shows the new avatar at once, uploads it, marks image_change in
				// preferences and sets RESULT_OK for the calling screen.
				setResult(RESULT_OK);
				ImageLoader.getInstance().displayImage(
						GetImageUtil.getInstance().getPathUri().toString(),
						iv_head, ImageOptions.getHeadOptions());
				edit(GetImageUtil.getInstance().getPath());
				PreUtil.getInstance().putBoolean("image_change", true);
				break;
			case 0x110:
				tv_tel.setText(UserPre.getInstance().getAccount());
				break;
			default:
				break;
			}
		}

	}

	@Override
	public void dismiss(int position, int tag) {

	}

	@Override
	public void callBack(int position, int tag) {
		if (tag == 0) {
			// 性别
			tv_gender.setText(position == 0 ? "男"
					: "女");
			edit("sex", String.valueOf(position));
		} else {
			GetImageUtil.isSignle = true;
			// The picker tag is kept on tv_tel so onRequestPermissionsResult can read it back.
			tv_tel.setTag(tag);
			checkCameraPermission(tag);
		}
	}

	private void checkCameraPermission(final int tag) {
		// getPhoto runs only when the request emits true, i.e. all three permissions were granted.
		RxPermissions.getInstance(this)
				.request(Manifest.permission.CAMERA,
						Manifest.permission.READ_EXTERNAL_STORAGE,
						Manifest.permission.WRITE_EXTERNAL_STORAGE)
				.subscribe(new Action1<Boolean>() {
					@Override
					public void call(Boolean aBoolean) {
						if (aBoolean) {
							GetImageUtil.getInstance().getPhoto(tag);
						}
					}
				});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		// 相机
		if (requestCode == 0x10010) {
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// Reads the picker tag that callBack stored on tv_tel.
				int tag = (int) tv_tel.getTag();
				GetImageUtil.getInstance().getPhoto(tag);
			}
		}
	}

	@Override
	public void onClick(int index, String item) {
		// 出生日期
		if (index == 1) {
			// The selected text is shown at once and sent as the birthday field.
			tv_birthday.setText(item);
			edit("birthday", item);
		}
		// 所在地区
		else if (index == 2) {
			// The selected area text is shown at once and sent as the city field.
			tv_area.setText(item);
			edit("city", item);
		}
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// newValue is used as the province index: the city wheel is rebuilt from that province's
		// cities and reset to its first item.
		ArrayList<String> cities = new ArrayList<String>();
		for (City city : list.get(newValue).getCityList()) {
			cities.add(city.getCity_name());
		}
		areaPop.setWheelAdapter2(new SimpleTextWheelAdapter(cities));
		WheelView cityWheel = areaPop.getContentView().findViewById(
				R.id.wv_right);
		if (!cities.isEmpty())
			cityWheel.setCurrentItem(0);

	}

	private void edit(String key, String value) {
		// user_id plus one field; the user_edit sign routes the answer to httpResSuccess.
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("user_id", UserPre.getInstance().getMid());
		params.put(key, value);
		Type type = new TypeToken<BaseBean<UserBean>>() {
		}.getType();
		Http.getInstance().post(HttpConstant.user_edit, params, type,
				HttpConstant.user_edit, handler);
	}

	private void edit(String path) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("user_id", UserPre.getInstance().getMid());
		HashMap<String, File> files = new HashMap<String, File>();
		Log.e("info", "path===" + path);
		// The cropped avatar is uploaded as multipart part "file1" alongside user_id.
		files.put("file1", new File(path));

		Type type = new TypeToken<BaseBean<UserBean>>() {
		}.getType();
		Http.getInstance().sendFile(HttpConstant.user_edit, params, files,
				type, handler);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Either the IME send action or an Enter key triggers a save; text that is blank after
		// trimming is ignored.
		if (actionId == EditorInfo.IME_ACTION_SEND
				|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			if (v.getId() == R.id.et_nick_name) {
				if (!Tools.isNull(et_nick_name.getText().toString().trim())) {
					edit("nick_name", et_nick_name.getText().toString());
				}
			} else if (v.getId() == R.id.et_real_name) {
				if (!Tools.isNull(et_real_name.getText().toString().trim())) {
					edit("name", et_real_name.getText().toString());
				}
			}
		}
		// Returning false leaves the event unconsumed, so the IME keeps its default handling.
		return false;
	}

}
