/*
 * Combines a practice record detail with its list of QuestionListBean entries.
 */
package com.hx.hxcloud.bean;

import java.util.List;

public class PractiseResultBean {

    public List<QuestionListBean> questionList;
    public PractiseRecordBean detail;
}
