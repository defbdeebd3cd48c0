/*
 * Holds a number of days and an isChecked flag; only the flag has a setter.
 */
package com.evvavo.china.bean;

import java.io.Serializable;

public class VideoPrice implements Serializable {
	private int days;
	private boolean isChecked;

	public int getDays() {
		return days;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
}
