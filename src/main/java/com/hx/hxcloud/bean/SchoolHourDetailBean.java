/*
 * Holds the full detail of one hour: identifiers, descriptive text, playback and stream addresses,
 * counters, prices, dates, exam settings and nested progress state. Private fields are read
 * through getters, and the public ones are read and assigned directly. There is no constructor, so
 * every field starts at its Java default (null, 0 or false) until it is filled, and only
 * collectionTimes, score and shareTimes can be changed afterwards through setters.
 */
package com.hx.hxcloud.bean;

//课时详情
public class SchoolHourDetailBean {


    private String token;
    private String module;
    private String moduleId;
    private String schoolHourId;
    private String unitsName;
    private String hospitalName;
    private String doctorName;
    private String createDate;
    private String summary;
    private String videoUrl;
    private String lssSessionId;
    private String rtmpPushUrl;
    private String rtmpPlayUrl;
    /**
     * The counters are ints, so an absent value reads 0 and cannot be told apart from a real zero.
     */
    private int sort;
    private int type;
    private int state;
    private int commentTimes;
    private int collectionTimes;
    private int shareTimes;
    private int readTimes;
    private int learnTimes;
    private String score;
    private String levelName;
    /**
     * Prices are kept as strings, so any arithmetic on them needs parsing first.
     */
    private String iphonePrice;
    private String ext1;
    private String ext2;
    private String androidPrice;
    private int buyTimes;
    private String startDate;
    private String examTimes;
    private String tag;
    private boolean isCode;
    private String testExamTimes;

    public String getAndroidPrice() {
        return androidPrice;
    }

    public int getBuyTimes() {
        return buyTimes;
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

    /**
     * endDate is declared further down; Java lets a method read a field that is declared later in
     * the class.
     */
    public String getEndDate() {
        return endDate;
    }

    public String getExamTimes() {
        return examTimes;
    }

    public String getExt1() {
        return ext1;
    }

    public String getExt2() {
        return ext2;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    /**
     * Returns the stored SchoolHourMap reference itself, so changes made through it show up in
     * this bean.
     */
    public SchoolHourMap getHourMap() {
        return hourMap;
    }

    public String getIphonePrice() {
        return iphonePrice;
    }

    public int getLearnTimes() {
        return learnTimes;
    }

    public String getLevelName() {
        return levelName;
    }

    public String getLssSessionId() {
        return lssSessionId;
    }

    public String getModule() {
        return module;
    }

    public String getModuleId() {
        return moduleId;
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

    public String getTestExamTimes() {
        return testExamTimes;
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

    private String endDate;

    /**
     * These public fields bypass getters, and callers read and assign them directly.
     */
    public int checkInStatus;//审核状态
    public String isfGratis,gratisEndDate,learnDuration;//学习时长要求
    /**
     * Unlike examConfig, hourMap is private and can be reached only through getHourMap.
     */
    private SchoolHourMap hourMap;
    public SchoolHourConfig examConfig;//考试信息
    public int recommend;//推荐课
    public String memberType;//会员类型
    public LogoFileBean outlineFile,logoFile,logoPresentFile,avatarFile;
    public int palyTimes;//播放次数









    public boolean isCode() {
        return isCode;
    }

    /**
     * isLive is declared just below this getter; it has no setter, so it stays false unless it is
     * filled from outside.
     */
    public boolean isLive() {
        return isLive;
    }
    private boolean isLive;

    /**
     * Lets a caller update the stored count in place without building a new bean.
     */
    public void setCollectionTimes(int collectionTimes) {
        this.collectionTimes = collectionTimes;
    }

    /**
     * score is a String, so the caller passes a value that is already formatted.
     */
    public void setScore(String score) {
        this.score = score;
    }

    public void setShareTimes(int shareTimes) {
        this.shareTimes = shareTimes;
    }


}
