/*
 * Holds a download_url and an int version_code, both without setters.
 */
package com.evvavo.china.bean;

import java.io.Serializable;

public class Version implements Serializable {
	private String download_url;
	private int version_code;

	public String getDownload_url() {
		return download_url;
	}

	public int getVersion_code() {
		return version_code;
	}
}
