/*
 * Holds one comment record with text fields, ids and counters. Most are read-only, but comment,
 * support and is_support have setters, so they can be changed in place on an object already held.
 */
package com.evvavo.china.bean;

import java.io.Serializable;

public class Comment implements Serializable {
	private String content, nick_name, head_img_url, create_time, picture_img, name, cname;
	private String course_name, cover_img_url, date;
	/**
	 * Of these ints only comment, support and is_support can change after creation; star and the
	 * ids stay as first set.
	 */
	private int cid, comment_id, course_id, user_id, comment, support, is_support, star;

	public String getContent() {
		return content;
	}

	public String getNick_name() {
		return nick_name;
	}

	public String getHead_img_url() {
		return head_img_url;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getPicture_img() {
		return picture_img;
	}

	public String getName() {
		return name;
	}

	public String getCname() {
		return cname;
	}

	public String getCourse_name() {
		return course_name;
	}

	public String getCover_img_url() {
		return cover_img_url;
	}

	public String getDate() {
		return date;
	}

	public int getCid() {
		return cid;
	}

	public int getComment_id() {
		return comment_id;
	}

	public int getCourse_id() {
		return course_id;
	}

	public int getUser_id() {
		return user_id;
	}

	public int getComment() {
		return comment;
	}

	public void setComment(int comment) {
		this.comment = comment;
	}

	public int getSupport() {
		return support;
	}

	public void setSupport(int support) {
		this.support = support;
	}

	public int getIs_support() {
		return is_support;
	}

	public void setIs_support(int is_support) {
		this.is_support = is_support;
	}

	public int getStar() {
		return star;
	}
}
