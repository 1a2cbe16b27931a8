/*
 * Per-grade credit totals: claimed, under review and still claimable. They are floats, so
 * fractional credits are kept, and each defaults to 0 when absent.
 */
package com.hx.hxcloud.bean;

/**
 * 获得学分状态列表
 */
public class CreditStateBean {

    private String grade;
    private float claimed;
    private float underReview;
    private float canClaim;

    public float getCanClaim() {
        return canClaim;
    }

    public float getClaimed() {
        return claimed;
    }

    public String getGrade() {
        return grade;
    }

    public float getUnderReview() {
        return underReview;
    }

}
