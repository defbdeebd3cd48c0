/*
 * Wraps each screen's layout in a shared title bar. setContentView puts the bar layout in place
 * first, then inflates the screen's layout into the bar's content area. The other methods set the
 * title or switch the right-hand slot between text and an image button. The right-slot and
 * bar-visibility setters look up bar views, so setContentView must run before them; setTitle
 * tolerates a missing title view.
 */
package com.evvavo.china.activity.base;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bm.yogainchina.R;

/**
 * A screen under the app's title bar (back, title, right text or image). The screen's own layout
 * goes below the bar.
 */
public class BaseViewAc extends BaseAc {

    @Override
    public void setContentView(int layoutResID) {
        // Order matters: base_content exists only after the bar layout is set, and the screen's
        // layout needs it as its parent.
        super.setContentView(R.layout.ac_base_title);
        getLayoutInflater().inflate(layoutResID, (android.view.ViewGroup) findViewById(R.id.base_content));
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        TextView tv = (TextView) findViewById(R.id.base_title);
        if (tv != null)
            tv.setText(title);
    }

    @Override
    public void setTitle(int res) {
        setTitle(getString(res));
    }

    /**
     * The cast sends this call to the CharSequence override above instead of back to this method.
     */
    public void setTitle(String title) {
        setTitle((CharSequence) title);
    }

    /**
     * The right slot shows one control at a time: showing text hides the image button, and
     * setRightIbtnRes does the reverse.
     */
    public void setRightText(String text) {
        TextView tv = (TextView) findViewById(R.id.base_right_text);
        tv.setText(text);
        tv.setVisibility(View.VISIBLE);
        findViewById(R.id.base_right_btn).setVisibility(View.GONE);
    }

    public void setRightText(int res) {
        setRightText(getString(res));
    }

    public void setRightIbtnRes(int res) {
        ImageButton ibtn = (ImageButton) findViewById(R.id.base_right_btn);
        ibtn.setImageResource(res);
        ibtn.setVisibility(View.VISIBLE);
        findViewById(R.id.base_right_text).setVisibility(View.GONE);
    }

    public void setRightGone() {
        findViewById(R.id.base_right_text).setVisibility(View.GONE);
        findViewById(R.id.base_right_btn).setVisibility(View.GONE);
    }

    public void setTitleGone() {
        findViewById(R.id.base_title_bar).setVisibility(View.GONE);
    }

    public void setTitleVisible() {
        findViewById(R.id.base_title_bar).setVisibility(View.VISIBLE);
    }
}
