/*
 * One school hour under a teaching-department course in the credit list. It holds watch time,
 * learned duration, state, type and name. coursesId is the only field with a setter.
 */
package com.hx.hxcloud.bean;

/**
 * 学分申报 ，教学部展开列表
 */

public class CreditSchoolHourBean {
    /**
     * Watch time is a long, while learnDuration below is an int.
     */
    private long watchTime;

    private String schoolHourId;

    private String coursesId;

    private String schoolHourName;

    /**
     * Int type code, 0 when absent.
     */
    private int type;

    private String schoolHourState;
    private int learnDuration;

    public String getCoursesId() {
        return coursesId;
    }

    public int getLearnDuration() {
        return learnDuration;
    }

    public String getSchoolHourId() {
        return schoolHourId;
    }

    public String getSchoolHourName() {
        return schoolHourName;
    }

    public String getSchoolHourState() {
        return schoolHourState;
    }

    public long getWatchTime() {
        return watchTime;
    }


    public void setCoursesId(String coursesId) {
        this.coursesId = coursesId;
    }
}
