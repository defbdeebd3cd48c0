/*
 * Holds an image path with an isPhoto flag fixed at construction and an isChecked flag that starts
 * false and is the only field that can change.
 */
package com.evvavo.china.bean;

import java.io.Serializable;

public class Image implements Serializable {
	private String path;
	private boolean isPhoto, isChecked;

	public Image(String path, boolean isPhoto) {
		this.path = path;
		this.isPhoto = isPhoto;
	}

	public String getPath() {
		return path;
	}

	public boolean isPhoto() {
		return isPhoto;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
}
