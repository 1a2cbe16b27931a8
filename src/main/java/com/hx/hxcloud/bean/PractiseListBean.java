/*
 * Holds one practice entry: names and ids, int counts, sort and a collection flag.
 */
package com.hx.hxcloud.bean;

public class PractiseListBean {

    public String practiceName,recordId,questionId,id;
    public int practiceCount,countQuestion,sort;
    public boolean isCollection;
}
