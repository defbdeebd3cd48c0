/*
 * Confirms and pays for the course passed as the "course" extra. submit(View) first creates an
 * order through course_buy unless the course's state is 2, where the course already carries an
 * order number; submit(int) then pays by pay_type: Alipay through PayUtil reporting to
 * ali_handler, WeChat through WxPayUtile reporting through wxHandler, or balance through PayPop,
 * whose callBack posts foundPay. A successful payment opens CourseResultAc for result, and its
 * RESULT_OK finishes this screen with RESULT_OK. The public static isActive and wxHandler are set
 * in onCreate, and finish clears isActive.
 */
package com.evvavo.china.activity.integral;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;

import com.bm.yogainchina.R;
import com.google.gson.reflect.TypeToken;
import com.evvavo.china.activity.base.BaseViewAc;
import com.evvavo.china.activity.mine.setting.VeriCodeAc;
import com.evvavo.china.bean.BaseBean;
import com.evvavo.china.bean.Course;
import com.evvavo.china.http.Http;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.pop.PayPop;
import com.evvavo.china.pop.PopListen;
import com.evvavo.china.pop.TwoBtnDialog;
import com.evvavo.china.util.TimeUtil;
import com.evvavo.china.util.Tools;
import com.evvavo.china.util.UserPre;
import com.evvavo.china.util.pay.PayUtil;
import com.evvavo.china.util.pay.Result;
import com.evvavo.china.util.pay.wxpay.WxPayUtile;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;

/**
 * Description:确认购买
 */
