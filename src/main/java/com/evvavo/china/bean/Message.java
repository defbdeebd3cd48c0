/*
 * Holds a message with title, content, nick_name, PATH, send_time and int codes type and
 * read_flag, all read-only and Serializable.
 */
package com.evvavo.china.bean;

import java.io.Serializable;

public class Message implements Serializable {
	private String title, content, nick_name, PATH, send_time;
	private int type, read_flag;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getNick_name() {
		return nick_name;
	}

	public String getPATH() {
		return PATH;
	}

	public String getSend_time() {
		return send_time;
	}

	public int getType() {
		return type;
	}

	public int getRead_flag() {
		return read_flag;
	}
}
