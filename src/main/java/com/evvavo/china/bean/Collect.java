/*
 * Serializable holder for one collected entry, made of a target_id int and several text fields.
 * kind and create_date are unparsed Strings, so telling kinds apart means comparing strings. Each
 * accessor reads or writes only its own field, and every String is null until set.
 */
package com.evvavo.china.bean;

import java.io.Serializable;

public class Collect implements Serializable {
	private int target_id;

	private String nick_name,cover_img_url,title,create_date,kind;
	

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getCover_img_url() {
		return cover_img_url;
	}

	public void setCover_img_url(String cover_img_url) {
		this.cover_img_url = cover_img_url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCreate_date() {
		return create_date;
	}

	public void setCreate_date(String create_date) {
		this.create_date = create_date;
	}

	public String getKind() {
		return kind;
	}

	public void setKind(String kind) {
		this.kind = kind;
	}

	public int getTarget_id() {
		return target_id;
	}

	public void setTarget_id(int target_id) {
		this.target_id = target_id;
	}

	
}
