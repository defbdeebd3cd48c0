/*
 * Holds a title and an int tid, both without setters.
 */
package com.evvavo.china.bean;

import java.io.Serializable;

public class Theme implements Serializable {
	private String title;
	private int tid;

	public String getTitle() {
		return title;
	}

	public int getTid() {
		return tid;
	}
}
