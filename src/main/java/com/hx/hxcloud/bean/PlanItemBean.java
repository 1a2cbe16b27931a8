package com.hx.hxcloud.bean;

/**
 * One school hour in the user's study plan.
 */
public class PlanItemBean {
    public String planId;
    public String schoolHourId;
    /** Planned study day, yyyy-MM-dd. */
    public String studyDate;
    /** "0" planned, "1" studying, "2" completed. */
    public String state;
    public String completeDate;
    public videoModuleDetail schoolHour;

    public videoModuleDetail getSchoolHour() {
        return schoolHour;
    }

    public String getState() {
        return state;
    }

    public String getCompleteDate() {
        return completeDate;
    }
}
