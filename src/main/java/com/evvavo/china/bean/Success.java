/*
 * Holds title, content, tel and an int type, all with setters; getStringType turns type into a
 * label.
 */
package com.evvavo.china.bean;

import java.io.Serializable;

public class Success implements Serializable {
	private String title, content, tel;
	private int type;

	/**
	 * 1 gives the view-card label, 2 or 3 the view-course label, 4 the view-order label, and any
	 * other value, 0 included, an empty string.
	 */
	public String getStringType() {
		return type == 1 ? "查看会员卡" : type == 2 || type == 3 ? "查看课程" : type == 4 ? "查看订单" : "";
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
