/*
 * Holds title, amount and record_time, all strings, and an int type, none with a setter.
 */
package com.evvavo.china.bean;

import java.io.Serializable;

public class Record implements Serializable {
	private String title, amount, record_time;
	private int type;

	public String getTitle() {
		return title;
	}

	public String getAmount() {
		return amount;
	}

	public String getRecord_time() {
		return record_time;
	}

	public int getType() {
		return type;
	}
}
