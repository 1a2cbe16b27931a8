/*
 * Holds one practice record; score and correct rate are strings, while the counts are ints.
 */
package com.hx.hxcloud.bean;

public class PractiseRecordBean {

    public String createDate,questionId,myScore,isBy,correctRate,practiceName,recordId;
    public int questionCount,countQuestion,correctCount,errorCount;
}
