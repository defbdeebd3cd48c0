/*
 * Holds one column entry: its titles, content, name, images, create_time, tid and user_id, the
 * comment, support and scan counts, the is_support and is_collect flags and its comments. Only
 * support, is_support and is_collect have setters, so the support count can be changed along with
 * the is_support flag. Everything else keeps what it was given when the object was made.
 */
package com.evvavo.china.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class TeacherColumn implements Serializable {
	/**
	 * head_img and head_img_url are separate fields; neither is derived from the other here.
	 */
	private String title, sub_title, push_title, content, name, head_img, head_img_url, cover_img;
	private String picture_img, create_time;
	/**
	 * Among the counts only support can be set; comment and scan never change through this class.
	 */
	private int tid, user_id, comment, support, scan, is_support, is_collect;
	private ArrayList<Comment> commentList;

	public String getTitle() {
		return title;
	}

	public String getSub_title() {
		return sub_title;
	}

	public String getPush_title() {
		return push_title;
	}

	public String getContent() {
		return content;
	}

	public String getName() {
		return name;
	}

	public String getHead_img() {
		return head_img;
	}

	public String getHead_img_url() {
		return head_img_url;
	}

	public String getCover_img() {
		return cover_img;
	}

	public String getPicture_img() {
		return picture_img;
	}

	public String getCreate_time() {
		return create_time;
	}

	public int getTid() {
		return tid;
	}

	public int getUser_id() {
		return user_id;
	}

	public int getComment() {
		return comment;
	}

	public int getSupport() {
		return support;
	}

	public void setSupport(int support) {
		this.support = support;
	}

	public int getScan() {
		return scan;
	}

	public int getIs_support() {
		return is_support;
	}

	public void setIs_support(int is_support) {
		this.is_support = is_support;
	}

	public int getIs_collect() {
		return is_collect;
	}

	public void setIs_collect(int is_collect) {
		this.is_collect = is_collect;
	}

	/**
	 * Returns the stored list itself, not a copy, or null if it was never set.
	 */
	public ArrayList<Comment> getCommentList() {
		return commentList;
	}
}
