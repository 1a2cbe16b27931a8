/*
 * Lesson entry in a course, holding counters, watch progress, flags and a nested lesson detail in
 * schoolHour. getVideoState turns isBuy, isLearn, watchTime, schoolHour.type, learnDuration and
 * state into an int code from 1 to 5. The code stored by setVideoState is returned only for type 1
 * lessons whose state is outside 0 to 3.
 */
package com.hx.hxcloud.bean;

import android.text.TextUtils;

/**
 * 视频模块列表
 */
public class videoModule {
	public String schoolHourId;
	public int readTimes;
	public String score;
	public int shareTimes;
	public String startDate;
	public int collectionTimes;
	public String playDate;
	public String moduleId;
	public int sort;
	public String coursesId;
	public String watchTime;//观看时间(秒)
	public String id;
	public String summary;
	public String module;
	public String createDate;
	public String ext1, ext2;

	/**
	 * The flags default to false, and getVideoState reads only isBuy and isLearn.
	 */
	public boolean isSelect, isCode, isBuy, isLearn, isCollection, isScore;

	public videoModuleDetail schoolHour;

	/**
	 * 根据课时类型、购买、学习情况和课时状态计算视频状态；
	 * 类型1的课时在状态未知时返回已设置的状态
	 */
	public int getVideoState() {
		// schoolHour must be non-null, or this dereference throws NullPointerException.
		if (schoolHour.type == 1) {
			if (isBuy) {
				if (isLearn) {
					return 1;
				}
				// Treated as learned when watchTime in seconds reaches learnDuration minutes times
				// 60, or 1800 seconds when learnDuration is empty. For example, learnDuration "45"
				// needs watchTime of at least 2700. A non-numeric string throws
				// NumberFormatException.
				if (!TextUtils.isEmpty(watchTime) && ((!TextUtils.isEmpty(schoolHour.learnDuration)
						&& Integer.valueOf(schoolHour.learnDuration) * 60 <=
						Integer.valueOf(watchTime)) || (TextUtils.isEmpty(schoolHour.learnDuration) && 1800 <=
						Integer.valueOf(watchTime)))) {
					return 1;
				}
				if (schoolHour.state == 0) {
					return 3;
				} else if (schoolHour.state == 1
						|| schoolHour.state == 2
						|| schoolHour.state == 3) {
					return 2;
				}
			} else {
				if (schoolHour.state == 0) {
					return 5;
				} else if (schoolHour.state == 1
						|| schoolHour.state == 2
						|| schoolHour.state == 3) {
					return 4;
				}
			}
		} else {
			if (isBuy) {
				if (isLearn) {
					return 1;
				}
				// Same threshold as the type 1 branch, but any shortfall here yields 2 whatever
				// the state.
				if (!TextUtils.isEmpty(watchTime) && ((!TextUtils.isEmpty(schoolHour.learnDuration)
						&& Integer.valueOf(schoolHour.learnDuration) * 60 <=
						Integer.valueOf(watchTime)) || (TextUtils.isEmpty(schoolHour.learnDuration) && 1800 <=
						Integer.valueOf(watchTime)))) {
					return 1;
				} else {
					return 2;
				}
			} else {
				// For lessons that are not type 1, an unbought lesson is always 4 regardless of
				// state.
				return 4;
			}
		}
		return VideoState;
	}

	private void fun() {
		int s = Integer.parseInt("10");
		float f = Float.parseFloat("0.1");
	}

	private int VideoState;

	public void setVideoState(int videoState) {
		this.VideoState = videoState;
	}

}
