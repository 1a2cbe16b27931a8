/*
 * Row in the credit-declaration list for cloud courses and teaching-department courses. Server
 * fields are read through getters, and each row holds its exam records and school hours. The row
 * also carries UI state: whether it is expanded, a category label, and whether it is an expand
 * button. Its constructor builds such a UI-only row, so the data getters on that row return null,
 * false or 0. Only examTime and the school-hour list can be replaced after creation.
 */
package com.hx.hxcloud.bean;

import java.util.List;

/**
 * 学分申报  云课程 ，教学部
 */
public class CreditHourBean {

    /**
     * Int count of exams, 0 on a UI-only row or when absent.
     */
    private int examTimes;

    private String androidPrice;
    private String buyTimes;
    private String createDate;
    private String credit;
    private String doctorName;
    private String examTime;
    private String grade;
    private String hospitlName;
    private String iphonePrice;
    private String learnTimes;
    private String levelName;
    private String module;
    private String moduleId;//资源对应的 ID (云课程/教学部)
    private String startDate;
    private String summary;
    private String teachId; //云课程：是teachId、教学部取coursesId
    private String coursesId;
    private String title;
    /**
     * Here total is an int, while CreditListBean keeps it as text.
     */
    private int total;
    private String unitsName;

    private List<CreditExamRecordBean> examRecordList; //考试记录有得需要
    private List<CreditSchoolHourBean> schoolHourList; //云课程选课时 ，教学部是选课ID
    /**
     * Status as text; no values are fixed in this class.
     */
    private String status;


    private String progressRate;// 视频进度（教学部课程）
    private String score; //考试分数（教学课程）
    public String projectStatus; //审核状态 (教学部课程) 暂定 1.未审核，未提交；2.审核中；3.审核不通过；4.审核通过
    public LogoFileBean logoFile;

    private boolean countVideo;//重新学习需要
    public String memberType;
    private String claimStatus;//0审核中，1：通过 ，2：不通过
    private String claimDate;//审核时间

    public boolean isSelect;//是否支持选择申报
    public boolean isCode; //是否使用提取码领取。


    /**
     * Starts false, so every row is collapsed until a caller sets it.
     */
    public boolean isExpansion = false;//是否是展开状态

    /**
     * Category label, set only by the constructor in this class.
     */
    public String Type;//展开分类的

    public boolean isMore;//是否是展开栏目 的按钮

    /**
     * Creates a row holding just a label and the button flag; every server field stays null, false
     * or 0. For example, new CreditHourBean(label, true) gives a button row whose getTitle()
     * returns null and getTotal() returns 0.
     */
    public CreditHourBean(String type,boolean isFlag) {
        Type= type;
        isMore=isFlag;
    }

    public String getAndroidPrice() {
        return androidPrice;
    }

    public String getBuyTimes() {
        return buyTimes;
    }

    public String getClaimDate() {
        return claimDate;
    }

    public String getClaimStatus() {
        return claimStatus;
    }

    public String getCoursesId() {
        return coursesId;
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

    /**
     * Null when the row has no exam records assigned.
     */
    public List<CreditExamRecordBean> getExamRecordList() {
        return examRecordList;
    }

    public String getExamTime() {
        return examTime;
    }

    /**
     * Returns 0 when no count was set.
     */
    public int getExamTimes() {
        return examTimes;
    }

    public String getGrade() {
        return grade;
    }

    public String getHospitlName() {
        return hospitlName;
    }

    public String getIphonePrice() {
        return iphonePrice;
    }

    public String getLearnTimes() {
        return learnTimes;
    }

    public String getLevelName() {
        return levelName;
    }

    public String getModule() {
        return module;
    }

    public String getModuleId() {
        return moduleId;
    }

    public String getProgressRate() {
        return progressRate;
    }

    public List<CreditSchoolHourBean> getSchoolHourList() {
        return schoolHourList;
    }

    public String getScore() {
        return score;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getStatus() {
        return status;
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

    public String getUnitsName() {
        return unitsName;
    }

    /**
     * Backed by a primitive, so it returns false when never set.
     */
    public boolean isCountVideo() {
        return countVideo;
    }

    /**
     * Lets a caller overwrite the exam time after loading.
     */
    public void setExamTime(String examTime) {
        this.examTime = examTime;
    }

    /**
     * Stores the given list reference as it is, so later changes to that list show through this
     * row.
     */
    public void setSchoolHourList(List<CreditSchoolHourBean> schoolHourList) {
        this.schoolHourList = schoolHourList;
    }
}
