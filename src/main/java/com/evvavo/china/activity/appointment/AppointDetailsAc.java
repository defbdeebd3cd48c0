/*
 * Shows the booking details for either a course (the intent has "mid") or an event sign-up (the
 * intent has "apply_id"), and manages the single action button. onCreate loads the matching
 * detail, and httpResSuccess fills the views through initCourse or initActivity. Both of these end
 * in initState, which can start a 3-second poll of the check-in state. The poll uses make_no,
 * which must be set before it can send anything. Poll results update the button, vibrate and show
 * a popup, while cancel and review actions go through the button and twoBtnDialog.
 */
package com.evvavo.china.activity.appointment;

import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zy.imageloader.core.ImageLoader;
import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;

import com.bm.yogainchina.R;
import com.google.gson.reflect.TypeToken;
import com.evvavo.china.activity.base.BaseViewAc;
import com.evvavo.china.activity.venues.EditCommentAc;
import com.evvavo.china.bean.Activity;
import com.evvavo.china.bean.BaseBean;
import com.evvavo.china.bean.Course;
import com.evvavo.china.http.Http;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.pop.PopListen;
import com.evvavo.china.pop.SignSuccessPop;
import com.evvavo.china.pop.TwoBtnDialog;
import com.evvavo.china.util.Tools;
import com.evvavo.china.util.UserPre;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

@SetContentView(R.layout.ac_app_details)
public class AppointDetailsAc extends BaseViewAc implements PopListen, View.OnClickListener{

    @FindView
    private TextView tv_order_no,tv_order_time,tv_order_address,tv_order_name,tv_order_tel,tv_hint;
    @FindView
    private ImageView iv_order_qr;
    @FindView
    private Button btn_state;

    /**
     * Booking number from the loaded detail; getAppointState sends nothing while it is empty.
     */
    private String make_no;
    private TwoBtnDialog twoBtnDialog;
    private SignSuccessPop successPop;
    private Vibrator vibrator;

