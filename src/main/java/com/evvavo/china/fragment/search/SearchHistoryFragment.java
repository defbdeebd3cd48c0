/*
 * Lists saved searches from DBDaoUtil, keeping those that contain getKeyword, and reports taps to
 * an OnListItemClick listener. getKeyword can be overridden to change the filter. The database
 * helper is opened in onCreateView, read by notifyData and closed in onDestroy, so notifyData does
 * nothing until the view exists.
 */
package com.evvavo.china.fragment.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.bm.yogainchina.R;
import com.evvavo.china.adapter.ClubSearchAdapter;
import com.evvavo.china.fragment.base.BaseFragment;
import com.evvavo.china.util.db.DBDaoUtil;

import java.util.ArrayList;

/**
 * 搜索历史: the saved searches that contain the text typed in the screen's et_search, newest
 * first. A tap hands the word to the screen; tv_clear empties the history.
 */
public class SearchHistoryFragment extends BaseFragment implements AdapterView.OnItemClickListener,
		View.OnClickListener {

	/**
	 * Receives the history string that was tapped.
	 */
	public interface OnListItemClick {
		void onListItemClick(String s);
	}

	/**
	 * May stay null; taps are then ignored.
	 */
	private OnListItemClick onListItemClick;
	private ClubSearchAdapter adapter;
	private DBDaoUtil daoUtil;

	public void setOnListItemClick(OnListItemClick onListItemClick) {
		this.onListItemClick = onListItemClick;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fg_search_history, null);
		ListView lv = (ListView) v.findViewById(R.id.lv_history);
		adapter = new ClubSearchAdapter(getActivity());
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
		v.findViewById(R.id.tv_clear).setOnClickListener(this);
		// Must be set before notifyData below, which checks only adapter and would throw on a null
		// daoUtil.
		daoUtil = new DBDaoUtil(getActivity());
		notifyData();
		return v;
	}

	/**
	 * Reads the history again. Does nothing before the view is made; onCreateView reads it then.
	 */
	public void notifyData() {
		if (adapter == null)
			return;
		// Keeps getHistory's order; e.g. with key "yo", "yoga mat" stays and "run" is dropped.
		String key = getKeyword();
		ArrayList<String> list = new ArrayList<String>();
		for (String s : daoUtil.getHistory())
			if (s.contains(key))
				list.add(s);
		adapter.setList(list);
	}

	/**
	 * Reads et_search each call; throws if the activity is gone or doesn't hold that view.
	 */
	protected String getKeyword() {
		return ((EditText) getActivity().findViewById(R.id.et_search)).getText().toString();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Passes the adapter's string at the tapped position.
		if (onListItemClick != null)
			onListItemClick.onListItemClick(adapter.getItem(position));
	}

	@Override
	public void onClick(View v) {
		// Clears, then reloads, so the list empties at once.
		daoUtil.clearSearch();
		notifyData();
	}

	@Override
	public void onDestroy() {
		// null when the view was never made, since daoUtil is only set in onCreateView.
		if (daoUtil != null)
			daoUtil.clostDB();
		super.onDestroy();
	}
}
