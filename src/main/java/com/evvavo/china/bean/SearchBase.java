/*
 * Wraps one list of Video; getVideoList returns that list itself, or null.
 */
package com.evvavo.china.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchBase implements Serializable {
	private ArrayList<Video> videoList;

	public ArrayList<Video> getVideoList() {
		return videoList;
	}
}
