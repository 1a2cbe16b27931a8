/*
 * Holds detail data for an item that contains hours: ids, titles and text, doctor and hospital
 * fields, prices, dates, counters, a free-window flag with its dates, and a list of
 * SchoolHourSpecial entries. Private fields have getters only, with no setters. The four public
 * fields hourMap, examConfig, listSchoolHour and logoFile are read and assigned directly. With no
 * constructor, every field keeps its Java default until it is filled.
 */
package com.hx.hxcloud.bean;

import java.util.List;

public class SpecialDetailBean {

    private String module,moduleId,lessonId,title,summary,doctor,doctorId,doctorName;
    /**
     * listHourModule is a plain String, unlike listSchoolHour, which is a typed list.
     */
    private String hospitalId,unitsId,unitsName,hospitlName,progressRate,listHourModule;
    /**
     * pageviews, like commentTimes below, is a String, whereas buyTimes, shareTimes and
     * collectionTimes are ints, so check the type before comparing counts.
     */
    private String type,user,annexId,recommendDate,startDate,pageviews,score,updateDate;
    private String ext1,ext2,levelName,iphonePrice,androidPrice,gratisStartDate,gratisEndDate;
    private String createDate,commentTimes,testExamTimes,examTimes,roomId;
    /**
     * isfGratis is an int flag; an absent value reads 0, and the gratis dates stay null.
     */
    private int isfGratis,recommend,globalRecommend,buyTimes,shareTimes,collectionTimes,total,palyTimes;
    private boolean isCode;
    private LogoFileBean avatarFile;
    /**
     * hourMap has no getter here and is used as a public field, unlike SchoolHourDetailBean, which
     * keeps it behind getHourMap.
     */
    public SchoolHourMap hourMap;
    public SchoolHourConfig examConfig;//考试专用
    public List<SchoolHourSpecial> listSchoolHour;
    public LogoFileBean logoFile;


    public String getAndroidPrice() {
        return androidPrice;
    }

    public String getAnnexId() {
        return annexId;
    }

    public LogoFileBean getAvatarFile() {
        return avatarFile;
    }

    public int getBuyTimes() {
        return buyTimes;
    }

    public int getCollectionTimes() {
        return collectionTimes;
    }

    public String getCommentTimes() {
        return commentTimes;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getDoctor() {
        return doctor;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public String getDoctorName() {
        return doctorName;
    }

    /**
     * examConfig is public, so this getter and direct field access return the same reference.
     */
    public SchoolHourConfig getExamConfig() {
        return examConfig;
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

    public int getGlobalRecommend() {
        return globalRecommend;
    }

    public String getGratisEndDate() {
        return gratisEndDate;
    }

    public String getGratisStartDate() {
        return gratisStartDate;
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public String getHospitlName() {
        return hospitlName;
    }

    public String getIphonePrice() {
        return iphonePrice;
    }

    public int getIsfGratis() {
        return isfGratis;
    }

    public String getLessonId() {
        return lessonId;
    }

    public String getLevelName() {
        return levelName;
    }

    public String getListHourModule() {
        return listHourModule;
    }

    public String getModule() {
        return module;
    }

    public String getModuleId() {
        return moduleId;
    }

    public String getPageviews() {
        return pageviews;
    }

    public int getPalyTimes() {
        return palyTimes;
    }

    public String getProgressRate() {
        return progressRate;
    }

    public int getRecommend() {
        return recommend;
    }

    public String getRecommendDate() {
        return recommendDate;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getScore() {
        return score;
    }

    public int getShareTimes() {
        return shareTimes;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getSummary() {
        return summary;
    }

    public String getTestExamTimes() {
        return testExamTimes;
    }

    public String getTitle() {
        return title;
    }

    public int getTotal() {
        return total;
    }

    public String getType() {
        return type;
    }

    public String getUnitsId() {
        return unitsId;
    }

    public String getUnitsName() {
        return unitsName;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public String getUser() {
        return user;
    }

    /**
     * Uses the boolean getter form isCode(); there is no getIsCode.
     */
    public boolean isCode() {
        return isCode;
    }
}
