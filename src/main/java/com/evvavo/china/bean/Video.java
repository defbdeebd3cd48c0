/*
 * Holds the data for one video as a mutable serializable bean: text such as title, summary and
 * links, counters, int flags, dates kept as strings, and a list of VideoPrice entries. Every
 * member is a plain field with a getter and setter except getIntegral, which converts the stored
 * text to an int. No setter checks its input or touches another field, so callers can fill and
 * read the object in any order.
 */
package com.evvavo.china.bean;

import com.evvavo.china.util.Tools;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Because the class is Serializable, writing a Video also writes the entries held in
 * videoPriceList.
 */
public class Video implements Serializable{
	
	private int vid;
	private String v_titel;// 视频标题
	private String v_subheading;// 简介
	private String address;// 地址
	private String commercial_name;
	private String video_name;// 视频名
	private String PATH;// 视频图片路径
	private String video_link;// 视频链接
	private String train_content;// 培训内容
	/**
	 * Held as an int here, whereas VideoNote keeps its number as a String, so copying between the
	 * two needs a conversion.
	 */
	private int number;// 时长
	/**
	 * Dates such as create_date, top_time and recommend_time are kept as unparsed strings, so
	 * their format is whatever the caller supplies.
	 */
	private String create_date; // 发布时间
	private String integral;
	private int recommend;// 是否推荐，0否，1是
	private int top;// 0否，1是
	private String top_time;// 置顶时间
	private String recommend_time;// 推荐时间
	private String teacher_referral;// 上传人简介
	private int type_id;
	/**
	 * Independent of integral: setting either one leaves the other unchanged.
	 */
	private int is_integral;
	private String video_referral;// 视频简介
	private int user_id;
	private int support_num;
	private int collect_num;
	private int v_number;
	private String cover_img;
	/**
	 * Money and apply_ycoins stay as text; nothing in this class parses them, so callers do any
	 * arithmetic.
	 */
	private String buy_money;
	/**
	 * Plain int flags set only through their setters; nothing here derives them from support_num
	 * or collect_num.
	 */
	private int is_collect;
	private int is_support;
	private int is_free;// 是否有免费体验，0否，1是
	private int is_buy;
	private int is_record; // 0不可录制 1可以录制
	private String apply_ycoins;
	/**
	 * Null until setVideoPriceList runs; the getter and setter pass the same list reference, so
	 * edits a caller makes to it change this object too.
	 */
	private ArrayList<VideoPrice> videoPriceList;
	
	public int getIs_record() {
		return is_record;
	}

	public void setIs_record(int is_record) {
		this.is_record = is_record;
	}

	public ArrayList<VideoPrice> getVideoPriceList() {
		return videoPriceList;
	}

	public void setVideoPriceList(ArrayList<VideoPrice> videoPriceList) {
		this.videoPriceList = videoPriceList;
	}

	public int getIs_buy() {
		return is_buy;
	}

	public void setIs_buy(int is_buy) {
		this.is_buy = is_buy;
	}

	public int getIs_collect() {
		return is_collect;
	}

	public void setIs_collect(int is_collect) {
		this.is_collect = is_collect;
	}


	public int getIs_support() {
		return is_support;
	}

	public void setIs_support(int is_support) {
		this.is_support = is_support;
	}

	public String getApply_ycoins() {
		return apply_ycoins;
	}

	public void setApply_ycoins(String apply_ycoins) {
		this.apply_ycoins = apply_ycoins;
	}

	

	public void setVideo_referral(String video_referral) {
		this.video_referral = video_referral;
	}

	public String getVideo_referral(){
		return video_referral;
	}

	public void setV_number(int v_number) {
		this.v_number = v_number;
	}

	public int getV_number(){
		return v_number;
	}

	public void setBuy_money(String buy_money) {
		this.buy_money = buy_money;
	}

	public String getBuy_money(){
		return buy_money;
	}

	public void setCover_img(String cover_img) {
		this.cover_img = cover_img;
	}

	public String getCover_img(){
		return cover_img;
	}

	public void setTop_time(String top_time) {
		this.top_time = top_time;
	}

	public String getTop_time(){
		return top_time;
	}

	public void setRecommend(int recommend) {
		this.recommend = recommend;
	}

	public int getRecommend(){
		return recommend;
	}

	/**
	 * Takes text although getIntegral returns an int, so the value read back is the parsed form of
	 * what was set here.
	 */
	public void setIntegral(String integral) {
		this.integral = integral;
	}
	

	/**
	 * Returns 0 when Tools.isNull accepts the stored text, otherwise Integer.parseInt of it: "30"
	 * gives 30, while text like "3.5" or " 30" throws NumberFormatException, so setIntegral should
	 * only get whole-number strings or a value Tools.isNull treats as empty.
	 */
	public int getIntegral() {
		return Tools.isNull(integral)?0:Integer.parseInt(integral);
	}

	public void setCreate_date(String create_date) {
		this.create_date = create_date;
	}

	public String getCreate_date(){
		return create_date;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public int getUser_id(){
		return user_id;
	}

	public void setSupport_num(int support_num) {
		this.support_num = support_num;
	}

	public int getSupport_num(){
		return support_num;
	}

	public void setVid(int vid) {
		this.vid = vid;
	}

	public int getVid(){
		return vid;
	}

	public void setV_titel(String v_titel) {
		this.v_titel = v_titel;
	}

	public String getV_titel(){
		return v_titel;
	}

	public void setTop(int top) {
		this.top = top;
	}

	public int getTop(){
		return top;
	}

	public void setRecommend_time(String recommend_time) {
		this.recommend_time = recommend_time;
	}

	public String getRecommend_time(){
		return recommend_time;
	}

	public void setV_subheading(String v_subheading) {
		this.v_subheading = v_subheading;
	}

	public String getV_subheading(){
		return v_subheading;
	}

	public void setCommercial_name(String commercial_name) {
		this.commercial_name = commercial_name;
	}

	public String getCommercial_name(){
		return commercial_name;
	}

	public void setPATH(String PATH) {
		this.PATH = PATH;
	}

	public String getPATH(){
		return PATH;
	}

	public void setVideo_link(String video_link) {
		this.video_link = video_link;
	}

	public String getVideo_link(){
		return video_link;
	}

	public void setTeacher_referral(String teacher_referral) {
		this.teacher_referral = teacher_referral;
	}

	public String getTeacher_referral(){
		return teacher_referral;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public int getNumber(){
		return number;
	}

	public void setTrain_content(String train_content) {
		this.train_content = train_content;
	}

	public String getTrain_content(){
		return train_content;
	}

	public void setType_id(int type_id) {
		this.type_id = type_id;
	}

	public int getType_id(){
		return type_id;
	}

	public void setVideo_name(String video_name) {
		this.video_name = video_name;
	}

	public String getVideo_name(){
		return video_name;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAddress(){
		return address;
	}

	public void setIs_integral(int is_integral) {
		this.is_integral = is_integral;
	}

	public int getIs_integral(){
		return is_integral;
	}

	public void setCollect_num(int collect_num) {
		this.collect_num = collect_num;
	}

	public int getCollect_num(){
		return collect_num;
	}

	public void setIs_free(int is_free) {
		this.is_free = is_free;
	}

	public int getIs_free(){
		return is_free;
	}
	
}
