/*
 * Mutable detail record for one lesson, combining general fields with video playback fields, live
 * stream URLs, and venue fields such as check-in status, score and per-platform prices.
 */
package com.hx.hxcloud.bean;

public class videoModuleDetail {
	public String schoolHourId;
	public String ext2;
	public int commentTimes;
	public String createDate;
	public boolean boo;
	public String hospitalName;
	public String doctorName;
	public LogoFileBean avatarFile;
	public String doctorId;
	public String updateDate;
	public String outline;
	public boolean studyPlan;
	public LogoFileBean logoPresentFile;
	public String hospitalId;
	public LogoFileBean outlineFile;
	public String endDate;
	public int type;
	public String unitsId;
	public String summary;
	public String createUserId;
	public String unitsName;
	public String ext1;
	public int readTimes;
	public int shareTimes;
	public String startDate;
	public int collectionTimes;
	public String levelName;
	/**
	 * For type 1 lessons, videoModule.getVideoState gives state 0 one code and states 1 to 3
	 * another. Any other state returns its stored fallback.
	 */
	public int state;
	public int sort;
	/**
	 * videoModule.getVideoState parses this with Integer.valueOf as whole minutes and uses 30
	 * minutes when it is empty.
	 */
	public String learnDuration;//学习时长(分钟)
	public int learnTimes;
	//============================获取课时视频url======================================
	public String videoId;
	public String videoUrl;//地址
	public String lssSessionId;//会话ID
	public String token;//令牌
	//============================获取直播地址======================================
	public String rtmpPushUrl;//直播推流地址
	public String rtmpPlayUrl;//直播播放地址

	//============================获取会场地址======================================
	public String tag;//标识
	public int checkInStatus;//用户签到状态
	public String score;//评分
	public String iphonePrice;//苹果价格
	public String androidPrice;//安卓价格

}
