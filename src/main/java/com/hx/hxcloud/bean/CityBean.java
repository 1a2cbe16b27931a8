/*
 * Plain data holder that pairs a city id and name with a sort letter used for grouping.
 */
package com.hx.hxcloud.bean;

/**
 * 国家和市（区）的分类类
 */

public class CityBean {
    public String cityId;// "1",
    public String cityName;// "国家"
    public String sortLetter;//首字母拼音
}