@SetContentView(R.layout.ac_comfirm_order)
public class ConfirmOrderAc extends BaseViewAc implements PopListen, CompoundButton.OnCheckedChangeListener {
    @FindView
    private Button btn_submit;
    @FindView
    private CheckBox cb_balance;
    @FindView
    private CheckBox cb_alipay;
    @FindView
    private CheckBox cb_wxpay;
    @FindView
    private TextView tv_attention;
    @FindView
    private TextView tv_price;
    @FindView
    private TextView tv_order_price;
    @FindView
    private TextView tv_name;
    @FindView
    private TextView tv_time;
    @FindView
    private TextView tv_balance;
    private TwoBtnDialog payBtnDialog;
    private PayPop payPop;
    private Course course;
    private String order;
    /**
     * Message codes read by ali_handler: the pay result message and a check result message.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    /**
     * Starts at 1 (Alipay) but is only used once a checkbox is checked; checking balance sets 3,
     * Alipay 1, WeChat 2.
     */
    private int pay_type = 1;
    public static boolean isActive = false;
    public static Handler wxHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("确认订单");
        course = (Course) getIntent().getSerializableExtra("course");
        // State 2 relabels the button, and submit(View) reads the same state to skip creating an
        // order.
        if (course.getState() == 2)
            btn_submit.setText("继续支付");
        tv_name.setText(getIntent().getStringExtra("cname"));
        tv_balance.setText("余额：" + UserPre.getInstance().getAccount_fund());
        SpannableString price = new SpannableString("￥" + course.getCourse_money());
        // The currency sign takes the hint style and the amount the text style; for "￥128.5" the
        // spans cover 0 to 1 and 1 to 6.
        price.setSpan(new TextAppearanceSpan(this, R.style.tv_hint), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        price.setSpan(new TextAppearanceSpan(this, R.style.tv_text), 1, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_price.setText(price);

        SpannableString orderPrice = new SpannableString("￥" + course.getCourse_money());
        orderPrice.setSpan(new TextAppearanceSpan(this, R.style.tv_text), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The end index comes from price; both strings hold the same text, so the length
        // matches.
        orderPrice.setSpan(new TextAppearanceSpan(this, R.style.tv_txt50), 1, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_order_price.setText(orderPrice);

        // The course date, stored as year-month-day, is reformatted into the written Chinese date
        // form, then followed by the start and end times joined by "~".
        tv_time.setText(TimeUtil.format(TimeUtil.parse(course.getDate(), "yyyy-MM-dd"), "yyyy年MM月dd日") + " " + course.getStart_time() + "~" + course.getEnd_time());
        payPop = new PayPop(this, 1, this);
        isActive = true;
        // Built in onCreate on the main thread, so its messages are handled there and it may
        // update the button. A what of 1 opens the result screen for result; any other value only
        // relabels the button.
        wxHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 1) {
                    Intent intent = new Intent(ConfirmOrderAc.this, CourseResultAc.class);
                    startAc(intent, 1);
                } else {
                    btn_submit.setText("继续支付");
                }
                return false;
            }
        });
        cb_alipay.setOnCheckedChangeListener(this);
        cb_balance.setOnCheckedChangeListener(this);
        cb_wxpay.setOnCheckedChangeListener(this);
    }

    private void createOrder() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("user_id", UserPre.getInstance().getMid());
        // The amount sent is the "price" extra, which CourseDetailsAc sets to the course's money.
        params.put("money", getIntent().getStringExtra("price"));
        params.put("course_id", getIntent().getStringExtra("cid"));
        Type type = new TypeToken<BaseBean<String>>() {
        }.getType();
        // httpResSuccess and httpResFail tell this reply apart from the balance payment by the
        // course_buy sign.
        Http.getInstance().post(true, HttpConstant.course_buy, params, type, handler);
    }

    public void submit(View v) {
        if (course.getState() != 2)
            createOrder();
        else {
            // An order made here by course_buy is kept; the course's order_no is only the one it
            // came with.
            if (order == null)
                order = course.getOrder_no();
            submit(pay_type);
        }
    }

    @Override
    protected void httpResSuccess(String sign, Bundle data) {
        if (sign.equals(HttpConstant.course_buy)) {
            // The new order number is read from "D"; when it is missing, any order number already
            // held is used for payment.
            String order = data.getString("D");
            if (order != null)
                this.order = order;
            submit(pay_type);
        } else {
            Intent intent = new Intent(this, CourseResultAc.class);
            startAc(intent, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any RESULT_OK, whatever the request code, passes RESULT_OK back and closes this screen.
        if (resultCode == Activity.RESULT_OK) {
            setResult(RESULT_OK);
            finishAc();
        }
    }

    @Override
    protected void httpResFail(String sign, Bundle data) {
        // A failed balance payment sets state 2, so the next submit pays the existing order
        // instead of creating another; a failed order creation changes nothing.
        if (!sign.equals(HttpConstant.course_buy)) {
            course.setState(2);
            btn_submit.setText("继续支付");
        }
    }

    @Override
    public void finish() {
        isActive = false;
        super.finish();
    }

    @Override
    public void dismiss(int position, int tag) {

    }

    @Override
    public void callBack(int position, int tag) {
        foundPay(order);
    }

    private void foundPay(String order) {
        // The course price is compared with the stored balance parsed as a double; with a price of
        // 128.5 and a balance of "100.00" only a toast is shown and no request is sent.
        if (course.getCourse_money() > Double.parseDouble(UserPre.getInstance().getAccount_fund())) {
            showToast("您的余额不足，请选择其他支付方式");
        } else {
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            params.put("user_id", UserPre.getInstance().getMid());
            // String.valueOf on the double gives the amount text, so 128.5 is sent as "128.5".
            params.put("amount", String.valueOf(course.getCourse_money()));
            params.put("order_no", order);
            Type type = new TypeToken<BaseBean<String>>() {
            }.getType();
            Http.getInstance().post(true, HttpConstant.foundPay, params, type, handler);
        }
    }

    public void submit(int pay_type) {
        // With no box checked nothing is paid, even though pay_type keeps its last or default
        // value.
        if (!cb_alipay.isChecked() && !cb_balance.isChecked() && !cb_wxpay.isChecked()) {
            showToast("请选择支付方式");
        } else if (pay_type == 1) {
            PayUtil pay = new PayUtil(this, ali_handler);
            pay.pay(order, "购买" + course.getCourse_name(), course.getCourse_name(), course.getCourse_money());
        } else if (pay_type == 2) {
            // WeChat expects fen: 128.5 becomes "12850". Rounding keeps 19.9 at 1990 although
            // 19.9 * 100 is just below it.
            WxPayUtile wxPayUtile = WxPayUtile.getInstance(this, String.valueOf(Math.round(course.getCourse_money() * 100)), HttpConstant.PAY_CALLBACK_WX, "购买" + course.getCourse_name(), order);
            wxPayUtile.doPay();
        } else {
            // With a pay password stored the PayPop is shown over tv_attention and the order now
            // exists, so the button reads continue; without one a dialog offers to set it.
            if (!Tools.isNull(UserPre.getInstance().getPay_password())) {
                payPop.show(tv_attention);
                btn_submit.setText("继续支付");
            } else {
                // The dialog is built once and reused on later attempts.
                if (payBtnDialog == null) {
                    payBtnDialog = new TwoBtnDialog(this, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.btn_confirm:
                                    Intent intent = new Intent(ConfirmOrderAc.this, VeriCodeAc.class);
                                    // The titles are passed as string resource ids in int extras.
                                    intent.putExtra("title", R.string.set_pay_password);
                                    intent.putExtra("next_title", R.string.set_pay_password);
                                    startAc(intent);
                                    break;
                            }
                            // Either button closes the dialog; only confirm opens the password
                            // setup screen.
                            payBtnDialog.dismiss();
                        }
                    });
                }
                payBtnDialog.show("您还没有设置支付密码，请设置支付密码后支付", "设置支付密码", "取消");
            }
        }
    }

    Handler ali_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // String.valueOf turns a null msg.obj into the text "null" before it is parsed
                    // into a Result.
                    Result payResult = new Result(String.valueOf(msg.obj));
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Intent intent = new Intent(ConfirmOrderAc.this, CourseResultAc.class);
                        startAc(intent, 1);
                    }
                    if (TextUtils.equals(resultStatus, "6001")) {//	支付取消
                        showToast("取消支付");
                        btn_submit.setText("继续支付");
                    }
                    if (TextUtils.equals(resultStatus, "7001")) {//	网页支付失败
                        showToast("支付失败");
                        btn_submit.setText("继续支付");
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
            // Returning true marks each message as handled, including unknown codes.
            return true;
        }
    });


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking does nothing, so the setChecked(false) calls below end their own callbacks
        // there and do not loop. Checking WeChat unchecks the other two and sets pay_type to 2.
        if (isChecked) {
            switch (buttonView.getId()) {
                case R.id.cb_balance:
                    cb_alipay.setChecked(false);
                    cb_wxpay.setChecked(false);
                    pay_type = 3;
                    break;
                case R.id.cb_alipay:
                    cb_wxpay.setChecked(false);
                    cb_balance.setChecked(false);
                    pay_type = 1;
                    break;
                case R.id.cb_wxpay:
                    cb_alipay.setChecked(false);
                    cb_balance.setChecked(false);
                    pay_type = 2;
                    break;
            }

        }
    }
}
