/*
 * Holds one entry belonging to a parent video, referenced by v_vid, with its own title, links,
 * creation date, int flags and price list. Members are plain field accessors except getIntegral,
 * which turns the stored text into an int the same way Video does. Nothing validates input or
 * links fields together.
 */
package com.evvavo.china.bean;

import com.evvavo.china.util.Tools;

import java.io.Serializable;
import java.util.ArrayList;

public  class VideoNote implements Serializable{
	
	private int v_vid; // 父视频Id
	private String v_video_name;
	private int video_id;
	private String integral;
	private int degree;
	private String video_url;
	private String cover_img_url;
	private int is_integral;
	private String v_title;
	private int is_buy;
	private int is_support;
	private int is_collect;
	private String pay_type;
	/**
	 * Kept as an int here, unlike the String field of the same name in Video.
	 */
	private int apply_ycoins;
	private String v_create_date;
	private String time_last;
	/**
	 * Kept as text, unlike Video.number, which is an int.
	 */
	private String number;
	/**
	 * Null until setVideoNodePriceList runs; the getter returns the stored list itself, so a
	 * caller's changes to it are seen here.
	 */
	private ArrayList<VideoPrice> videoNodePriceList;

	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}

	public ArrayList<VideoPrice> getVideoNodePriceList() {
		return videoNodePriceList;
	}
	public void setVideoNodePriceList(ArrayList<VideoPrice> videoNodePriceList) {
		this.videoNodePriceList = videoNodePriceList;
	}
	public String getPay_type() {
		return pay_type;
	}
	public void setPay_type(String pay_type) {
		this.pay_type = pay_type;
	}
	public String getCover_img_url() {
		return cover_img_url;
	}
	public void setCover_img_url(String cover_img_url) {
		this.cover_img_url = cover_img_url;
	}
	public String getV_create_date() {
		return v_create_date;
	}
	public void setV_create_date(String v_create_date) {
		this.v_create_date = v_create_date;
	}
	public int getIs_buy() {
		return is_buy;
	}
	public void setIs_buy(int is_buy) {
		this.is_buy = is_buy;
	}
	/**
	 * Gives 0 when Tools.isNull accepts the stored text, else Integer.parseInt of it, so "8"
	 * yields 8 and a non-integer string such as "8.0" throws NumberFormatException.
	 */
	public int getIntegral() {
		return Tools.isNull(integral)?0:Integer.parseInt(integral);
	}
	/**
	 * Accepts text although the getter returns an int, so only whole-number strings or values
	 * Tools.isNull treats as empty read back without an exception.
	 */
	public void setIntegral(String integral) {
		this.integral = integral;
	}
	public String getTime_last() {
		return time_last;
	}
	public void setTime_last(String time_last) {
		this.time_last = time_last;
	}
	public int getIs_collect() {
		return is_collect;
	}
	public void setIs_collect(int is_collect) {
		this.is_collect = is_collect;
	}
	
	public int getV_vid() {
		return v_vid;
	}
	
	public void setV_vid(int v_vid) {
		this.v_vid = v_vid;
	}
	public int getDegree() {
		return degree;
	}
	public void setDegree(int degree) {
		this.degree = degree;
	}
	
	public int getIs_integral() {
		return is_integral;
	}
	public void setIs_integral(int is_integral) {
		this.is_integral = is_integral;
	}
	
	public String getV_video_name() {
		return v_video_name;
	}
	public void setV_video_name(String v_video_name) {
		this.v_video_name = v_video_name;
	}
	public int getVideo_id() {
		return video_id;
	}
	public void setVideo_id(int video_id) {
		this.video_id = video_id;
	}
	public int getIs_support() {
		return is_support;
	}
	public void setIs_support(int is_support) {
		this.is_support = is_support;
	}

	public String getV_title() {
		return v_title;
	}

	public void setV_title(String v_title) {
		this.v_title = v_title;
	}

	public int getApply_ycoins() {
		return apply_ycoins;
	}

	public void setApply_ycoins(int apply_ycoins) {
		this.apply_ycoins = apply_ycoins;
	}

	public String getVideo_url() {
		return video_url;
	}
	public void setVideo_url(String video_url) {
		this.video_url = video_url;
	}



	
}
