/*
 * Holds a type_name string and an int tid, both without setters.
 */
package com.evvavo.china.bean;

import java.io.Serializable;

public class VideoType implements Serializable {
	private String type_name;
	private int tid;

	public String getType_name() {
		return type_name;
	}

	public int getTid() {
		return tid;
	}
}
