/*
 * Entry for one video segment in a time slot. Its name, start time as text and segment id are all
 * set by the constructor.
 */
package com.hx.hxcloud.bean;

/**
 * 时间段中视频的的顺序列表
 */
public class HourItemDetail {
    public String name;
    public String startTime;
    public String id;// 视频片段的id;
    public HourItemDetail(String name,String startTime,String id){
        this.name=name;
        this.startTime=startTime;
         this.id = id;
    }

}
