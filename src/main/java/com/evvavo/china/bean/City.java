/*
 * Holds one city_name, read-only and Serializable.
 */
package com.evvavo.china.bean;

import java.io.Serializable;

public class City implements Serializable {
	private String city_name;

	public String getCity_name() {
		return city_name;
	}
}
