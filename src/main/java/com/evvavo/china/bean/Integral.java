/*
 * Holds an item with commodity_name and picture_img plus ints gid, integral and number, read-only
 * and Serializable.
 */
package com.evvavo.china.bean;

import java.io.Serializable;

public class Integral implements Serializable {
	private String commodity_name, picture_img;
	private int gid, integral, number;

	public String getCommodity_name() {
		return commodity_name;
	}

	public String getPicture_img() {
		return picture_img;
	}

	public int getGid() {
		return gid;
	}

	public int getIntegral() {
		return integral;
	}

	public int getNumber() {
		return number;
	}
}
