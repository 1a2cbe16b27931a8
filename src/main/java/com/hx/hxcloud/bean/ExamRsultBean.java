/*
 * Data holder for an exam result with a count, credit, the isBy flag as text and a record id.
 */
package com.hx.hxcloud.bean;

/**
 * 修师记录
 */
public class ExamRsultBean {
    public String isBy;
    public int number;
    public String credit;
    public String recordId; //客户端最好不用后台的id


}
