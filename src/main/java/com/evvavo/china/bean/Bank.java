/*
 * Holds a bank name, read-only and Serializable.
 */
package com.evvavo.china.bean;

import java.io.Serializable;

public class Bank implements Serializable {
	private String name;

	public String getName() {
		return name;
	}
}
