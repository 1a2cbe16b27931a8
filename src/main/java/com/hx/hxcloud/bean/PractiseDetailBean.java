/*
 * Pairs an int index with a list of QuestionBean items.
 */
package com.hx.hxcloud.bean;

import java.util.List;

public class PractiseDetailBean {

    public int index;
    public List<QuestionBean> listQuestion;
}
