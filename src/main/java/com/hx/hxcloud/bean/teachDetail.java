/*
 * Mutable detail record for one course: teacher, hospital, per-platform apply prices, dates,
 * counters, access level, logo and a list of videoModule lessons.
 */
package com.hx.hxcloud.bean;

import java.util.List;

public class teachDetail {
	public String coursesId;
	public String summary;
	public String buyTimes;
	public avatarFileBean avatarFile;
	public String grade;
	public String unitsName;
	public String hospitlName;
	public String address;
	public String credit;
	/**
	 * Held as a String, so compare it with "0" or "1" rather than with numbers.
	 */
	public String isfGratis;//是否赠送,0：不赠送；1：赠送
	public String title;
	public int palyTimes;
	public String gratisStartDate;
	public String unitsId;
	public String createDate;
	public String startDate;
	public int recommend;
	public String androidApplyPrice;
	public String hospitalId;
	public int total;
	public String iphoneApplyPrice;
	public int examCount;
	public String moduleId;
	public String annexId;
	public String ext2;
	public int examTimes;
	public String gratisEndDate;
	public String ext1;
	public String doctor;
	public String doctorId;
	public String doctorName;
	public int status_1;//问答、习题、问卷权限0:可看，可回 ;1:可看，不可回 ;2:不可看
	public String levelName;
	public int totalScore;
	public int upAndDown;
	/**
	 * getVideoState on each element reads its schoolHour, which must be non-null first.
	 */
	public List<videoModule> listHourModule;
	public LogoFileBean logoFile;
	/**
	 * isCollection, member and isBuy are boxed and may be null, and unboxing them directly throws
	 * NullPointerException.
	 */
	public Boolean isCollection;//是否收藏
	public String roomId;
	public String recommendDate;
	public String teachId;
	public Boolean member;
	public String user;
	public Boolean isBuy;//是否购买
}
