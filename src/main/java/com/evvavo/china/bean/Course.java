/*
 * Holds a course record with many read-only fields, two derived labels, and setters only for
 * start_time and state. getDifficultyString and getLanguageString turn small int codes into labels
 * and return "" for any code they do not map.
 */
package com.evvavo.china.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Course implements Serializable {
	private String course_name, name, teacher_name, cname, city, province, address, classroom;
	/**
	 * Times, delay_minutes, is_cancle and the order numbers are Strings, so their text is returned
	 * unparsed.
	 */
	private String attention, date, start_time, end_time, delay_minutes, is_cancle, make_no, order_no;
	private String qrcode_path, tell, cover_img_url, head_img_url, commercial_id;
	private int cid, mid, course_id, state, star, sum, make_number, leave_num, is_apply;
	private int is_appointment, cancel_hour, times, difficulty, language;
	private double course_money, original_cost;
	/**
	 * getCommentList returns this list itself, so changes through it show here.
	 */
	private ArrayList<Comment> commentList;

	public String getDifficultyString() {
		// Codes 1 to 3 index the array at difficulty - 1: 2 gives index 1, 中级; 0, negatives and 4
		// or more give "".
		return difficulty > 0 && difficulty < 4 ? new String[]{"初级", "中级", "高级"}[difficulty - 1] : "";
	}

	public String getLanguageString() {
		// 1 gives 中文, 2 gives 英文, and any other value "".
		return language == 1 ? "中文" : language == 2 ? "英文" : "";
	}

	public String getCourse_name() {
		return course_name;
	}

	public String getName() {
		return name;
	}

	public String getTeacher_name() {
		return teacher_name;
	}

	public String getCname() {
		return cname;
	}

	public String getCity() {
		return city;
	}

	public String getProvince() {
		return province;
	}

	public String getAddress() {
		return address;
	}

	public String getClassroom() {
		return classroom;
	}

	public String getAttention() {
		return attention;
	}

	public String getDate() {
		return date;
	}

	public String getStart_time() {
		return start_time;
	}

	/**
	 * One of two setters here; start_time can be replaced after creation.
	 */
	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public String getDelay_minutes() {
		return delay_minutes;
	}

	public String getIs_cancle() {
		return is_cancle;
	}

	public String getMake_no() {
		return make_no;
	}

	public String getOrder_no() {
		return order_no;
	}

	public String getQrcode_path() {
		return qrcode_path;
	}

	public String getTell() {
		return tell;
	}

	public String getCover_img_url() {
		return cover_img_url;
	}

	public String getHead_img_url() {
		return head_img_url;
	}

	public String getCommercial_id() {
		return commercial_id;
	}

	public int getCid() {
		return cid;
	}

	public int getMid() {
		return mid;
	}

	public int getCourse_id() {
		return course_id;
	}

	public int getState() {
		return state;
	}

	/**
	 * state is the other field that can change after creation.
	 */
	public void setState(int state) {
		this.state = state;
	}

	public int getStar() {
		return star;
	}

	public int getSum() {
		return sum;
	}

	public int getMake_number() {
		return make_number;
	}

	public int getLeave_num() {
		return leave_num;
	}

	public int getIs_apply() {
		return is_apply;
	}

	public int getIs_appointment() {
		return is_appointment;
	}

	public int getCancel_hour() {
		return cancel_hour;
	}

	public int getTimes() {
		return times;
	}

	public double getCourse_money() {
		return course_money;
	}

	public double getOriginal_cost() {
		return original_cost;
	}

	public ArrayList<Comment> getCommentList() {
		return commentList;
	}
}
