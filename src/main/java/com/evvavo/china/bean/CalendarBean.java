/*
 * Serializable holder for a long now_time, a boolean state and a list of sign_day strings. The
 * list is null until set, and its getter returns the stored list itself, so a caller's changes to
 * it show through.
 */
package com.evvavo.china.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CalendarBean implements Serializable {
	private long now_time;
	private boolean state;
	private ArrayList<String> sign_day;


	public ArrayList<String> getSign_day() {
		return sign_day;
	}

	public void setSign_day(ArrayList<String> sign_day) {
		this.sign_day = sign_day;
	}

	public long getNow_time() {
		return now_time;
	}

	public void setNow_time(long now_time) {
		this.now_time = now_time;
	}

	public boolean isState() {
		return state;
	}

	public void setState(boolean state) {
		this.state = state;
	}
}
