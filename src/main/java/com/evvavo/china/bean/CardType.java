/*
 * Serializable card option with a name, an id, a fee and a type code, plus a selection flag that
 * defaults to false.
 */
package com.evvavo.china.bean;

import java.io.Serializable;

public class CardType implements Serializable {
	private String combo_name;
	private int card_id,fee,ctype;
	private boolean isChecked;

	/**
	 * isChecked is plain mutable state: checking one CardType does not clear it on the others, so
	 * whoever holds the list must keep single selection.
	 */
	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public int getCard_id() {
		return card_id;
	}

	public void setCard_id(int card_id) {
		this.card_id = card_id;
	}

	public int getFee() {
		return fee;
	}

	public void setFee(int fee) {
		this.fee = fee;
	}

	public int getCtype() {
		return ctype;
	}

	public void setCtype(int ctype) {
		this.ctype = ctype;
	}

	public String getCombo_name() {
		return combo_name;
	}

	public void setCombo_name(String combo_name) {
		this.combo_name = combo_name;
	}
}
