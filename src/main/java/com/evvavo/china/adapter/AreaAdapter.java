/*
 * Lists plain strings and marks the chosen one. An item is drawn in base_green when its position
 * equals selection or its text equals selections. When isFirst is set, the position match also
 * gets a line_grey background. Both setters call notifyDataSetChanged so the list redraws at once.
 */
package com.evvavo.china.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bm.yogainchina.R;

/**
 * 区域或课程类型
 *
 */
public class AreaAdapter extends BaseAdapter<String> {
	/**
	 * -1 matches no position, so until setSelection is called only the string match can highlight
	 * an item.
	 */
	private int selection = -1;
	private String selections = "";
	private boolean isFirst;
	
	public void setFirst(boolean isFirst) {
		this.isFirst = isFirst;
	}
	
	public void setSelection(int selection) {
		this.selection = selection;
		notifyDataSetChanged();
	}
	public void setSelections(String selections) {
		this.selections = selections;
		notifyDataSetChanged();
	}

	public AreaAdapter(Context context) {
		super(context);
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call, so the default colour and transparent background
		// set below never carry over from another item.
		convertView = LayoutInflater.from(context).inflate(R.layout.item_text,
				null);
		TextView textView = (TextView) convertView.findViewById(R.id.tv_text);
		textView.setText(getItem(position));
		textView.setGravity(Gravity.LEFT);
		convertView.setBackgroundResource(R.color.trans);
		textView.setTextColor(getResources().getColor(R.color.tv_black));
		if (position == selection
				|| selections.equals(getItem(position))) {
			textView.setTextColor(getResources().getColor(R.color.base_green));
		}
		if(isFirst){
			if(position == selection){
				convertView.setBackgroundResource(R.color.line_grey);
			}
		}

		return convertView;
	}

}
