/*
 * Shows one membership card's details and turns it into an order that is paid in PayActivity.
 * getdetails fills the views and stores the price as tv_amount's tag. coupon picks a discount,
 * which is kept as tv_coupon's tag. submit calls add, which builds the order from the card id, the
 * shown end time and the optional coupon. Both coupon and submit first require login.
 * onActivityResult resumes the interrupted step after login returns, or shows BuySuccess and
 * closes once payment returns RESULT_OK.
 */
package com.evvavo.china.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;

import com.bm.yogainchina.R;
import com.google.gson.reflect.TypeToken;
import com.evvavo.china.activity.base.BaseViewAc;
import com.evvavo.china.activity.integral.BuySuccess;
import com.evvavo.china.activity.integral.PayActivity;
import com.evvavo.china.activity.login.LoginAc;
import com.evvavo.china.activity.venues.CouponsAc;
import com.evvavo.china.bean.BaseBean;
import com.evvavo.china.bean.Coupon;
import com.evvavo.china.bean.MemberCard;
import com.evvavo.china.bean.Order;
import com.evvavo.china.bean.Success;
import com.evvavo.china.http.Http;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.util.PreUtil;
import com.evvavo.china.util.UserPre;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;

/**
 * 开通会员卡Ac
 * 
 */
@SetContentView(R.layout.ac_open_member)
public class OpenMemberCardAc extends BaseViewAc {
	@FindView
	private TextView tv_course_number, tv_brief, tv_end_time, tv_amount,
			tv_coupon,tv_name,tv_money;
	@FindView
	private EditText et_recommend;
	@FindView
	private RelativeLayout rl_money;
	@FindView
	private View v_money;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the keyboard stays hidden when the screen opens, despite
		// the recommendation field.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		super.onCreate(savedInstanceState);
		setTitle(R.string.membership_card_opened);
		getdetails();
	}

	private void getdetails() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// The card id arrives as an int extra; 0 is sent if it is absent.
		params.put("cid", String.valueOf(getIntent().getIntExtra("id", 0)));
		Type type = new TypeToken<BaseBean<MemberCard>>() {
		}.getType();
		Http.getInstance().get(true, HttpConstant.getMemberCardDetail, params,
				type, HttpConstant.getMemberCardDetail, handler);
	}

	/**
	 * 订单提交/生成订单
	 */
	private void add() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("cid", String.valueOf(getIntent().getIntExtra("id", 0)));
		params.put("user_id", UserPre.getInstance().getMid());
		// pay_type is fixed at 2, and end_time is taken from the text the detail reply put on
		// screen, so add must run after that reply.
		params.put("pay_type", "2");
		params.put("end_time", tv_end_time.getText().toString());
		// The coupon is optional and is present only if one was picked through CouponsAc.
		if (tv_coupon.getTag() != null) {
			params.put("coupon", String.valueOf(((Coupon) tv_coupon.getTag())
					.getCid()));
		}
		Type type = new TypeToken<BaseBean<Order>>() {
		}.getType();
		Http.getInstance().get(true, HttpConstant.cardAdd, params, type,
				HttpConstant.cardAdd, handler);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			case 65536:
				// Stored as the tag so add can read its cid later.
				Coupon coupon = (Coupon) data.getSerializableExtra("coupon");
				tv_coupon.setTag(coupon);
				tv_coupon.setText(coupon.getTitle());
				break;
			case 65552:
				// Return from a login started by coupon: the coupon picker is reopened.
				coupon(tv_amount);
				break;
			case 611601:
				// Return from a login started by submit: the order is submitted.
				submit(tv_amount);
				break;
			case 65670:
				Intent intent = new Intent(this, BuySuccess.class);
				// The message joins the name extra with the card's combo name shown on screen.
				String content = "恭喜您成功购买"+getIntent().getStringExtra("name")+tv_name.getText().toString()+",\n您可以前往会馆报名上课。";
				Success success = new Success();
				success.setContent(content);
				success.setTel(getIntent().getStringExtra("tel"));
				success.setTitle("恭喜您！购买成功！");
				success.setType(1);
				intent.putExtra("success", success);
				startAc(intent);
				// Records a completed purchase in preferences before this screen closes.
				PreUtil.getInstance().putBoolean("buy_card", true);
				finishAc();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 优惠券选择
	 * 
	 * @param view
	 */
	public void coupon(View view) {
		if (PreUtil.getInstance().getBoolean("is_login", false)) {
			Intent intent = new Intent(this, CouponsAc.class);
			intent.putExtra("type", 2);
			// Relies on the price tag set on tv_amount by the card-detail reply; without it (the
			// reply failed or is pending) there is no price to pick a coupon for.
			if (tv_amount.getTag() == null)
				return;
			// The tag holds card.getPrice(), and its string form must parse as a double; a price
			// of 199 gives 199.0.
			double money = Double.parseDouble(String.valueOf(tv_amount.getTag()));
			intent.putExtra("money", money);
			startAc(intent, 65536);
		} else {
			startAc(new Intent(this, LoginAc.class), 65552);
		}
	}

	/**
	 * 提交
	 * 
	 * @param view
	 */
	public void submit(View view) {
		if (PreUtil.getInstance().getBoolean("is_login", false)) {
			add();
		} else {
			startAc(new Intent(this, LoginAc.class), 611601);
		}
	}

	@Override
	protected void httpResSuccess(String sign, Bundle bundle) {
		if (sign.equals(HttpConstant.getMemberCardDetail)) {
			MemberCard card = (MemberCard) bundle.getSerializable("D");
			tv_course_number.setText(card.getCount());
			tv_brief.setText(Html.fromHtml(card.getDetail()));
			tv_amount.setText("￥" + card.getPrice());
			// The raw price is kept as the tag because the visible text carries a currency sign
			// and could not be parsed.
			tv_amount.setTag(card.getPrice());
			tv_end_time.setText(card.getEnd_time());
			tv_name.setText(card.getCombo_name());
			// Only card type 5 makes the fee row and its divider visible.
			if(card.getCtype() == 5){
				tv_money.setText(card.getFee()+"元");
				rl_money.setVisibility(View.VISIBLE);
				v_money.setVisibility(View.VISIBLE);
			}
		} else if (sign.equals(HttpConstant.cardAdd)) {
			Intent intent = new Intent(this, PayActivity.class);
			// The Order from the cardAdd reply is handed to PayActivity, and 65670 brings its
			// result back to onActivityResult.
			intent.putExtra("order", bundle.getSerializable("D"));
			intent.putExtra("subject", "开通会员卡");
			startAc(intent, 65670);
		}
	}

	@Override
	protected void httpResFail(String sign, Bundle bundle) {
	}
}
