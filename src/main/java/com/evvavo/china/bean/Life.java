/*
 * Holds a post with title, cover_img_url and create_time, its ids and flags, plus its commentList.
 * is_support and is_collected have setters, so they can be changed in place while the rest stay as
 * first set.
 */
package com.evvavo.china.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Life implements Serializable {
	private String title, cover_img_url, create_time;
	private int rid, is_support, is_collected;
	private ArrayList<Comment> commentList;

	public String getTitle() {
		return title;
	}

	public String getCover_img_url() {
		return cover_img_url;
	}

	public String getCreate_time() {
		return create_time;
	}

	public int getRid() {
		return rid;
	}

	public int getIs_support() {
		return is_support;
	}

	public void setIs_support(int is_support) {
		this.is_support = is_support;
	}

	public int getIs_collected() {
		return is_collected;
	}

	public void setIs_collected(int is_collected) {
		this.is_collected = is_collected;
	}

	/**
	 * Returns the list itself; nothing here copies it, so edits through it reach this object.
	 */
	public ArrayList<Comment> getCommentList() {
		return commentList;
	}
}
