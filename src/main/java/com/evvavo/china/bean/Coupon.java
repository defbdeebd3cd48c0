/*
 * Holds a coupon: title, use_time and end_time as Strings, ids cid and apply_type, and price with
 * least_price as doubles, all read-only.
 */
package com.evvavo.china.bean;

import java.io.Serializable;

public class Coupon implements Serializable {
	private String title, use_time, end_time;
	private int cid, apply_type;
	/**
	 * price and least_price are doubles, so sums of them can carry binary rounding.
	 */
	private double price, least_price;

	public String getTitle() {
		return title;
	}

	public String getUse_time() {
		return use_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public int getCid() {
		return cid;
	}

	public int getApply_type() {
		return apply_type;
	}

	public double getPrice() {
		return price;
	}

	public double getLeast_price() {
		return least_price;
	}
}
