/*
 * Serializable holder for one banner entry: an image path, int ids, a type code and text fields
 * that include a jump URL and keywords. Each accessor reads or writes only its own field, with
 * Strings starting as null and ints as 0.
 */
package com.evvavo.china.bean;

import java.io.Serializable;

public class Banner implements Serializable{
	private String img;

	private int hid;

	private int action_id;

	private int type;

	/**
	 * update_time, PATH and jump_url are declared together but are independent Strings, and a
	 * jump_url that was never set comes back as null.
	 */
	private String update_time,PATH,jump_url;

	private String key_words;
	private int plate_id;

	public String getJump_url() {
		return jump_url;
	}

	public void setJump_url(String jump_url) {
		this.jump_url = jump_url;
	}

	public String getPATH() {
		return PATH;
	}

	public void setPATH(String PATH) {
		this.PATH = PATH;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getKey_words() {
		return key_words;
	}

	public void setKey_words(String key_words) {
		this.key_words = key_words;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	public int getAction_id() {
		return action_id;
	}

	public void setAction_id(int action_id) {
		this.action_id = action_id;
	}

	public int getHid() {
		return hid;
	}

	public void setHid(int hid) {
		this.hid = hid;
	}

	public int getType() {
		return type;
	}

	/**
	 * type is stored exactly as given, with no range check.
	 */
	public void setType(int type) {
		this.type = type;
	}
	public int getPlate_id() {
		return plate_id;
	}

	public void setPlate_id(int plate_id) {
		this.plate_id = plate_id;
	}
}
