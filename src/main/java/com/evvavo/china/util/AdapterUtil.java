package com.evvavo.china.util;

import com.evvavo.china.adapter.BaseAdapter;

import java.util.ArrayList;

/**
 * Puts a fetched page into a list adapter: replaces the rows when isClear (or when the adapter
 * has none yet), else appends them.
 */
public class AdapterUtil {
    public static <T> void setAdapterList(ArrayList<T> list, BaseAdapter<T> adapter, boolean isClear) {
        if (list == null)
            list = new ArrayList<>();
        if (isClear || adapter.getList() == null) {
            adapter.setList(list);
        } else {
            adapter.getList().addAll(list);
            adapter.notifyDataSetChanged();
        }
    }
}
