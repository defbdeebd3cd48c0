/*
 * Shows the user's cash balance from UserPre above a fixed action list. The pull-to-refresh layout
 * only hosts the list, with both pulls disabled. The first two rows open withdrawal and top-up
 * screens for result under one request code; when either returns RESULT_OK the balance text is
 * read from UserPre again, and the third row and beyond open the payments screen.
 */
package com.evvavo.china.activity.integral;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;

import com.bm.yogainchina.R;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.evvavo.china.activity.base.BaseViewAc;
import com.evvavo.china.activity.mine.PaymentsAc;
import com.evvavo.china.activity.mine.PrepaidMoneyAc;
import com.evvavo.china.activity.mine.WithdrawalAc;
import com.evvavo.china.adapter.BalanceAdapter;
import com.evvavo.china.util.UserPre;

/**
 * Description:我的金额
 */
@SetContentView(R.layout.ac_integral)
public class BalanceAc extends BaseViewAc implements AdapterView.OnItemClickListener {

    @FindView
    private PullToRefreshLayout pl_main;
    private ListView lv;
    @FindView
    private TextView tv_type;
    @FindView
    private TextView tv_integral;
    @FindView
    private ImageView iv_img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.balance);
        pl_main.setPullUpEnable(false);
        pl_main.setPullDownEnable(false);
        // The layout's pullable view must be a ListView, or this cast throws.
        lv = (ListView) pl_main.getPullableView();
        lv.setAdapter(new BalanceAdapter(this));
        tv_type.setText("我的现金");
        tv_integral.setText("￥" + UserPre.getInstance().getAccount_fund());
        lv.setOnItemClickListener(this);
    }

    @Override
    protected void httpResSuccess(String sign, Bundle data) {

    }

    @Override
    protected void httpResFail(String sign, Bundle data) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row positions must match the order of rows in BalanceAdapter: 0 is withdrawal, 1 is
        // top-up, and every other position opens payments.
        if (position == 0) {
            startAc(new Intent(this, WithdrawalAc.class), 0x10010);
        } else if (position == 1) {
            startAc(new Intent(this, PrepaidMoneyAc.class), 0x10010);
        } else {
            startAc(PaymentsAc.class);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the shared request code with RESULT_OK refreshes the balance; a cancelled
        // withdrawal or top-up leaves the shown amount as it was.
        if (Activity.RESULT_OK == resultCode && requestCode == 0x10010) {
            tv_integral.setText("￥" + UserPre.getInstance().getAccount_fund());
        }

    }
}
