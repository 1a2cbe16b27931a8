/*
 * Data holder for a cloud class list item. It carries logo and avatar file records, the owning
 * units, hospital and doctor ids, and the class's list of videoModule entries.
 */
package com.hx.hxcloud.bean;

import java.util.List;

/**
 * 云科室，教学部
 */
public class CloudClassBean {
    public String annexId;
    public LogoFileBean avatarFile;
    public String createDate;
    public String doctor;
    public String levelName;
    public String title;
    public String summary;
    public LogoFileBean logoFile;
    public String buyTimes;
    public String lessonId;
    public String androidPrice;
    public String iphonePrice;
    public String gratisStartDate;//免费
    public String gratisEndDate;//免费
    /**
     * Here recommend is an int, not text as in CloudAndTeachClassBean, so an absent value reads as
     * 0.
     */
    public int recommend;//推荐 休闲1
    public String recommendDate;//推荐
    public String type;
    public int isfGratis;//免费
    public String hospitalId;
    public String unitsId;
    public String unitsName;
    public String user;
    public String hospitlName;
    public String roomId;
    public String startDate;
    public String doctorName;
    public String ext1;
    public String ext2;
    /**
     * Stays null until a list is assigned.
     */
    public List<videoModule> listHourModule;
    public String globalRecommend; // 推荐
    public String doctorId;
}
