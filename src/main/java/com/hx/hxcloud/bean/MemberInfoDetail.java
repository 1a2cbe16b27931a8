/*
 * One member card entry with credit totals, user id, type and a validity window given as start and
 * end date strings. isEffective checks today's date against that window using AppUtils helpers
 * with the yyyy-MM-dd pattern.
 */
package com.hx.hxcloud.bean;

import android.text.TextUtils;
import android.util.Log;

import app.util.AppUtils;

import java.text.ParseException;

public class MemberInfoDetail {
    private String credit;

    private String endDate;

    private String lastCredit;

    private String startDate;

    private String type;

    private String usedCredit;

    private String userId;

    public String getCredit() {
        return credit;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getLastCredit() {
        return lastCredit;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getType() {
        return type;
    }

    public String getUsedCredit() {
        return usedCredit;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * 判断是否有效  即在有效期内时
     */
    public boolean isEffective(){
        // A ParseException from the date helpers is caught below, so a malformed date makes the
        // card read as not effective instead of throwing.
        try {
            //判断当前累计学分计算 时间  是否在  分值卡积分有效时间内
            Log.e("MemberInfo","isEffective"+startDate+" to  "+endDate);
            // With a start date, both AppUtils.isTimeOrdered checks must pass: start before today,
            // and today before end.
            if(!TextUtils.isEmpty(startDate)){
                return AppUtils.isTimeOrdered(startDate,AppUtils.formatNow("yyyy-MM-dd"),"yyyy-MM-dd")
                        && AppUtils.isTimeOrdered(AppUtils.formatNow("yyyy-MM-dd"),endDate,"yyyy-MM-dd");
            }
            // Without a start date, only the end bound is checked, so the window is open at the
            // start.
            return  AppUtils.isTimeOrdered(AppUtils.formatNow("yyyy-MM-dd"),endDate,"yyyy-MM-dd");
        } catch (ParseException e) {
            e.printStackTrace();
            // Unparseable dates count as not effective.
            return  false;
        }

    }
}
