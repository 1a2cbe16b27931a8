/*
 * Read-only record of one exam attempt: score as text, creation date and id, exposed through
 * getters only.
 */
package com.hx.hxcloud.bean;

/**
 * 考试记录
 */

public class CreditExamRecordBean {

    private String myScore;
    private String createDate;
    private String id;

    public String getCreateDate() {
        return createDate;
    }

    public String getId() {
        return id;
    }

    public String getMyScore() {
        return myScore;
    }
}
