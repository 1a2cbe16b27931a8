/*
 * Holds one study history entry; isExam and state are ints, and the rest are strings.
 */
package com.hx.hxcloud.bean;

public class StudyHisItemBean {
    public int isExam,state;
    public String createDate,learnId,schoolHourId,title,credit,ext1,ext2,createUserId,moduleId,module;
}
