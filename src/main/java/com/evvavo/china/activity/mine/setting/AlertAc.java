/*
 * Two reminder switches whose states persist in PreUtil. Each switch's key comes from its view
 * id's resource name, and every toggle is saved at once.
 */
package com.evvavo.china.activity.mine.setting;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;

import com.bm.yogainchina.R;
import com.evvavo.china.activity.base.BaseViewAc;
import com.evvavo.china.util.PreUtil;

/**
 * 提醒设置：开关存在 PreUtil，键为开关 id 去掉 "sw_"
 */
@SetContentView(R.layout.ac_alert)
public class AlertAc extends BaseViewAc implements CompoundButton.OnCheckedChangeListener {
    @FindView
    private Switch sw_alert_msg, sw_alert_course;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("提醒");
        for (Switch sw : new Switch[]{sw_alert_msg, sw_alert_course}) {
            // Unset keys default to true, so reminders start on. The listener is attached after
            // setChecked, so loading does not write back.
            sw.setChecked(PreUtil.getInstance().getBoolean(key(sw), true));
            sw.setOnCheckedChangeListener(this);
        }
    }

    private String key(CompoundButton sw) {
        // substring(3) drops "sw_", e.g. sw_alert_msg gives the key alert_msg; renaming a switch
        // id changes its key.
        return getResources().getResourceEntryName(sw.getId()).substring(3);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        PreUtil.getInstance().putBoolean(key(buttonView), isChecked);
    }
}
