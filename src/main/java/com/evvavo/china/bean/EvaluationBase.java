/*
 * Carries a commentList and a courseList side by side, both read-only and returned as the same
 * list objects.
 */
package com.evvavo.china.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class EvaluationBase implements Serializable {
	private ArrayList<Comment> commentList;
	private ArrayList<Course> courseList;

	public ArrayList<Comment> getCommentList() {
		return commentList;
	}

	public ArrayList<Course> getCourseList() {
		return courseList;
	}
}
