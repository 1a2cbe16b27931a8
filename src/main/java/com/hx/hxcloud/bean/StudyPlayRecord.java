/*
 * Read-only hour, minute and percentage. Nothing in the class assigns them, so they stay zero
 * unless fields are written reflectively.
 */
package com.hx.hxcloud.bean;

public class StudyPlayRecord {
	private int hour;
	private int minute;
	private int percentage;


	public int getHour() {
		return hour;
	}
	public int getMinute() {
		return minute;
	}
	public int getPercentage() {
		return percentage;
	}
}
