/*
 * Read-only description of one function module: id, creation date, sort key, code, logo URL and
 * name. The sort key is text, so a plain string comparison would place "10" before "9" unless it
 * is parsed first.
 */
package com.hx.hxcloud.bean;

/**
 * 功能模块bean--mylogin no use
 */

public class FunModuleBean {
    private String functionModuleId;
    private String createDate;
    private String sort;
    private String code; //1.资讯动态;2.云会议;3.云课程;4.云阅读;5.My云考试;6.My云小天使;7.在线咨询;8.病例分享;9.手术集锦;10.收藏夹;11.通用提问;12.活动
    private String logoUrl;
    private String name;

    /**
     * Code as text; see the field comment for the listed values.
     */
    public String getCode() {
        return code;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getFunctionModuleId() {
        return functionModuleId;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getName() {
        return name;
    }

    public String getSort() {
        return sort;
    }
}
