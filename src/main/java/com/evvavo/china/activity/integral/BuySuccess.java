/*
 * Shows a purchase success screen built from the Success object passed as the "success" extra. Its
 * type picks the icon, the contact label and where "see" leads: 1 opens the cards screen, 2 and 3
 * the courses screen, 4 the order details with the "order_no" extra passed on. The contact button
 * places a call to the stored number, asking for CALL_PHONE at runtime on Android 6 and later, and
 * submit closes the screen with RESULT_OK.
 */
package com.evvavo.china.activity.integral;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;

import com.bm.yogainchina.R;
import com.evvavo.china.activity.base.BaseViewAc;
import com.evvavo.china.activity.mine.MyCardAc;
import com.evvavo.china.activity.mine.MyCourseAc;
import com.evvavo.china.bean.Success;
import com.evvavo.china.util.Tools;

/**
 * Description:购买成功
 */
@SetContentView(R.layout.ac_buy_success)
public class BuySuccess extends BaseViewAc {
    @FindView
    private TextView tv_title_name;
    @FindView
    private TextView tv_contact;
    @FindView
    private TextView tv_content;
    @FindView
    private TextView tv_card;

    Success success;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        success = (Success) getIntent().getSerializableExtra("success");
        tv_content.setText(success.getContent());
        tv_title_name.setText(success.getTitle());
        tv_card.setText(success.getStringType());
        // With no phone number the contact button is hidden, so the call path cannot be started
        // from it.
        if (success.getTel() == null) {
            tv_contact.setVisibility(View.GONE);
        }
        // For a type outside 1 to 4 the drawable stays null, and setCompoundDrawables then shows
        // no left icon.
        Drawable drawable = null;
        if (success.getType() == 1) {//购买的次数卡
            drawable = getResources().getDrawable(R.mipmap.member_card);
            // setCompoundDrawables draws a drawable only with its bounds set, so each branch sizes
            // it to its own minimum width and height.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_contact.setText("联系商家");

        } else if (success.getType() == 2 || success.getType() == 3) {//购买的课程 预约的课程
            drawable = getResources().getDrawable(R.mipmap.clock_green);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_contact.setText("联系会馆");
        } else if (success.getType() == 4) {
            drawable = getResources().getDrawable(R.mipmap.check_order);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        tv_card.setCompoundDrawables(drawable, null, null, null);

    }

    public void see(View v) {
        // Types other than 1 to 4 do nothing on this click.
        switch (success.getType()) {
            case 1:
                startAc(MyCardAc.class);
                break;
            case 2:
            case 3:
                startAc(MyCourseAc.class);
                break;
            case 4:
                Intent intent = new Intent(this, OrderDetailsAc.class);
                intent.putExtra("order_no", getIntent().getStringExtra("order_no"));
                startAc(intent);
                break;
        }

    }

    private void checkPermission() {
        // Below Android 6 the permission is granted at install, so the call is placed directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int callPermission = checkSelfPermission(Manifest.permission.CALL_PHONE);
            if (callPermission == PackageManager.PERMISSION_GRANTED) {
                Tools.callPhone(this, success.getTel());
            } else {
                // The answer comes back through onRequestPermissionsResult with this same request
                // code.
                requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 0x10010);
            }
        } else {
            Tools.callPhone(this, success.getTel());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 0x10010) {
            // grantResults is empty when the request is interrupted, so the length check comes
            // before reading the first entry; a denial places no call.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Tools.callPhone(this, success.getTel());
            }
        }
    }

    public void contact(View v) {
        checkPermission();
    }

    public void submit(View v) {
        setResult(RESULT_OK);
        finishAc();

    }

    @Override
    protected void httpResSuccess(String sign, Bundle data) {

    }

    @Override
    protected void httpResFail(String sign, Bundle data) {

    }


}
