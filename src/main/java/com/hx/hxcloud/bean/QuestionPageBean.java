/*
 * Holds one question's text, score and flags as strings; listQuestionItem and questionItemList are
 * two separate option lists, and either can be null when absent.
 */
package com.hx.hxcloud.bean;

import java.io.Serializable;
import java.util.List;

public class QuestionPageBean implements Serializable {

    public String questionText,score,ext1,ext2,isError,questionId,createDate,createUserId;
    public int isNot;
    public List<QuestionItemBean> listQuestionItem;
    public List<QuestionItemBean> questionItemList;
}
