/*
 * Holds exam settings: an int switchs, text and score strings, and four int pushBtn values.
 */
package com.hx.hxcloud.bean;

public class SchoolHourConfig {

    public int switchs;
    public String passingScore,examTime,examTimes,examCount,textExamTime,examRuleText,testPassingScore,testExamRuleText,certificateUrl;
    public int pushBtn,pushBtn1,pushBtn2,pushBtn3;

}
