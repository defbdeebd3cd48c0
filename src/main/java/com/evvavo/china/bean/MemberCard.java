/*
 * Holds a card record: text fields including use_count, count and end_time, ints cid, ctype, days
 * and fee, and doubles price and real_price, all read-only.
 */
package com.evvavo.china.bean;

import java.io.Serializable;

public class MemberCard implements Serializable {
	/**
	 * use_count and count are Strings, so any arithmetic on them needs parsing first.
	 */
	private String cname, combo_name, card_num, use_count, count, detail, end_time, cover_img_url;
	private String logo_img_url;
	private int cid, ctype, days, fee;
	/**
	 * price and real_price are separate values; nothing here derives one from the other.
	 */
	private double price, real_price;

	public String getCname() {
		return cname;
	}

	public String getCombo_name() {
		return combo_name;
	}

	public String getCard_num() {
		return card_num;
	}

	public String getUse_count() {
		return use_count;
	}

	public String getCount() {
		return count;
	}

	public String getDetail() {
		return detail;
	}

	public String getEnd_time() {
		return end_time;
	}

	public String getCover_img_url() {
		return cover_img_url;
	}

	public String getLogo_img_url() {
		return logo_img_url;
	}

	public int getCid() {
		return cid;
	}

	public int getCtype() {
		return ctype;
	}

	public int getDays() {
		return days;
	}

	public int getFee() {
		return fee;
	}

	public double getPrice() {
		return price;
	}

	public double getReal_price() {
		return real_price;
	}
}
