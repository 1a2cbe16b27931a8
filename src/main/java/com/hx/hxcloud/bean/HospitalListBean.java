/*
 * Data holder for a hospital option within a module: selection state, quota counts, address,
 * notice, distance and grade, all as text.
 */
package com.hx.hxcloud.bean;

/**
 * 模块医院
 */
public class HospitalListBean {

    public  String selected;
    public String selectCount; //已选择名额
    public String remainNum;
    public String hospitalId;
    public String address;
    public String hospitalName;
    public String logo;
    public String notice;
    public String distance;
    public String grade;
    public String module;
}
