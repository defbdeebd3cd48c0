/*
 * Holds an order: order_no, commodity_name, create_time, captcha, pay_integral, picture_img and
 * userIntegral as Strings, and order_id, status and ycoins as ints, all read-only.
 */
package com.evvavo.china.bean;

import java.io.Serializable;

public class Order implements Serializable {
	/**
	 * pay_integral is a String while ycoins is an int, so the two amounts arrive in different
	 * types and need converting before they are combined.
	 */
	private String order_no, commodity_name, create_time, captcha, pay_integral, picture_img;
	private String userIntegral;
	private int order_id, status, ycoins;

	public String getOrder_no() {
		return order_no;
	}

	public String getCommodity_name() {
		return commodity_name;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getCaptcha() {
		return captcha;
	}

	public String getPay_integral() {
		return pay_integral;
	}

	public String getPicture_img() {
		return picture_img;
	}

	public String getUserIntegral() {
		return userIntegral;
	}

	public int getOrder_id() {
		return order_id;
	}

	public int getStatus() {
		return status;
	}

	public int getYcoins() {
		return ycoins;
	}
}
