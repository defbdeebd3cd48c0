package com.evvavo.china.fragment.search;

/**
 * The search screen's first pane: every saved search, newest first.
 */
public class Search1Fragment extends SearchHistoryFragment {

	@Override
	protected String getKeyword() {
		return "";
	}
}
