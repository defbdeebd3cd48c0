/*
 * Holds content, address and create_date, all strings without setters.
 */
package com.evvavo.china.bean;

import java.io.Serializable;

public class Tend implements Serializable {
	private String content, address, create_date;

	public String getContent() {
		return content;
	}

	public String getAddress() {
		return address;
	}

	public String getCreate_date() {
		return create_date;
	}
}
