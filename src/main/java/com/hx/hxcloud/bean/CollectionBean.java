/*
 * Data holder for one favourited resource. The moduleId tells which module the favourite belongs
 * to, and schoolHourId points at a single hour inside it.
 */
package com.hx.hxcloud.bean;

/**
 * 收藏
 */
public class CollectionBean {

    public String androidPrice;
    public String title;
    public String summary;
    public String doctorName;
    public String hospitlName;
    public String unitsName;
    /**
     * Same file record type used by the course beans for their logos.
     */
    public LogoFileBean logoFile;
    public String module;
    public String moduleId; //1 会议   2 微信  3 3dvr云课程  运营商
    public String schoolHourId;
    public String levelName;
    public String iphonePrice;
    public String recordId; //收藏id不用理会
    public String startDate;
}
