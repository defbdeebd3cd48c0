/*
 * Holds a venue record: text fields, four int counters, three doubles for distance and
 * coordinates, and nested lists of activities, comments and teachers. Only cid can be replaced
 * after creation.
 */
package com.evvavo.china.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Commercial implements Serializable {
	/**
	 * Ids, phone numbers and is_member are Strings here, so comparing them needs equals rather
	 * than ==.
	 */
	private String cid, commercial_id, cname, commercial_name, city, country, address, content, phone;
	private String tell, trading_date, trading_time, cover_img_url, logo_img_url, is_member;
	private String course_price;
	private int star, recommend, is_experience, picture_num;
	private double distance, latitude, longitude;
	/**
	 * The list getters return these lists themselves, not copies, so changes made through a
	 * returned list show in this object.
	 */
	private ArrayList<Activity> activityList;
	private ArrayList<Comment> commentList;
	private ArrayList<UserBean> teacherList;

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getCommercial_id() {
		return commercial_id;
	}

	public String getCname() {
		return cname;
	}

	public String getCommercial_name() {
		return commercial_name;
	}

	public String getCity() {
		return city;
	}

	public String getCountry() {
		return country;
	}

	public String getAddress() {
		return address;
	}

	public String getContent() {
		return content;
	}

	public String getPhone() {
		return phone;
	}

	public String getTell() {
		return tell;
	}

	public String getTrading_date() {
		return trading_date;
	}

	public String getTrading_time() {
		return trading_time;
	}

	public String getCover_img_url() {
		return cover_img_url;
	}

	public String getLogo_img_url() {
		return logo_img_url;
	}

	public String getIs_member() {
		return is_member;
	}

	public String getCourse_price() {
		return course_price;
	}

	public int getStar() {
		return star;
	}

	public int getRecommend() {
		return recommend;
	}

	public int getIs_experience() {
		return is_experience;
	}

	public int getPicture_num() {
		return picture_num;
	}

	public double getDistance() {
		return distance;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public ArrayList<Activity> getActivityList() {
		return activityList;
	}

	public ArrayList<Comment> getCommentList() {
		return commentList;
	}

	public ArrayList<UserBean> getTeacherList() {
		return teacherList;
	}
}
