/*
 * Mutable data holder for one course entry: teacher, hospital, per-platform prices, dates,
 * counters and logo, plus a list of videoModule lessons. Most counts are held as strings.
 * examCount, recommend, upAndDown and totalScore are ints.
 */
package com.hx.hxcloud.bean;

import java.util.List;

/**
 * 课程列表bean
 */
public class TeachListBean {
	public String annexId;
	public String iphonePrice;
	public String address;
	public String hospitlName;
	public String doctorId;
	public String levelName;
	public String summary;
	public String ext1;
	public String ext2;
	public String doctorName;
	public String unitsName;
	public String buyTimes;
	public String credit;
	public String createDate;
	public String androidPrice;
	public String recommendDate;
	public String hospitalId;
	public LogoFileBean logoFile;
	public String teachId;
	public String title;
	public String startDate;
	public int recommend;
	public String unitsId;
	public String total;
	public String roomId;
	public int examCount;
	public int upAndDown;
	/**
	 * Calling getVideoState on any element dereferences its schoolHour, so that field must be
	 * filled first.
	 */
	public List<videoModule> listHourModule;
	public int totalScore;
	public String isCollection;
	public String isAllBuy;
	public String progressRate;
}
