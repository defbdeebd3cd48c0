/*
 * Pairs a province_name with its cityList of City entries; nothing in the class assigns either
 * field.
 */
package com.evvavo.china.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Areas implements Serializable {
	private String province_name;
	private ArrayList<City> cityList;

	public String getProvince_name() {
		return province_name;
	}

	public ArrayList<City> getCityList() {
		return cityList;
	}
}
