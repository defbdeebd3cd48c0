/*
 * Loads the bank list once in onCreate and shows it in a pull-to-refresh list with pull-up turned
 * off. Tapping a row finishes with RESULT_OK and puts the bank's name in the "bank" extra. A
 * failed request leaves the list empty with no message.
 */
package com.evvavo.china.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;

import com.bm.yogainchina.R;
import com.google.gson.reflect.TypeToken;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.evvavo.china.activity.base.BaseViewAc;
import com.evvavo.china.adapter.BankAdapter;
import com.evvavo.china.bean.Bank;
import com.evvavo.china.bean.BaseBean;
import com.evvavo.china.http.Http;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.util.AdapterUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;

@SetContentView(R.layout.ac_list)
public class BankAc extends BaseViewAc implements AdapterView.OnItemClickListener {
    @FindView
    private PullToRefreshLayout pl_main;
    private ListView lv;
    private BankAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("银行列表");
        pl_main.setPullUpEnable(false);
        // The list that is filled is the view inside the refresh layout, not a view found from the
        // layout.
        lv = (ListView) pl_main.getPullableView();
        adapter = new BankAdapter(this);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);
        getBank();
    }


    private void getBank(){
        LinkedHashMap<String,String> requestMap = new LinkedHashMap<>();
        Type resultType = new TypeToken<BaseBean<ArrayList<Bank>>>(){}.getType();
        // Sends no parameters. The "bank" sign is how httpResSuccess recognizes this reply,
        // through endsWith.
        Http.getInstance().get(HttpConstant.HOST + "/yoga/static/bank",requestMap,resultType,"bank",handler);
    }

    @Override
    protected void httpResSuccess(String sign, Bundle responseBody) {
        if (sign.endsWith("bank")){
            ArrayList<Bank> temp = (ArrayList<Bank>) responseBody.getSerializable("D");
            AdapterUtil.setAdapterList(temp, adapter, true);
        }
    }

    @Override
    protected void httpResFail(String sign, Bundle responseBody) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the name goes back, not the Bank object.
        finishAc(new Intent().putExtra("bank",adapter.getItem(position).getName()), Activity.RESULT_OK);
    }
}
