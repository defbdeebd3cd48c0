/*
 * Runs the payment step for an Order passed in the "order" extra and closes with RESULT_OK once a
 * payment succeeds. The checked radio button picks the route. Alipay goes through PayUtil, which
 * reports back to ali_handler. WeChat goes through WxPayUtile, and the static wxHandler finishes
 * the screen on message 1. Balance payment shows PayPop, whose callBack runs foundPay, and
 * httpResSuccess then stores the new balance. An order whose amount is 0 skips the choice, and
 * onCreate calls foundPay at once.
 */
package com.evvavo.china.activity.integral;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;

import com.bm.yogainchina.R;
import com.google.gson.reflect.TypeToken;
import com.evvavo.china.activity.WebOrTextAc;
import com.evvavo.china.activity.base.BaseViewAc;
import com.evvavo.china.activity.mine.setting.VeriCodeAc;
import com.evvavo.china.bean.BaseBean;
import com.evvavo.china.bean.Order;
import com.evvavo.china.http.Http;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.pop.PayPop;
import com.evvavo.china.pop.PopListen;
import com.evvavo.china.pop.TwoBtnDialog;
import com.evvavo.china.util.AppContact;
import com.evvavo.china.util.Tools;
import com.evvavo.china.util.UserPre;
import com.evvavo.china.util.pay.PayUtil;
import com.evvavo.china.util.pay.Result;
import com.evvavo.china.util.pay.wxpay.WxPayUtile;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;

/**
 * 支付界面
 * 
 */
