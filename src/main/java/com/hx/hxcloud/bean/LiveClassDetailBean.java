/*
 * Detail of one live course: prices, schedule, credit, purchase and collection flags, free-period
 * dates and hour modules. Unlike CloudClassDetailBean, member is a primitive boolean, so it is
 * never null.
 */
package com.hx.hxcloud.bean;

import java.util.List;

/**
 * 直播课程详情
 */
public class LiveClassDetailBean {
    public String androidApplyPrice;
    public String buyTimes;
    public String grade;
    public String iphoneApplyPrice;
    public String module;
    public String startDate;
    public String upAndDown;
    public String summary;
    public String title;
    public String credit;
    public String total;
    public boolean isBuy;
    public boolean isCollection;
    public LogoFileBean logoFile;
    public String moduleId;
    public String coursesId;
    public String address;
    /**
     * Int exam count, 0 when absent.
     */
    public int examTimes;
    public boolean member;
    public int status_1;
    public List<videoModule> listHourModule;
    public String gratisStartDate;//免费 条件
    public String gratisEndDate;//免费 条件
    /**
     * The free flag is text here, matching CloudClassDetailBean rather than the int used in the
     * list beans.
     */
    public String isfGratis;

    public boolean isCode; //是否使用提取码领取。
    public String roomId;
}
