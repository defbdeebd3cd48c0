/*
 * Holds ids mid, user_id, target_id and is_follow; is_follow has the only setter, and FansAdapter
 * treats 0 as not followed and any other value as followed.
 */
package com.evvavo.china.bean;

import java.io.Serializable;

public class Fans implements Serializable {
	private int mid, user_id, target_id, is_follow;

	public int getMid() {
		return mid;
	}

	public int getUser_id() {
		return user_id;
	}

	public int getTarget_id() {
		return target_id;
	}

	public int getIs_follow() {
		return is_follow;
	}

	public void setIs_follow(int is_follow) {
		this.is_follow = is_follow;
	}
}
