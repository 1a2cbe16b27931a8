/*
 * Read-only holder for a credit-application response: the newest date, per-grade credit state
 * totals and the course rows. The fields have no setters or constructor arguments, so only
 * reflective code such as a JSON mapper can fill them.
 */
package com.hx.hxcloud.bean;

import java.util.List;

/**
 * 申报学分列表
 */
public class CreditApplyBean {

    private String newDate;
    private List<CreditStateBean> statList;
    private List<CreditListBean> list;

    public List<CreditListBean> getList() {
        return list;
    }

    public String getNewDate() {
        return newDate;
    }

    public List<CreditStateBean> getStatList() {
        return statList;
    }
}
