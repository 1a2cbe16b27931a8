/*
 * Holds one answer option; isSelect is a boolean, while isResult and isMySelect are strings.
 */
package com.hx.hxcloud.bean;

import java.io.Serializable;

public class QuestionItemBean implements Serializable {

    public boolean isSelect;
    public String questionId,itemId,itemText,sort,ext1,ext2,isResult,isMySelect;
}
