package com.evvavo.china.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;

/**
 * A list adapter over an ArrayList of T. Before setList the list is null and the count 0;
 * an item past the list's end is null.
 */
public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {
    protected Context context;
    private ArrayList<T> list;

    public BaseAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list != null && position < list.size() ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public ArrayList<T> getList() {
        return list;
    }

    public void setList(ArrayList<T> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public Resources getResources() {
        return context.getResources();
    }

    protected View getViewById(View view, int id) {
        return view.findViewById(id);
    }

    protected View inflate(int layout) {
        return LayoutInflater.from(context).inflate(layout, null);
    }
}
