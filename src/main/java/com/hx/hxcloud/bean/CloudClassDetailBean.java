/*
 * Data holder for the detail of one cloud course. It combines descriptive text, purchase and
 * collection flags, exam counts and scores, and the videoModule hour list. The hospital, units,
 * doctor, room and module ids let callers reach related records.
 */
package com.hx.hxcloud.bean;

import java.util.List;

/**
 * 云课程详情，
 */
public class CloudClassDetailBean {
    public String address;
    public String androidApplyPrice;
    public String annexId;
    public avatarFileBean avatarFile;
    public String buyTimes;
    public String createDate;
    public String doctor;
    public String doctorName;
    public String examTime;
    public String hospitlName;
    public String iphoneApplyPrice;
    public String levelName;
    public LogoFileBean logoFile;
    public String module;
    public String recommendDate;
    public String startDate;
    public String summary;
    public String title;
    /**
     * These primitive flags default to false when not set.
     */
    public boolean isLive;
    public boolean isBuy;
    public boolean isCollection;
    public String credit;
    public String total;
    public int totalScore;
    public int recommend;//推荐
    /**
     * Boxed, so membership can be null as well as true or false.
     */
    public Boolean member;//会员
    public int status_1;
    public String user;

    public String hospitalId;
    public String coursesId;//是code
    public String teachId;//是code
    public String unitsId;
    public String unitsName;
    public String doctorId;
    public String ext1;
    public String ext2;
    public String moduleId;
    public String roomId;
    /**
     * The free flag is kept as text here, while the list beans hold it as an int.
     */
    public String isfGratis;
    public String gratisStartDate;
    public String gratisEndDate;
    public String grade;
    public List<videoModule> listHourModule;
    public boolean isCode;

    /**
     * examTimes and examCount are ints and default to 0 when absent.
     */
    public int examTimes;
    public String upAndDown;
    public int examCount;

    public List<String> states;

    private long palyTimes;
}
