/*
 * Holds one img_url string, with a getter and no setter.
 */
package com.evvavo.china.bean;

import java.io.Serializable;

public class Picture implements Serializable {
	private String img_url;

	public String getImg_url() {
		return img_url;
	}
}