@SetContentView(R.layout.ac_pay)
public class PayActivity extends BaseViewAc implements PopListen {
	/**
	 * These are the what values ali_handler switches on: 1 is a payment result and 2 is a check
	 * result.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	/**
	 * Static, so it can be read without an instance; onCreate sets it and the finish override
	 * clears it.
	 */
	public static boolean isActive = false;
	@FindView
	private RadioGroup rg_check;
	@FindView
	private CheckBox cb_check;
	private PayPop payPop;
	private TwoBtnDialog payBtnDialog;
	/**
	 * Static so code outside the activity can post to it; each onCreate replaces it with a handler
	 * bound to the newest instance.
	 */
	public static Handler wxHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.pay);
		// This activity is passed as the PopListen, so PayPop's callBack comes back here and
		// starts foundPay.
		payPop = new PayPop(this, 1, this);
		isActive = true;
		if (getIntent().hasExtra("order")) {
			Order order = (Order) getIntent().getSerializableExtra("order");
			// An order without an amount cannot be paid, so the screen closes right after the
			// toast.
			if (Tools.isNull(order.getPay_integral())) {
				showToast("未检测到订单金额");
				finishAc();
			} else {
				// A zero amount is paid from the balance without any user choice; 0 > fund is
				// false unless the stored fund is negative, so the request is normally sent.
				if (Double.parseDouble(order.getPay_integral()) == 0) {
					foundPay(order);
				}
			}
		} else {
			showToast("未检查到订单");
			finishAc();
		}
		// What 1 closes with RESULT_OK and an empty Intent, and other values are ignored;
		// returning false lets the Handler's own handleMessage run as well.
		wxHandler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					Intent it = new Intent();
					finishAc(it, Activity.RESULT_OK);
					break;
				case 2:
					break;
				default:
					break;
				}
				return false;
			}
		});
	}

	public void agreen(View v) {
		Intent it = new Intent(this, WebOrTextAc.class);
		it.putExtra("title", "用户协议");
		it.putExtra("isWeb", true);
		// The agreement page is document 7, appended to the document base URL and shown as a web
		// page.
		it.putExtra("url", HttpConstant.document + "7");
		startAc(it);
	}

	// 获取状态栏高度
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// The status bar height is read on focus gain, when the window is laid out, and cached
			// in AppContact.TOP_H.
			AppContact.TOP_H = Tools.getTopHeight(this);
		}
	}

	@Override
	public void finish() {
		// Every finish, including finishAc paths that reach this override, clears isActive before
		// the activity goes away.
		isActive = false;
		super.finish();
	}

	/***
	 * 支付
	 * 
	 * @param v
	 */
	public void submit(final View v) {
		// The agreement box must be ticked before any route is tried.
		if (cb_check.isChecked()) {
			if (getIntent().hasExtra("order")) {
				final Order order = (Order) getIntent().getSerializableExtra("order");
				if (rg_check.getCheckedRadioButtonId() == R.id.rb_alipay) {// 支付宝支付
					PayUtil pay = new PayUtil(this, ali_handler);
					// The subject extra is used as both the subject and the body; the amount is
					// passed as a decimal number.
					pay.pay(order.getOrder_no(), getIntent()
							.getStringExtra("subject"),
							getIntent().getStringExtra("subject"), Double
									.parseDouble(order.getPay_integral()));
				} else if (rg_check.getCheckedRadioButtonId() == R.id.rb_wechat) {// 微信支付
					// WeChat gets an integer string in hundredths: "0.29" gives
					// 28.999999999999996, and Math.round makes that 29, where plain truncation
					// would give 28.
					WxPayUtile wxPay = WxPayUtile.getInstance(this,
							String.valueOf(Math.round(Double.parseDouble(order.getPay_integral())*100)),
							HttpConstant.PAY_CALLBACK_WX, getIntent()
									.getStringExtra("subject"),
							order.getOrder_no());
					wxPay.doPay();
				} else {// 余额支付
					// The balance route needs a stored pay password; with one, PayPop is shown
					// anchored at the tapped view.
					if (!Tools
							.isNull(UserPre.getInstance().getPay_password())) {
						payPop.show(v);
					} else {
						// The dialog is built once and reused on later taps.
						if (payBtnDialog == null) {
							payBtnDialog = new TwoBtnDialog(this,
									new View.OnClickListener() {

										@Override
										public void onClick(View view) {
											// Only the confirm button opens the pay-password
											// setup; both buttons dismiss the dialog.
											if (view.getId() == R.id.btn_confirm) {
												Intent it = new Intent(
														PayActivity.this,
														VeriCodeAc.class);
												it.putExtra("title",
														R.string.set_pay_password);
												it.putExtra(
														"next_title",
														R.string.set_pay_password);
												startAc(it);
											}
											payBtnDialog.dismiss();
										}
									});
						}
						payBtnDialog.show("您还没有设置支付密码，请设置支付密码后支付",
								"设置支付密码", "取消");
					}
				}
			}
		} else {
			showToast("请阅读并同意《电子付款申明》");
		}
	}

	// 支付宝支付的处理
	Handler ali_handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				Result resultObj = new Result(String.valueOf(msg.obj));
				String resultStatus = resultObj.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					Intent it = new Intent();
					finishAc(it, Activity.RESULT_OK);
				}

				// Any status other than 9000, 6001 or 7001 leaves the screen open with no message.
				if (TextUtils.equals(resultStatus, "6001")) {
					showToast("取消支付");
				}

				if (TextUtils.equals(resultStatus, "7001")) {
					showToast("支付失败");
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				showToast("检查结果为：" + msg.obj);
				break;
			}
			default:
				break;
			}
			// Returning true stops the Handler's own handleMessage from running.
			return true;
		}
	});

	@Override
	public void dismiss(int position, int tag) {

	}

	private void foundPay(Order order) {
		// The amount is compared with the cached balance; with an amount of 50 and a fund of 30,
		// only the toast is shown and no request is sent.
		if (Double.parseDouble(order.getPay_integral()) > Double
				.parseDouble(UserPre.getInstance().getAccount_fund())) {
			showToast("您的余额不足，请选择其他支付方式");
		} else {
			LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
			map.put("user_id", UserPre.getInstance().getMid());
			map.put("amount", order.getPay_integral());
			map.put("order_no", order.getOrder_no());
			Type type = new TypeToken<BaseBean<String>>() {
			}.getType();
			// The reply comes back through httpResSuccess or httpResFail.
			Http.getInstance().post(true, HttpConstant.foundPay, map, type,
					handler);
		}
	}

	// 回调(请求)
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The "pay_result" value is matched ignoring case; success closes with RESULT_OK, fail and
		// cancel only show a toast, and other values do nothing.
		String str = data.getExtras().getString("pay_result");
		if (str.equalsIgnoreCase("success")) {
			// 支付成功
			finishAc(new Intent(), Activity.RESULT_OK);
		} else if (str.equalsIgnoreCase("fail")) {
			showToast("支付失败");
		} else if (str.equalsIgnoreCase("cancel")) {
			showToast("支付取消");
		}
	}

	@Override
	protected void httpResSuccess(String sign, Bundle dataBundle) {
		// The server's D field holds the new balance, and it is cached so later foundPay checks
		// compare against it.
		UserPre.getInstance().setAccount_fund(dataBundle.getString("D"));
		Intent it = new Intent();
		finishAc(it, Activity.RESULT_OK);
	}

	@Override
	protected void httpResFail(String sign, Bundle dataBundle) {

	}

	@Override
	public void callBack(int position, int tag) {
		// PayPop's confirmation pays the same intent order from the balance.
		Order order = (Order) getIntent().getSerializableExtra("order");
		foundPay(order);
	}
}
