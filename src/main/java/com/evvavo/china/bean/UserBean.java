/*
 * Holds one user's profile: names and images, account data, qq, wx and sina open ids and
 * nicknames, and counts such as article_num, fans_num, follow_num, integral and ycoins. Setters
 * exist only for account_fund, fans_num, is_follow, integral and ycoins. All other fields keep
 * what they were given when the object was made.
 */
package com.evvavo.china.bean;

import java.io.Serializable;

public class UserBean implements Serializable {
	/**
	 * account_fund is text, not a number, so setAccount_fund stores whatever string it is given
	 * and any arithmetic needs parsing.
	 */
	private String mid, name, nick_name, head_img_url, head_img, pay_password, account_fund, birthday;
	private String city, real_name, account, qq_open_id, qq_nick_name, wx_open_id, wx_nick_name;
	private String sina_open_id, sina_nick_name;
	/**
	 * teacher_id is an int here, while TeacherInfo keeps its teacher_id as a string, so comparing
	 * the two needs a conversion.
	 */
	private int article_num, fans_num, follow_num, group, is_follow, teacher_id, sex, integral, ycoins;

	public String getMid() {
		return mid;
	}

	public String getName() {
		return name;
	}

	public String getNick_name() {
		return nick_name;
	}

	public String getHead_img_url() {
		return head_img_url;
	}

	public String getHead_img() {
		return head_img;
	}

	public String getPay_password() {
		return pay_password;
	}

	public String getAccount_fund() {
		return account_fund;
	}

	public void setAccount_fund(String account_fund) {
		this.account_fund = account_fund;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getCity() {
		return city;
	}

	public String getReal_name() {
		return real_name;
	}

	public String getAccount() {
		return account;
	}

	public String getQq_open_id() {
		return qq_open_id;
	}

	public String getQq_nick_name() {
		return qq_nick_name;
	}

	public String getWx_open_id() {
		return wx_open_id;
	}

	public String getWx_nick_name() {
		return wx_nick_name;
	}

	public String getSina_open_id() {
		return sina_open_id;
	}

	public String getSina_nick_name() {
		return sina_nick_name;
	}

	public int getArticle_num() {
		return article_num;
	}

	public int getFans_num() {
		return fans_num;
	}

	/**
	 * Only stores the value; nothing here keeps fans_num in step with is_follow.
	 */
	public void setFans_num(int fans_num) {
		this.fans_num = fans_num;
	}

	public int getFollow_num() {
		return follow_num;
	}

	public int getGroup() {
		return group;
	}

	public int getIs_follow() {
		return is_follow;
	}

	/**
	 * Independent of fans_num and follow_num, which this setter leaves unchanged.
	 */
	public void setIs_follow(int is_follow) {
		this.is_follow = is_follow;
	}

	public int getTeacher_id() {
		return teacher_id;
	}

	public int getSex() {
		return sex;
	}

	public int getIntegral() {
		return integral;
	}

	public void setIntegral(int integral) {
		this.integral = integral;
	}

	public int getYcoins() {
		return ycoins;
	}

	public void setYcoins(int ycoins) {
		this.ycoins = ycoins;
	}
}
