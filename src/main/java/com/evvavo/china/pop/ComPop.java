/*
 * Popup card that describes one venue. setCom copies the area, name, address and phone into the
 * views, and shows the star bar, image and type label only for recommended venues. A tap anywhere
 * on the card reports callBack(0,0) to the listener and closes the window. Because a background
 * drawable is set and outside touch is enabled, a tap outside the card closes it without any
 * callback.
 */
package com.evvavo.china.pop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bm.yogainchina.R;
import com.evvavo.china.bean.Commercial;
import com.evvavo.china.util.Tools;

public class ComPop extends PopupWindow implements View.OnClickListener {
    private TextView tv_address;
    private TextView tv_area;
    private ImageView iv_img;
    private TextView tv_name;
    private RatingBar rb_star;
    private TextView tv_type;
    private TextView tv_tel;
    private PopListen listen;

    public ComPop(Context context, PopListen listen) {
        this.listen = listen;
        View view = LayoutInflater.from(context).inflate(R.layout.pop_com, null);
        tv_address=(TextView)view.findViewById(R.id.tv_address);
        tv_area=(TextView)view.findViewById(R.id.tv_area);
        tv_name=(TextView)view.findViewById(R.id.tv_name);
        tv_type=(TextView)view.findViewById(R.id.tv_type);
        rb_star=(RatingBar)view.findViewById(R.id.rb_star);
        iv_img=(ImageView)view.findViewById(R.id.iv_img);
        tv_tel=(TextView)view.findViewById(R.id.tv_tel);


        setContentView(view);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(true);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(context.getResources().getDrawable(R.color.trans));
        // The listener sits on the root view, so any tap on the card that a child view does not
        // consume arrives in onClick.
        view.setOnClickListener(this);
        setFocusable(true);
    }

    public void setCom(Commercial com) {
        tv_area.setText(com.getCountry());
        tv_name.setText(com.getCname());
        tv_address.setText(com.getAddress());
        // A recommend value of 0 hides the star bar, image and type label; any other value shows
        // them.
        rb_star.setVisibility(com.getRecommend()==0?View.GONE:View.VISIBLE);
        iv_img.setVisibility(com.getRecommend()==0?View.GONE:View.VISIBLE);
        // The text is set even when the phone is empty, but the next line then hides the whole
        // phone line.
        tv_tel.setText("联系电话："+com.getPhone());
        tv_tel.setVisibility(Tools.isNull(com.getPhone())?View.GONE:View.VISIBLE);
        tv_type.setText("瑜悦汇推荐场馆");
        tv_type.setVisibility(com.getRecommend()==0?View.GONE:View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
            listen.callBack(0,0);
        dismiss();
    }
}
