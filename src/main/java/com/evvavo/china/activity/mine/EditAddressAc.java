/*
 * Creates or edits a delivery address. With an "address" extra the form is prefilled, and saving
 * posts to the edit endpoint with that address's aid. Without it, saving posts to the add endpoint
 * with the user's id. The title bar's save text calls right(), which checks the fields in order
 * and stops at the first bad one. A successful reply returns RESULT_OK and closes the screen.
 */
package com.evvavo.china.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;

import com.bm.yogainchina.R;
import com.evvavo.china.activity.base.BaseViewAc;
import com.evvavo.china.bean.Address;
import com.evvavo.china.http.Http;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.util.Tools;
import com.evvavo.china.util.UserPre;

import java.util.LinkedHashMap;

/**
 * 新增/编辑收货地址。带 "address" 时编辑该地址，否则新增；保存成功后关闭，地址列表在 onResume 重新加载
 */
@SetContentView(R.layout.ac_edit_address)
public class EditAddressAc extends BaseViewAc {
    @FindView
    private EditText et_name, et_tell, et_city, et_address;
    private Address address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null extra means add mode; this field then picks the title, the endpoint and the id
        // key sent.
        address = (Address) getIntent().getSerializableExtra("address");
        setTitle(address == null ? "新增地址" : "编辑地址");
        setRightText("保存");
        if (address != null) {
            et_name.setText(address.getName());
            et_tell.setText(address.getTell());
            et_city.setText(address.getCity());
            et_address.setText(address.getAddress());
        }
    }

    @Override
    public void right(View v) {
        // Every field is trimmed, so input of spaces only counts as empty.
        String name = et_name.getText().toString().trim(), tell = et_tell.getText().toString().trim(),
                city = et_city.getText().toString().trim(), addr = et_address.getText().toString().trim();
        if (name.length() == 0) {
            showToast("请输入收货人姓名");
        } else if (!Tools.validatePhone(tell)) {
            showToast(R.string.input_correct_tel);
        } else if (city.length() == 0) {
            showToast("请输入所在城市");
        } else if (addr.length() == 0) {
            showToast("请输入详细地址");
        } else {
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            // Adding sends the owner's user_id; editing sends the address's aid instead.
            if (address == null)
                map.put("user_id", UserPre.getInstance().getMid());
            else
                map.put("aid", String.valueOf(address.getAid()));
            map.put("name", name);
            map.put("tell", tell);
            map.put("city", city);
            map.put("address", addr);
            Http.getInstance().post(true, address == null ? HttpConstant.address_add : HttpConstant.address_edit, map,
                    Http.defaultType, handler);
        }
    }

    /**
     * This screen sends only one kind of request, so the sign is not checked; any success means
     * the save went through.
     */
    @Override
    protected void httpResSuccess(String sign, Bundle bundle) {
        showToast("保存成功");
        // No data is returned, only RESULT_OK for a caller that opened this screen with a request
        // code.
        finishAc(null, RESULT_OK);
    }
}