    /**
     * The polling timer; null until veriState first runs, and unsubscribed on check-in, on
     * cancelled state, in finish and in onDestroy.
     */
    private Subscription subscription;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.booking_details);

        // The presence of the "mid" extra decides course or event mode throughout the class; in
        // event mode the button stays hidden until initState shows it.
        if(getIntent().hasExtra("mid")) {
            getCourseDetail();
        }else{
            btn_state.setVisibility(View.GONE);
            getApplyDetail();
        }

        // This activity is the dialog's listener, so its confirm and cancel clicks arrive in
        // onClick below.
        twoBtnDialog = new TwoBtnDialog(this, this);
    }

    // polls the sign-in state every 3 seconds
    private void veriState(){
        // The null check stops a second timer from starting when initState(0) runs again, for
        // example after a detail reload.
        if (subscription == null) {
            // The first tick fires 3 seconds after subscribing, then one tick every 3 seconds.
            subscription = Observable.interval(3, 3, TimeUnit.SECONDS).subscribe(new Action1<Long>() {
                @Override
                public void call(Long tick) {
                    getAppointState();
                }

            });
        }
    }

    private void getAppointState(){
        if(!Tools.isNull(make_no)) {
            LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
            params.put("make_no", make_no);
            Type type = new TypeToken<BaseBean<String>>() {
            }.getType();
            // Course bookings and event bookings query different endpoints; each reply is signed
            // with the endpoint it came from.
            if (getIntent().hasExtra("mid")) {
                Http.getInstance().get(false, HttpConstant.course_getAppointState, params, type, HttpConstant.course_getAppointState, handler);
            } else {
                Http.getInstance().get(false, HttpConstant.getAppointState, params, type, HttpConstant.getAppointState, handler);
            }
        }
    }

    private void getCourseDetail(){
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("user_id", UserPre.getInstance().getMid());
        // A missing extra would send mid "0".
        params.put("mid", String.valueOf(getIntent().getIntExtra("mid", 0)));
        Type type = new TypeToken<BaseBean<Course>>(){}.getType();
        Http.getInstance().get(true, HttpConstant.getCourseDetail, params, type, HttpConstant.getCourseDetail, handler);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_state:
                // Which action the button performs depends on its current text: the cancel label
                // opens the confirm dialog, and "评价" opens the review screen.
                if(btn_state.getText().toString().trim().equals(getStr4Res(R.string.cancel))){
                    if(getIntent().hasExtra("mid")){
                        // The tag is the Boolean set by initCourse from getIs_cancle, so a course
                        // whose cancellation isn't allowed shows no dialog.
                        boolean canCancel = (boolean) btn_state.getTag();
                        if(canCancel){
                            twoBtnDialog.show("您确认要取消该课程吗？","确定","取消");
                        }
                    }else{
                        twoBtnDialog.show("您确认要取消该活动吗？","确定","取消");
                    }
                }else if(btn_state.getText().toString().equals("评价")){
                    boolean isCourse = getIntent().hasExtra("mid");

                    Intent intent = new Intent(this, EditCommentAc.class);
                    intent.putExtra("title", isCourse? "课程评价" : "活动评价");
                    // The review screen gets type 9 for a course or 1 for an event, with the
                    // matching id as target_id.
                    intent.putExtra("type", isCourse? 9:1);
                    intent.putExtra("target_id",isCourse? getIntent().getIntExtra("mid",0) : getIntent().getIntExtra("apply_id",0));
                    startAc(intent);
                }
                break;
            case R.id.btn_confirm:
                // Dialog confirm: sends the cancel request for the booking type in use, and the
                // edit reply later reloads the detail.
                if(getIntent().hasExtra("mid")){
                    cancelCourse(getIntent().getIntExtra("mid",0));
                }else{
                    cancelActivity(getIntent().getIntExtra("apply_id",0));
                }
                twoBtnDialog.dismiss();
                break;
            default:
                twoBtnDialog.dismiss();
                break;
        }
    }

    private void getApplyDetail(){
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("user_id", UserPre.getInstance().getMid());
        params.put("apply_id",  String.valueOf(getIntent().getIntExtra("apply_id",0)));
        Type type = new TypeToken<BaseBean<Activity>>(){}.getType();
        Http.getInstance().get(true, HttpConstant.getApplyDetail, params, type, HttpConstant.getApplyDetail, handler);
    }

    @Override
    protected void httpResSuccess(String sign, Bundle data) {
        if(sign.equals(HttpConstant.getCourseDetail)){
            initCourse((Course) data.getSerializable("D"));
        }else if(sign.equals(HttpConstant.getApplyDetail)){
            initActivity((Activity) data.getSerializable("D"));
        }else if(sign.equals(HttpConstant.activity_edit)){
            // After a successful cancel the detail is fetched again, so initState can show the
            // cancelled state, and RESULT_OK tells the caller something changed.
            getApplyDetail();
            setResult(RESULT_OK);
        }else if(sign.equals(HttpConstant.course_edit)){
            setResult(RESULT_OK);
            getCourseDetail();
        }else if(sign.equals(HttpConstant.course_getAppointState) || sign.equals(HttpConstant.getAppointState)){
            String state = data.getString("D");
            // State "1" locks the button, vibrates, shows the success popup and stops polling;
            // state "2" locks the button and turns the hint red; any other state leaves the view
            // as it is.
            if(state.equals("1")){
                btn_state.setEnabled(false);
                btn_state.setBackgroundResource(R.drawable.btn_grey_point);
                btn_state.setText("已签到");
                btn_state.setTextColor(getResources().getColor(R.color.tv_black));

                vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
                // Android vibration pattern with repeat -1: wait 100 ms, vibrate 400 ms, pause 100
                // ms, vibrate 400 ms, then stop.
                long[] pattern = {100, 400, 100, 400};
                vibrator.vibrate(pattern, -1);

                if (successPop == null) {
                    successPop = new SignSuccessPop(this, this);
                }
                successPop.showAtLocation((View) findViewById(R.id.tv_title), Gravity.CENTER, 0, 0);
                // Polling ends here, once state "1" has been handled.
                subscription.unsubscribe();
            }else if(state.equals("2"))  {
                // The text check makes later state "2" replies, which keep coming because polling
                // continues, skip redrawing the view.
                if(!btn_state.getText().equals("已迟到")) {
                    btn_state.setEnabled(false);
                    btn_state.setBackgroundResource(R.drawable.btn_grey_point);
                    btn_state.setText("已迟到");
                    btn_state.setTextColor(getResources().getColor(R.color.red));
                    tv_hint.setText("您已超过预约的签到时间");
                    tv_hint.setTextColor(Color.RED);
                }
            }
        }
    }

    @Override
    public void finish() {
        // Stops the timer so no more requests are sent after the page closes.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Also stops the timer when the page is destroyed without finish(), e.g. on rotation.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }

    private void initCourse(Course course){
        // Set before initState, so the poll that initState may start already has a booking number
        // to send.
        make_no = course.getMake_no();
        tv_order_no.setText("预约编号：" + course.getMake_no());
        tv_order_name.setText("课  程  名：" + course.getCourse_name());
        tv_order_time.setText("时" + "　　" + "间：" + course.getDate() + " " + course.getStart_time());
        tv_order_address.setText("地" + "　　" + "址：" + course.getProvince() + course.getAddress());
        tv_order_tel.setText("咨询电话：" + course.getTell());
        ImageLoader.getInstance().displayImage(HttpConstant.IMG_URL + course.getQrcode_path(), iv_order_qr);
        String text;
        // A leading minus turns the hint into a "latest arrival" message using the number without
        // its sign. For example, "-10" is shown as 10 minutes, while "15" gives an "arrive early"
        // message.
        if(course.getDelay_minutes().startsWith("-")){
            text = "温馨提示：请您最晚"+ course.getDelay_minutes().replace("-","") + "分钟到达会馆登记，不要错过哦！如需取消约课，请提前"+course.getCancel_hour()+"小时进行课程取消";
        }else{
            text = "温馨提示：请您提前"+ course.getDelay_minutes() + "分钟到达会馆登记，不要错过哦！如需取消约课，请提前"+course.getCancel_hour()+"小时进行课程取消";
        }
        tv_hint.setText(text);

        // Only the text "true" marks the course as cancellable; the Boolean stored in the tag is
        // read by onClick.
        if(course.getIs_cancle().equals("true")){
            btn_state.setBackgroundResource(R.drawable.btn_green_point);
            btn_state.setTextColor(getResources().getColor(R.color.white));
            btn_state.setTag(true);
        }else{
            // Greys the button for a state-0 course that can't be cancelled; it stays enabled, but
            // onClick does nothing for it.
            if(course.getState() == 0){
                btn_state.setBackgroundResource(R.drawable.bg_grey_point);
                btn_state.setTextColor(getResources().getColor(R.color.tv_grey));
            }
            btn_state.setTag(false);
        }
        initState(course.getState());

    }

    private void initState(int state){
        switch (state){
            // State 0 shows the cancel button and starts polling; state 2 shows a disabled
            // cancelled button and stops any poll; other states change nothing.
            case 0:
                btn_state.setText(R.string.cancel);

                veriState();

                btn_state.setVisibility(View.VISIBLE);
                break;
            case 2:
                btn_state.setEnabled(false);
                btn_state.setText("已取消");
                btn_state.setBackgroundResource(R.drawable.bg_grey_point);
                btn_state.setTextColor(getResources().getColor(R.color.tv_grey));

                btn_state.setVisibility(View.VISIBLE);

                // The timer may never have started, so both null and already-unsubscribed cases
                // are checked.
                if (subscription != null && !subscription.isUnsubscribed()) {
                    subscription.unsubscribe();
                }
                break;
        }
    }

    private void initActivity(Activity activity){
        // The event path runs initState before filling the fields, so make_no may still hold its
        // earlier value when polling starts, and the first tick 3 seconds later sees the new
        // value.
        initState(activity.getState());

        make_no = activity.getMake_no();
        tv_order_no.setText("预约编号：" + activity.getMake_no());
        tv_order_name.setText("活  动  名：" + activity.getTitle());
        tv_order_time.setText("时" + "　　" + "间：" + activity.getStart_time());
        tv_order_address.setText("地" + "　　" +  "址：" + activity.getCity() + activity.getAddress());
        tv_order_tel.setText("咨询电话：" + activity.getContact_tell());
        ImageLoader.getInstance().displayImage(HttpConstant.IMG_URL + activity.getQrcode_path(), iv_order_qr);
    }

    @Override
    protected void httpResFail(String sign, Bundle data) {

    }

    private void cancelCourse(int mid) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("mid", String.valueOf(mid));
        // Replies are signed with the endpoint by the handler, which httpResSuccess matches as
        // course_edit.
        Http.getInstance().post(true, HttpConstant.course_edit, params, Http.defaultType, handler);
    }

    private void cancelActivity(int aid) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("apply_id", String.valueOf(aid));
        Http.getInstance().post(true, HttpConstant.activity_edit, params, Http.defaultType, handler);
    }

    @Override
    public void dismiss(int position, int tag) {
        // Both popup callbacks close this page.
        finishAc();
    }

    @Override
    public void callBack(int position, int tag) {
        // Set only once a check-in has been handled, so the vibration is stopped only when it was
        // started.
        if(vibrator != null) {
            vibrator.cancel();
        }
        finishAc();
    }
}
