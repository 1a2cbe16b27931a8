/*
 * Mutable data holder for one cloud-course or teaching-department list item. Prices, free-period
 * dates, counts and recommendation are mostly kept as text, so callers parse any numbers
 * themselves.
 */
package com.hx.hxcloud.bean;

/**
 * 云科室，教学部
 */
public class CloudAndTeachClassBean {
    public String annexId;
    public String createDate;
    public String doctorName;
    public String hospitlName;
    public String levelName;
    public String title;
    public String summary;
    public LogoFileBean logoFile;
    public String updateDate;
    public String buyTimes;
    public String module;
    public String moduleId;
    public String learnTimes;
    public String examTime;
    public String total;
    public String credit;
    public String state;
    public String startDate;
    public String unitsName;
    /**
     * Prices are kept separately for each platform, and as text.
     */
    public String androidPrice;
    public String iphonePrice;
    public String gratisStartDate;//免费
    public String gratisEndDate;//免费
    public String recommend;//推荐 休闲1
    public String recommendDate;//推荐
    public String grade;
    public String type;
    public String videoUrl;//云课程封面视频
    public int isfGratis;//免费
    public String memberType;//云课程是否是会员
    /**
     * Boxed Boolean, so it can be null when not set, unlike the primitive isCode below, which
     * defaults to false.
     */
    public Boolean countVideo;//是否统计视频流量
    public boolean isCode; //是否使用提取码验证
}
