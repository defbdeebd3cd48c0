/*
 * Holds a time string, a canSelect flag and an isChecked flag; only isChecked can be changed, via
 * setChecked.
 */
package com.evvavo.china.bean;

import java.io.Serializable;

public class TimeBean implements Serializable {
	private String time;
	private boolean canSelect, isChecked;

	public boolean isCanSelect() {
		return canSelect;
	}

	public String getTime() {
		return time;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
}
