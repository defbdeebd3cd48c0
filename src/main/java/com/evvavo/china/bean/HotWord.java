/*
 * Serializable pair of a word string and an int hid, with plain accessors and no other logic.
 */
package com.evvavo.china.bean;

import java.io.Serializable;

public class HotWord implements Serializable {
	private String word;

	private int hid;

	public int getHid() {
		return hid;
	}

	public void setHid(int hid) {
		this.hid = hid;
	}

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}

	
}
