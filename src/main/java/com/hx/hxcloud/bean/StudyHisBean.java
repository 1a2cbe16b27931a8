/*
 * Groups a list of StudyHisItemBean under one inputTime string, and the constructor stores both
 * references as given.
 */
package com.hx.hxcloud.bean;

import java.util.ArrayList;

public class StudyHisBean {
    public StudyHisBean(String inputTime, ArrayList<StudyHisItemBean> list) {
        this.list = list;
        this.inputTime = inputTime;
    }
    public ArrayList<StudyHisItemBean> list;
    public String inputTime;

}
