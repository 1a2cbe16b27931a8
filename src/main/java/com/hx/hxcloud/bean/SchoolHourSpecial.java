/*
 * Holds one hour as kept in SpecialDetailBean.listSchoolHour: identifiers, text, stream addresses,
 * counters, prices, dates, file references, free-window settings and nested progress in
 * hourModuleMap. Every field is private and read through getters, and only isCodeForParent has a
 * setter. With no constructor, each field keeps its Java default until it is filled. It repeats
 * most fields of SchoolHourDetailBean, but it names the nested progress hourModuleMap instead of
 * hourMap and keeps checkInStatus private.
 */
package com.hx.hxcloud.bean;

//课时对象
public class SchoolHourSpecial {

    private String schoolHourId,doctorName,hospitalName,unitsName,moduleId,startDate,module,summary;
    /**
     * type and state are ints, so a missing value reads 0.
     */
    private int type,state;
    private boolean isCode;
    private LogoFileBean outlineFile,logoFile,avatarFile;
    private SchoolHourMap hourModuleMap;
    private int readTimes,commentTimes,collectionTimes,shareTimes,sort;
    private String createDate;
    private int checkInStatus,learnTimes;
    private String token,videoUrl,score;
    private String iphonePrice,androidPrice,endDate,levelName,ext1,ext2,tag,rtmpPushUrl,rtmpPlayUrl,lssSessionId,memberType;
    /**
     * isCodeForParent is the only field with a setter, so it can change after the bean is filled;
     * studyPlan is a separate flag from SchoolHourMap.studyPlan.
     */
    private boolean isCodeForParent,studyPlan;
    /**
     * The free window: isfGratis 1 means the hour is free from gratisStartDate (a date) to
     * gratisEndDate (a date and time).
     */
    private int isfGratis;
    /**
     * These are kept as raw strings, and this class does no parsing or comparison, so deciding
     * whether the current time falls inside the window is left to callers.
     */
    private String gratisStartDate,gratisEndDate;


    public String getAndroidPrice() {
        return androidPrice;
    }

    public LogoFileBean getAvatarFile() {
        return avatarFile;
    }

    public int getCheckInStatus() {
        return checkInStatus;
    }

    public int getCollectionTimes() {
        return collectionTimes;
    }

    public int getCommentTimes() {
        return commentTimes;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getExt1() {
        return ext1;
    }

    public String getExt2() {
        return ext2;
    }

    public String getGratisEndDate() {
        return gratisEndDate;
    }

    public String getGratisStartDate() {
        return gratisStartDate;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public SchoolHourMap getHourModuleMap() {
        return hourModuleMap;
    }

    public String getIphonePrice() {
        return iphonePrice;
    }

    /**
     * Returns the raw int; an absent value reads 0, which is not 1, so the free window does not
     * apply.
     */
    public int getIsfGratis() {
        return isfGratis;
    }

    public int getLearnTimes() {
        return learnTimes;
    }

    public String getLevelName() {
        return levelName;
    }

    public LogoFileBean getLogoFile() {
        return logoFile;
    }

    public String getLssSessionId() {
        return lssSessionId;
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

    public LogoFileBean getOutlineFile() {
        return outlineFile;
    }

    public int getReadTimes() {
        return readTimes;
    }

    public String getRtmpPlayUrl() {
        return rtmpPlayUrl;
    }

    public String getRtmpPushUrl() {
        return rtmpPushUrl;
    }

    public String getSchoolHourId() {
        return schoolHourId;
    }

    public String getScore() {
        return score;
    }

    public int getShareTimes() {
        return shareTimes;
    }

    public int getSort() {
        return sort;
    }

    public String getStartDate() {
        return startDate;
    }

    public int getState() {
        return state;
    }

    public String getSummary() {
        return summary;
    }

    public String getTag() {
        return tag;
    }

    public String getToken() {
        return token;
    }

    public int getType() {
        return type;
    }

    public String getUnitsName() {
        return unitsName;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    /**
     * isCode and isCodeForParent are independent, and reading one says nothing about the other.
     */
    public boolean isCode() {
        return isCode;
    }

    public boolean isCodeForParent() {
        return isCodeForParent;
    }

    public boolean isStudyPlan() {
        return studyPlan;
    }

    /**
     * Assigns directly with no checks; this is the only way to change a field after the bean is
     * filled.
     */
    public void setCodeForParent(boolean codeForParent) {
        isCodeForParent = codeForParent;
    }
}
