/*
 * Serializable pair of one Comment and a supporters list whose entries are also Comment objects;
 * the list stays null until set.
 */
package com.evvavo.china.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CommentBase implements Serializable {
	private Comment comment;
	private ArrayList<Comment> supporters;

	public ArrayList<Comment> getSupporters() {
		return supporters;
	}

	public void setSupporters(ArrayList<Comment> supporters) {
		this.supporters = supporters;
	}

	public Comment getComment() {
		return comment;
	}

	public void setComment(Comment comment) {
		this.comment = comment;
	}

	
}
