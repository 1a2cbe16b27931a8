/*
 * Carries an order extension's start and end date strings, set once by the constructor. type and
 * credit take no constructor argument and have no setter, so they read 0 unless something outside
 * the constructor fills them.
 */
package com.hx.hxcloud.bean;

//ext1的bean类
public class MemberOrderExt1Bean {
    private int type;
    private String startDate; //  开始时间
    private String endDate; //  结束时间
    private int credit;

    public MemberOrderExt1Bean(String startDate, String endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public int getCredit() {
        return credit;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getStartDate() {
        return startDate;
    }

    public int getType() {
        return type;
    }
}
