/*
 * Confirms a finished booking of either a course or an event and offers three actions. The text
 * comes from the serialized Course or Activity passed in the intent; a "course" extra selects the
 * course form, and otherwise the "activity" extra is read. "See" opens AppointDetailsAc for the
 * booking id, "contact" calls the number in the "tel" extra, asking for the call permission first
 * where the platform requires it, and "submit" just closes.
 */
package com.evvavo.china.activity.appointment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;

import com.bm.yogainchina.R;
import com.evvavo.china.activity.base.BaseViewAc;
import com.evvavo.china.bean.Activity;
import com.evvavo.china.bean.Course;
import com.evvavo.china.util.Tools;

@SetContentView(R.layout.ac_app_success)
public class AppointmentSuccessAc extends BaseViewAc {

    @FindView
    private TextView tv_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.appointment_success);

        // Only the "course" extra is checked; without it, the "activity" extra must be present or
        // the text can't be built.
        if(getIntent().hasExtra("course")){
            Course course = (Course) getIntent().getSerializableExtra("course");
            tv_content.setText("恭喜您成功预约" + course.getCname() + "("+ course.getCity() + ")\n"
                    + course.getDate() + " " + course.getStart_time() + course.getCourse_name() +
                    "("+course.getDifficultyString()+")");
        }else{
            Activity activity = (Activity) getIntent().getSerializableExtra("activity");
            tv_content.setText("恭喜您成功预约"+ activity.getRelease_date() + " " + activity.getStart_time()  + "-" + activity.getEnd_time() + activity.getTitle() + "请您准时参加");
        }
    }

    @Override
    protected void httpResSuccess(String sign, Bundle data) {

    }

    public void see(View view){//查看
        Intent intent = new Intent(this,AppointDetailsAc.class);
        // An event sign-up (intent has "activity") opens the details by its "apply_id", a course by "mid".
        intent.putExtra(getIntent().hasExtra("activity") ? "apply_id" : "mid",getIntent().getIntExtra("id",0));
        startAc(intent);
        finishAc();
    }
    public void contact(View view){//联系客服
        checkPermission();
    }

    private void checkPermission(){
        // Runtime permission checks exist only from API 23; older versions grant CALL_PHONE at
        // install, so the call goes straight out.
        if (Build.VERSION.SDK_INT >= 23) {//6.0及以上才会提示用户授权权限，以下的系统不需要授权
            int callPermission = checkSelfPermission(Manifest.permission.CALL_PHONE);
            if (callPermission == PackageManager.PERMISSION_GRANTED) {
                Tools.callPhone(this, getIntent().getStringExtra("tel"));
            }else{
                // The call is not made here; it happens in onRequestPermissionsResult if the user
                // grants the permission.
                requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 65552);
            }
        }else{
            Tools.callPhone(this, getIntent().getStringExtra("tel"));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only a reply with this request code and a first result of granted places the call; a
        // denial does nothing.
        if (requestCode == 65552 && grantResults.length > 0 && grantResults[0]==PackageManager.PERMISSION_GRANTED) {
            Tools.callPhone(this, getIntent().getStringExtra("tel"));
        }
    }

    public void submit(View view){//提交
        finishAc();
    }

    @Override
    protected void httpResFail(String sign, Bundle data) {

    }
}
