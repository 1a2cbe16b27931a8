/*
 * Holds one office entry with its organization and apply time as strings.
 */
package com.hx.hxcloud.bean;

public class OfficeListBean {

    public String organizationId,organization,officeId,applyTime,officeName;


}
