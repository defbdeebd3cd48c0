/*
 * Backs a wheel with one centred TextView per string, building or reusing the view and showing
 * empty text for indexes outside the list.
 */
package com.evvavo.china.adapter;

import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvavo.china.view.adapters.WheelViewAdapter;

import java.util.ArrayList;

/**
 * One line of text per wheel item. The items never change, so there is nothing to tell observers.
 */
public class SimpleTextWheelAdapter implements WheelViewAdapter {
    private ArrayList<String> items;

    public SimpleTextWheelAdapter(ArrayList<String> items) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // Reuses the given view when it is a TextView, otherwise builds one through getEmptyItem.
        TextView tv = convertView instanceof TextView ? (TextView) convertView : (TextView) getEmptyItem(null, parent);
        // Out-of-range indexes show nothing: with 3 items, index 3 or -1 shows "".
        tv.setText(index >= 0 && index < getItemsCount() ? items.get(index) : "");
        return tv;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        if (convertView instanceof TextView)
            return convertView;
        TextView tv = new TextView(parent.getContext());
        tv.setGravity(Gravity.CENTER);
        // setTextSize(float) takes scaled pixels, so 16 follows the user's font scale; the padding
        // below is in raw pixels.
        tv.setTextSize(16);
        tv.setTextColor(0xFF333333);
        tv.setPadding(0, 12, 0, 12);
        return tv;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
    }
}
