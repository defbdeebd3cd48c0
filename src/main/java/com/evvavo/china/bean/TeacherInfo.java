/*
 * Holds teacher_id (a string here, while UserBean keeps teacher_id as an int), name, head_img_url,
 * main_course, introduce, age and teaching_age, plus an isChecked flag, the only field with a
 * setter.
 */
package com.evvavo.china.bean;

import java.io.Serializable;

public class TeacherInfo implements Serializable {
	private String teacher_id, name, head_img_url, main_course, introduce;
	private int age, teaching_age;
	private boolean isChecked;

	public String getTeacher_id() {
		return teacher_id;
	}

	public String getName() {
		return name;
	}

	public String getHead_img_url() {
		return head_img_url;
	}

	public String getMain_course() {
		return main_course;
	}

	public String getIntroduce() {
		return introduce;
	}

	public int getAge() {
		return age;
	}

	public int getTeaching_age() {
		return teaching_age;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
}
