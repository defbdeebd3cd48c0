/*
 * Holds a path string and an int pid, both without setters.
 */
package com.evvavo.china.bean;

import java.io.Serializable;

public class Photo implements Serializable {
	private String path;
	private int pid;

	public String getPath() {
		return path;
	}

	public int getPid() {
		return pid;
	}
}
