/*
 * List item for a live course: state, prices, schedule, doctor, hospital and units data, plus
 * recommend and push codes. countVideo starts as Boolean.FALSE rather than null.
 */
package com.hx.hxcloud.bean;

/**
 * 直播课程情况（直播列表 ，查询卡）
 */
public class LivesBean {

    /**
     * Int state, 0 when absent.
     */
    public int state;
    public String androidPrice;
    public String annexId;
    public String buyTimes;
    public LogoFileBean avatarFile;
    public String startDate;
    public String doctor;
    public String levelName;

    public String unitsName; //单位名称

    public String title;
    public LogoFileBean logoFile;
    public String summary;

    public String iphonePrice;
    public int recommend; //   状态 1 取消首页推荐 2首页推荐  0.不推荐  考试使用不准
    public String recommendDate;
    /**
     * Initialised to FALSE, so reading it before anything sets it gives false rather than null.
     */
    public Boolean countVideo = Boolean.FALSE;//是否统计流量
    public String doctorId;
    public String doctorName;
    public String liveId;

    public String hospitalId;
    public int globalRecommend; //0.不推送 1.取消推送 2.推送
    public String hospitlName; // 医院名字
    public String roomId;
    public String unitsId; //单位id
    public String user; //只用于判断
}
