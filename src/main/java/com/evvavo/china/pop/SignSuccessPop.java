/*
 * Full-screen popup whose single wired button reports callBack(0,0) to the listener and then
 * closes the window.
 */
package com.evvavo.china.pop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.bm.yogainchina.R;

public class SignSuccessPop extends PopupWindow implements View.OnClickListener{
    private PopListen popListen;

    public SignSuccessPop(Context context,PopListen popListen) {
        this.popListen=popListen;
        View view = LayoutInflater.from(context).inflate(R.layout.pop_sign_up,null);
        view.findViewById(R.id.ibtn_sign).setOnClickListener(this);
        setFocusable(true);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setContentView(view);
    }

    @Override
    public void onClick(View v) {
        // Only ibtn_sign is registered with this listener, so this check holds for every click the
        // popup receives; dismiss follows either way.
        if (v.getId()==R.id.ibtn_sign) {
                popListen.callBack(0,0);
        }
        dismiss();
    }
}
