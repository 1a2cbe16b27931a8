/*
 * Wraps a QuestionPageBean with its id, sort and related ids, and is Serializable so it can be
 * passed whole.
 */
package com.hx.hxcloud.bean;

import java.io.Serializable;

public class QuestionBean implements Serializable {

    public QuestionPageBean question;
    public String id,sort,teachId,questionId;

}
