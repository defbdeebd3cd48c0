/*
 * Holds one entry's user_name, sign, PATH, create_time, pid, the is_support and is_collect ints
 * and a list of Comment; only is_support and is_collect have setters.
 */
package com.evvavo.china.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class PeopleStory implements Serializable {
	private String user_name, sign, PATH, create_time;
	private int pid, is_support, is_collect;
	private ArrayList<Comment> commentList;

	public String getUser_name() {
		return user_name;
	}

	public String getSign() {
		return sign;
	}

	public String getPATH() {
		return PATH;
	}

	public String getCreate_time() {
		return create_time;
	}

	public int getPid() {
		return pid;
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
