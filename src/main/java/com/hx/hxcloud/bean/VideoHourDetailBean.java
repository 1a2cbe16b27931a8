/*
 * Read-only view of one lesson's details: per-platform prices, dates, doctor, hospital, level,
 * counters, video URL and logo. All fields are private and nothing in the class assigns them.
 * Values only arrive through code that writes fields reflectively; otherwise strings stay null and
 * ints zero. Every field has a matching getter that returns it unchanged, with no conversion or
 * defaulting.
 */
package com.hx.hxcloud.bean;

public class VideoHourDetailBean {

	private String grade;
	private String memberType;
	private String examTime;
	private String androidPrice;
	private String updateDate;
	private String credit;
	private String annexId;
	private String doctorName;
	private String schoolHourId;
	private String unitsName;
	private String levelName;
	/**
	 * module_ and module are separate fields with separate getters, so a value in one is not
	 * mirrored in the other.
	 */
	private String module_;
	private String buyTimes;
	private String summary;
	private String videoUrl;
	private int learnTimes;
	private int recommend;
	private String teachId;
	private String gratisStartDate;
	private String hospitlName;
	private String startDate;
	private String title;
	private String countVideo;
	/**
	 * Kept as an int here, while teachDetail holds a same-named field as a String documented with
	 * 0 and 1 values.
	 */
	private int isfGratis;
	private int palyTimes;
	private String createDate;
	private String iphonePrice;
	private int type;
	private String module;
	private String gratisEndDate;
	private String moduleId;
	private LogoFileBean logoFile;
	/**
	 * total is an int while buyTimes and countVideo are strings, so only those two need parsing
	 * before arithmetic.
	 */
	private int total;
	private String recommendDate;
	private String state;

	public String getAndroidPrice() {
		return androidPrice;
	}
	public String getAnnexId() {
		return annexId;
	}
	public String getBuyTimes() {
		return buyTimes;
	}
	public String getCountVideo() {
		return countVideo;
	}
	public String getCreateDate() {
		return createDate;
	}
	public String getCredit() {
		return credit;
	}
	public String getDoctorName() {
		return doctorName;
	}

	public String getExamTime() {
		return examTime;
	}
	public String getGrade() {
		return grade;
	}
	public String getGratisEndDate() {
		return gratisEndDate;
	}
	public String getGratisStartDate() {
		return gratisStartDate;
	}
	public String getHospitlName() {
		return hospitlName;
	}
	public String getIphonePrice() {
		return iphonePrice;
	}
	public int getIsfGratis() {
		return isfGratis;
	}
	public int getLearnTimes() {
		return learnTimes;
	}
	public String getLevelName() {
		return levelName;
	}
	/**
	 * Returns the nested object itself, so changes made through it show in this bean.
	 */
	public LogoFileBean getLogoFile() {
		return logoFile;
	}
	public String getMemberType() {
		return memberType;
	}
	public String getModule() {
		return module;
	}
	public String getModuleId() {
		return moduleId;
	}
	public String getModule_() {
		return module_;
	}
	public int getPalyTimes() {
		return palyTimes;
	}
	public int getRecommend() {
		return recommend;
	}

	public String getRecommendDate() {
		return recommendDate;
	}

	public String getSchoolHourId() {
		return schoolHourId;
	}

	public String getStartDate() {
		return startDate;
	}
	public String getState() {
		return state;
	}
	public String getSummary() {
		return summary;
	}
	public String getTeachId() {
		return teachId;
	}
	public String getTitle() {
		return title;
	}
	public int getTotal() {
		return total;
	}
	public int getType() {
		return type;
	}
	public String getUnitsName() {
		return unitsName;
	}

	public String getUpdateDate() {
		return updateDate;
	}
	public String getVideoUrl() {
		return videoUrl;
	}

}
