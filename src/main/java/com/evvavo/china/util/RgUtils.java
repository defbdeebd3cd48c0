package com.evvavo.china.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bm.yogainchina.R;

import java.util.ArrayList;

/**
 * Fills a tab row: one RadioButton per text, whose id is its index, so that
 * getCheckedRadioButtonId() is the chosen position. The first is checked.
 */
public class RgUtils {
    public static void initRg(Context context, RadioGroup rg, ArrayList<String> list) {
        initRg(context, rg, list, list.size());
    }

    /** Each tab takes 1/count of the screen width. */
    public static void initRg(Context context, RadioGroup rg, ArrayList<String> list, int count) {
        rg.removeAllViews();
        int width = AppContact.SCREEN_W / Math.max(1, Math.min(count, list.size()));
        for (int i = 0; i < list.size(); i++) {
            RadioButton rb = new RadioButton(context);
            rb.setId(i);
            rb.setText(list.get(i));
            rb.setGravity(Gravity.CENTER);
            rb.setButtonDrawable(null);
            rb.setBackgroundResource(R.drawable.tab_selector);
            rg.addView(rb, new RadioGroup.LayoutParams(width, RadioGroup.LayoutParams.MATCH_PARENT));
        }
        if (list.size() > 0)
            ((RadioButton) rg.getChildAt(0)).setChecked(true); // one change event; rg.check() sends two
    }
}
