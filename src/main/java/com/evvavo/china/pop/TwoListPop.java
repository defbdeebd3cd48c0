/*
 * A two-pane province and city chooser. setData turns the Areas list into province names for the
 * left list and fills the right list with the first province's cities. A left tap swaps in that
 * province's cities, and a right tap reports the city and dismisses. One item listener serves both
 * lists, and the areas field keeps the source list so a province position can be mapped back to
 * its cities.
 */
package com.evvavo.china.pop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.bm.yogainchina.R;
import com.evvavo.china.adapter.AreaAdapter;
import com.evvavo.china.bean.Areas;
import com.evvavo.china.bean.City;
import com.evvavo.china.util.AppContact;

import java.util.ArrayList;

/**
 * Provinces on the left, the chosen province's cities on the right; picking a city answers
 * onClick(0, city name) and closes the pop.
 */
public class TwoListPop extends PopupWindow implements AdapterView.OnItemClickListener {

	private ListView lv_left, lv_right;
	private AreaAdapter leftAdapter, rightAdapter;
	private ArrayList<Areas> areas;
	private WheelPopListen listen;

	public TwoListPop(Context context, WheelPopListen listen) {
		this.listen = listen;
		View view = LayoutInflater.from(context).inflate(R.layout.pop_two_list, null);
		lv_left = (ListView) view.findViewById(R.id.lv_left);
		lv_right = (ListView) view.findViewById(R.id.lv_right);
		leftAdapter = new AreaAdapter(context);
		leftAdapter.setFirst(true);
		rightAdapter = new AreaAdapter(context);
		lv_left.setAdapter(leftAdapter);
		lv_right.setAdapter(rightAdapter);
		lv_left.setOnItemClickListener(this);
		lv_right.setOnItemClickListener(this);
		setContentView(view);
		// The size comes from AppContact's screen values. A 1080x1920 screen gives a popup 1080
		// wide and 640 high.
		setWidth(AppContact.SCREEN_W);
		setHeight(AppContact.SCREEN_H / 3);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(context.getResources().getDrawable(R.color.trans));
	}

	public void setData(ArrayList<Areas> list) {
		areas = list;
		ArrayList<String> provinces = new ArrayList<String>();
		// A null list leaves the left pane empty, and show() then does not open the popup.
		if (list != null)
			for (Areas area : list)
				provinces.add(area.getProvince_name());
		leftAdapter.setList(provinces);
		// Preselects province 0, so the right pane starts with the first province's cities.
		if (!provinces.isEmpty())
			showCities(0);
	}

	/**
	 * position indexes both leftAdapter and areas; they line up because setData built the province
	 * names from areas in the same order.
	 */
	private void showCities(int position) {
		leftAdapter.setSelection(position);
		ArrayList<String> cities = new ArrayList<String>();
		// A province whose city list is null shows an empty right pane.
		if (areas.get(position).getCityList() != null)
			for (City city : areas.get(position).getCityList())
				cities.add(city.getCity_name());
		rightAdapter.setList(cities);
	}

	public void show(View view) {
		// An empty chooser is not shown at all; showAsDropDown places it under the anchor view.
		if (leftAdapter.getCount() > 0)
			showAsDropDown(view);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Comparing the parent tells the two panes apart, since one listener serves both.
		if (parent == lv_left) {
			showCities(position);
		} else {
			rightAdapter.setSelection(position);
			// The tag is fixed at 0, and the value is the city name as held by rightAdapter.
			listen.onClick(0, rightAdapter.getItem(position));
			dismiss();
		}
	}
}
