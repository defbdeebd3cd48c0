/*
 * Groups three lists, teacherList, activityList and videoList, each read-only and returned as the
 * list object itself.
 */
package com.evvavo.china.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeBase implements Serializable {
	private ArrayList<TeacherColumn> teacherList;
	private ArrayList<Activity> activityList;
	private ArrayList<Video> videoList;

	public ArrayList<TeacherColumn> getTeacherList() {
		return teacherList;
	}

	public ArrayList<Activity> getActivityList() {
		return activityList;
	}

	public ArrayList<Video> getVideoList() {
		return videoList;
	}
}
