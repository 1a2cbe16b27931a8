/*
 * One answer to a live question, with its text, date, author, id and a questionId field.
 */
package com.hx.hxcloud.bean;

/**
 * 答疑
 */
public class LiveQuestionsAnswerBean {
    public String content;
    public String createDate;
    public String doctorId;
    public String doctorName;
    public String id;
    public String questionId;
}
