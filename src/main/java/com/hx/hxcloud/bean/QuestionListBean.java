/*
 * Wraps a single QuestionPageBean under the field name questionMap.
 */
package com.hx.hxcloud.bean;

public class QuestionListBean {

    public QuestionPageBean questionMap;
}
