/*
 * Lays out a fixed 12-cell keypad grid in which cells 0 to 10 are text keys showing the list's
 * strings and cell 11 is a delete button. Every key and the delete button report to the one
 * listener given through setOnClickListener. Each cell is sized from the screen width so that
 * three columns and four rows fill a board whose height is also derived from that width.
 */
package com.evvavo.china.adapter;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bm.yogainchina.R;
import com.evvavo.china.util.AppContact;
import com.evvavo.china.util.Tools;

public class KeyBordAdapter extends BaseAdapter<String> {
    private View.OnClickListener onClickListener;

    public KeyBordAdapter(Context context) {
        super(context);
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public int getCount() {
        // Twelve cells are reported whenever a list is set, however many strings it holds; with no
        // list the grid is empty.
        return getList() != null ? 12 : 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last cell, position 11, uses the delete layout (type 1); all others are text
        // keys (type 0).
        return position == 11 ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (getItemViewType(position) == 0) {
            // A fresh view is inflated on every call, and convertView is not reused.
            view = inflate(R.layout.item_pass);
            TextView tv = (TextView) view.findViewById(R.id.tv);
            tv.setInputType(InputType.TYPE_CLASS_TEXT);
            // When Tools.isNull reports the item, the key keeps the text it was inflated with.
            if (!Tools.isNull(getItem(position)))
                tv.setText(getItem(position));
            if (position == 9)
                view.setBackgroundResource(R.color.line_grey_dark);
            // The position stored as the tag lets the shared listener tell which key was pressed;
            // the delete button gets no tag.
            tv.setTag(position);
            tv.setOnClickListener(onClickListener);
        } else {
            view = inflate(R.layout.item_keybord);
            ImageButton ibtn = (ImageButton) view.findViewById(R.id.ibtn_delete);
            ibtn.setOnClickListener(onClickListener);
        }
        // Example with SCREEN_W 1080, dim20 = 20 px and dim2 = 2 px: board = 1080*64/108 + 20 =
        // 660, cell width = (1080 - 12)/3 = 356, cell height = (660 - 8)/4 = 163.
        int bord_height = AppContact.SCREEN_W * 64 / 108 + context.getResources().getDimensionPixelOffset(R.dimen.dim20);
        int line_height = getResources().getDimensionPixelOffset(R.dimen.dim2);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams
                ((AppContact.SCREEN_W - line_height * 6) / 3,
                        (bord_height - line_height * 4) / 4);
        view.setLayoutParams(params);
        return view;
    }
}
