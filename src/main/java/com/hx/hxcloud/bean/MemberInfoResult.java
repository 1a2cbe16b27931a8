/*
 * Member card lists grouped by type, filled by Gson from a JSON object keyed "4" to "7". Each key
 * maps through @SerializedName to its own list, and a missing key leaves that list null.
 */
package com.hx.hxcloud.bean;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class MemberInfoResult {

    /**
     * These keys are the same type codes 4 to 7 that MemberCodeBean.getCodeName labels.
     */
    @SerializedName("4") private List<MemberInfoDetail> commonCreditCard;//普通分值卡
    @SerializedName("5") private List<MemberInfoDetail> studyCard;//学习卡
    @SerializedName("6") private List<MemberInfoDetail> ICreditCard;// I类分值卡
    @SerializedName("7") private List<MemberInfoDetail> IICreditCard;//II类分值卡

    public List<MemberInfoDetail> getCommonCreditCard() {
        return commonCreditCard;
    }

    public List<MemberInfoDetail> getICreditCard() {
        return ICreditCard;
    }

    public List<MemberInfoDetail> getIICreditCard() {
        return IICreditCard;
    }

    public List<MemberInfoDetail> getStudyCard() {
        return studyCard;
    }
}
