/*
 * Holds watch time, progress rate, several string values and boolean flags such as isBuy.
 */
package com.hx.hxcloud.bean;

public class SchoolHourMap {

    public String playDate,state,buyTimes,totalLength;
    public int watchTime,progressRate;
    public boolean isLearn,isCollection,isScore,isBuy,studyPlan;
}
