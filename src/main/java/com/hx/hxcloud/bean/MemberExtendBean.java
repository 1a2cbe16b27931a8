/*
 * Mutable holder for credit, doctor name, identity and order type. Each field has a plain getter
 * and setter and there is no other logic; credit defaults to 0 and the strings to null until set.
 */
package com.hx.hxcloud.bean;

public class MemberExtendBean {

    private int credit;
    private String doctorName;
    private String identity;
    private String orderType;

    public int getCredit() {
        return credit;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String getIdentity() {
        return identity;
    }

    public String getOrderType() {
        return orderType;
    }

    /**
     * Any int is accepted, including zero and negative values.
     */
    public void setCredit(int credit) {
        this.credit = credit;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }
}
