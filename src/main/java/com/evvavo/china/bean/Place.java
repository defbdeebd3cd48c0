/*
 * Holds pplace, place_id and a double pprice, plus an isChecked flag, the only field with a
 * setter.
 */
package com.evvavo.china.bean;

import java.io.Serializable;

public class Place implements Serializable {
	private String pplace;
	private int place_id;
	private double pprice;
	private boolean isChecked;

	public String getPplace() {
		return pplace;
	}

	public int getPlace_id() {
		return place_id;
	}

	public double getPprice() {
		return pprice;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
}
