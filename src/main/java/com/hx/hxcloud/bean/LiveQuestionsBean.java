/*
 * One question asked in a live course. The author, text, module, module id and school hour are
 * read through getters. Its answers sit in a public list that callers may read or assign directly.
 */
package com.hx.hxcloud.bean;

import java.util.List;

/**
 * 提问问题列表
 */
public class LiveQuestionsBean {
    private String createDate;

    private String doctorId;

    private String doctorName;

    private String id;

    private String questionText;

    /**
     * Int reply value, 0 when absent.
     */
    private int reply;

    private String module;

    private String moduleId;

    private String schoolHourId;

    /**
     * Each answer in the list carries its own questionId field.
     */
    public List<LiveQuestionsAnswerBean> projectAnswerList; //问题答疑列表

    /**
     * 时间
     */

    public String getCreateDate() {
        return createDate;
    }

    /**
     * 问题提问人的id
     */
    public String getDoctorId() {
        return doctorId;
    }

    /**
     * 问题提问人的名字
     */
    public String getDoctorName() {
        return doctorName;
    }

    public String getId() {
        return id;
    }

    public String getModule() {
        return module;
    }

    public String getModuleId() {
        return moduleId;
    }

    public String getQuestionText() {
        return questionText;
    }

    /**
     * Returns 0 when no value was set.
     */
    public int getReply() {
        return reply;
    }

    public String getSchoolHourId() {
        return schoolHourId;
    }


}
