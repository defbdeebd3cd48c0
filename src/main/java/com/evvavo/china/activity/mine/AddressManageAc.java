/*
 * Shows the user's saved addresses in a swipe list, fetched again on each onResume and after each
 * successful delete or set-default call. Swiping a row shows two actions, set default and delete,
 * and each one posts to the server. Tapping a row does one of two things. If the caller passed an
 * "isResult" extra, the address goes back as the result. Otherwise the row opens EditAddressAc for
 * editing. The right title button opens EditAddressAc with no address so a new one can be added.
 */
package com.evvavo.china.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.bm.yogainchina.R;
import com.google.gson.reflect.TypeToken;
import com.evvavo.china.activity.base.BaseViewAc;
import com.evvavo.china.adapter.AddressAdapter;
import com.evvavo.china.bean.Address;
import com.evvavo.china.bean.BaseBean;
import com.evvavo.china.http.Http;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.util.UserPre;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;

@SetContentView(R.layout.ac_address_manage)
public class AddressManageAc extends BaseViewAc implements SwipeMenuListView.OnMenuItemClickListener, AdapterView.OnItemClickListener {
    private AddressAdapter adapter;
    @FindView
    private SwipeMenuListView lv_list;

    /**
     * The order the items are added sets their indexes. Set-default is index 0 and delete is index
     * 1, and onMenuItemClick relies on this.
     */
    SwipeMenuCreator creator = new SwipeMenuCreator() {
        @Override
        public void create(SwipeMenu menu) {
            SwipeMenuItem defaultItem = new SwipeMenuItem(AddressManageAc.this);
            defaultItem.setBackground(getResources().getDrawable(R.color.line_grey));
            defaultItem.setWidth(getResources().getDimensionPixelOffset(R.dimen.dim250));
            defaultItem.setTitle("设为默认");
            defaultItem.setTitleSize(18);
            defaultItem.setTitleColor(Color.WHITE);
            menu.addMenuItem(defaultItem);

            SwipeMenuItem delete = new SwipeMenuItem(AddressManageAc.this);
            delete.setBackground(getResources().getDrawable(R.color.red));
            delete.setWidth(getResources().getDimensionPixelOffset(R.dimen.dim150));
            delete.setTitle(R.string.delete);
            delete.setTitleSize(18);
            delete.setTitleColor(Color.WHITE);
            menu.addMenuItem(delete);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.address);
        setRightText("添加");
        adapter = new AddressAdapter(this);
        lv_list.setAdapter(adapter);
        lv_list.setMenuCreator(creator);
        lv_list.setOnMenuItemClickListener(this);
        lv_list.setOnItemClickListener(this);
    }

    @Override
    public void right(View v) {
        startAc(EditAddressAc.class);
    }

    private void getMemberAddress() {
        LinkedHashMap<String, String> requestMap = new LinkedHashMap<>();
        requestMap.put("user_id", UserPre.getInstance().getMid());
        // The TypeToken keeps the generic type, so the "D" payload is read as a list of Address.
        Type responseType = new TypeToken<BaseBean<ArrayList<Address>>>() {
        }.getType();
        Http.getInstance().get(true, HttpConstant.getMemberAddress, requestMap,
                responseType, HttpConstant.getMemberAddress, handler);
    }

    private void delete(String aid) {
        LinkedHashMap<String, String> requestMap = new LinkedHashMap<>();
        requestMap.put("aid", aid);
        Http.getInstance().post(true, HttpConstant.address_delete, requestMap,
                Http.defaultType, handler);
    }

    private void setDefault(String aid) {
        LinkedHashMap<String, String> requestMap = new LinkedHashMap<>();
        requestMap.put("aid", aid);
        // Setting common to "1" on an address_edit call marks that address as the default.
        requestMap.put("common", "1");
        Http.getInstance().post(true, HttpConstant.address_edit, requestMap,
                Http.defaultType, handler);
    }

    @Override
    protected void onResume() {
        // Fetching here, not only in onCreate, shows changes made in EditAddressAc once the user
        // comes back.
        getMemberAddress();
        super.onResume();
    }

    @Override
    protected void httpResSuccess(String sign, Bundle responseBody) {
        if (sign.equals(HttpConstant.getMemberAddress)) {
            // The adapter's own list is cleared and refilled, not swapped out. A null payload
            // leaves it empty; on the first load the list is null, so the fetched list is set
            // directly.
            ArrayList<Address> temp = (ArrayList<Address>) responseBody.getSerializable("D");
            ArrayList<Address> list = adapter.getList();
            if (list != null) {
                list.clear();
                if (temp != null)
                    list.addAll(temp);
                adapter.setList(list);
            } else
                adapter.setList(temp);
        } else if (sign.equals(HttpConstant.address_delete) || sign.equals(HttpConstant.address_edit))
            getMemberAddress();
    }

    @Override
    protected void httpResFail(String sign, Bundle responseBody) {

    }

    @Override
    public void onItemClick(AdapterView<?> a, View v, final int position, long id) {
        // The caller's extra decides whether tapping picks an address or edits it.
        if (getIntent().hasExtra("isResult"))
            finishAc(new Intent().putExtra("address", adapter.getItem(position)), Activity.RESULT_OK);
        else {
            Intent i_edit = new Intent(this, EditAddressAc.class);
            i_edit.putExtra("address", adapter.getItem(position));
            startAc(i_edit);
        }

    }

    @Override
    public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
        // Index 1 is delete; any other index, which is 0 here, sets the default.
        switch (index) {
            case 1:
                delete(String.valueOf(adapter.getItem(position).getAid()));
                break;
            default:
                setDefault(String.valueOf(adapter.getItem(position).getAid()));
                break;
        }

        return false;
    }
}
