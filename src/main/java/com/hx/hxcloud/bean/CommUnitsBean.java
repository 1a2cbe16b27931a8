/*
 * Data holder for a selectable university or units entry, built from its id and name.
 */
package com.hx.hxcloud.bean;

/**
 * 大学，公用bean
 */

public class CommUnitsBean {
    public String unitsId;
    public String unitsName;
    public String roomId;

    public int isselected;//1 被选择 ， 2 ：不是

    /**
     * Only the id and name are set here; roomId stays null and isselected stays 0 until assigned.
     */
    public CommUnitsBean(String unitsId, String unitsName) {
        this.unitsId = unitsId;
        this.unitsName = unitsName;
    }
}
