/*
 * Course row inside CreditApplyBean's list. Fields are read through getters, and only examTime is
 * public and writable. The only constructor takes a status, so a row built by hand has status_1
 * set and every other field null or 0.
 */
package com.hx.hxcloud.bean;

/**
 * 课程列表
 */
public class CreditListBean {

    private String doctorName;
    private String levelName;
    private String androidPrice;
    private String iphonePrice;
    private String learnTimes;

    private String title;
    private String summary;
    private String unitsName;
    private String hospitlName;
    /**
     * buyTimes is an int here, while CloudClassBean and the other list beans keep it as text.
     */
    private int buyTimes;
    private String credit;
    private String score;


    private String grade;
    private String createDate;
    private String claimDate;
    private String coursesId;

    private LogoFileBean logoFile;

    /**
     * Status code, set by the constructor and read through getStatus_1.
     */
    private int status_1;

    private String module;
    private String startDate;
    private String teachId;
    /**
     * Here total is text, while CreditHourBean holds it as an int.
     */
    private String total;
    private String moduleId;

    /**
     * The only public field, so it can be written directly, unlike the rest.
     */
    public String examTime;

    /**
     * Builds a row with just the status. For example, new CreditListBean(2) gives getStatus_1() ==
     * 2 and getTitle() == null.
     */
    public CreditListBean(int status) {
        this.status_1=status;
    }

    public String getAndroidPrice() {
        return androidPrice;
    }

    /**
     * Returns 0 when no count was set.
     */
    public int getBuyTimes() {
        return buyTimes;
    }

    public String getClaimDate() {
        return claimDate;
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

    /**
     * Returns the held LogoFileBean reference itself, not a copy.
     */
    public LogoFileBean getLogoFile() {
        return logoFile;
    }

    public String getModule() {
        return module;
    }

    public String getModuleId() {
        return moduleId;
    }

    public String getScore() {
        return score;
    }

    public String getStartDate() {
        return startDate;
    }

    public int getStatus_1() {
        return status_1;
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

    public String getTotal() {
        return total;
    }

    public String getUnitsName() {
        return unitsName;
    }
}
