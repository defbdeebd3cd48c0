/*
 * Serializable data for one post as shown by YogaCircleAdapter: text, author fields, a
 * comma-separated picture_img string, counters and flags, and nested comment and user lists. The
 * adapter splits picture_img on commas and shows the green praise icon when is_support is
 * non-zero. It also displays the support and comment counts as text and shows a tag only when
 * group is 0. Accessors do nothing beyond reading or writing their field.
 */
package com.evvavo.china.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Recreation implements Serializable {
	private String text;
	/**
	 * support is the praise count shown beside the icon, while is_support only picks the icon.
	 * Neither setter changes the other, so a praise toggle has to update both before
	 * YogaCircleAdapter.updateView redraws the row.
	 */
	private int user_id, support, is_support, is_collected, collect, rid, share;
	private int comment, group;
	private ArrayList<Comment> commentList;
	/**
	 * top is a String in this class. When picture_img is null or empty, the adapter hides the
	 * picture grid.
	 */
	private String head_img_url, nick_name, picture_img, top_time, create_time, top;
	private ArrayList<UserBean> userList;
	private int scan;// 游览量

	public int getGroup() {
		return group;
	}

	public void setGroup(int group) {
		this.group = group;
	}

	public ArrayList<UserBean> getUserList() {
		return userList;
	}

	public void setUserList(ArrayList<UserBean> userList) {
		this.userList = userList;
	}

	public ArrayList<Comment> getCommentList() {
		return commentList;
	}

	public void setCommentList(ArrayList<Comment> commentList) {
		this.commentList = commentList;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getSupport() {
		return support;
	}

	public void setSupport(int support) {
		this.support = support;
	}

	public String getHead_img_url() {
		return head_img_url;
	}

	public void setHead_img_url(String head_img_url) {
		this.head_img_url = head_img_url;
	}

	public String getTop_time() {
		return top_time;
	}

	public void setTop_time(String top_time) {
		this.top_time = top_time;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getPicture_img() {
		return picture_img;
	}

	public void setPicture_img(String picture_img) {
		this.picture_img = picture_img;
	}

	public int getShare() {
		return share;
	}

	public void setShare(int share) {
		this.share = share;
	}

	public int getRid() {
		return rid;
	}

	public void setRid(int rid) {
		this.rid = rid;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public int getScan() {
		return scan;
	}

	public void setScan(int scan) {
		this.scan = scan;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	/**
	 * comment is an int count that the adapter shows through String.valueOf, so an unset count
	 * displays as "0".
	 */
	public int getComment() {
		return comment;
	}

	public void setComment(int comment) {
		this.comment = comment;
	}

	public int getCollect() {
		return collect;
	}

	public void setCollect(int collect) {
		this.collect = collect;
	}

	public String getTop() {
		return top;
	}

	public void setTop(String top) {
		this.top = top;
	}

	public int getIs_collected() {
		return is_collected;
	}

	public void setIs_collected(int is_collected) {
		this.is_collected = is_collected;
	}

	public int getIs_support() {
		return is_support;
	}

	public void setIs_support(int is_support) {
		this.is_support = is_support;
	}

}
