/*
 * Holds one address of name, tell, city, address and aid, readable only through getters and
 * Serializable so it can travel in an Intent or Bundle.
 */
package com.evvavo.china.bean;

import java.io.Serializable;

public class Address implements Serializable {
	private String name, tell, city, address;
	private int aid;

	public String getName() {
		return name;
	}

	public String getTell() {
		return tell;
	}

	public String getCity() {
		return city;
	}

	public String getAddress() {
		return address;
	}

	public int getAid() {
		return aid;
	}
}
