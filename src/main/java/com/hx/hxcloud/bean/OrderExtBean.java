/*
 * Bundles a list of hour ids with a logo file, and the constructor stores both references as
 * given.
 */
package com.hx.hxcloud.bean;

import java.util.List;

public class OrderExtBean {

    public List<String> hourIds;
    public LogoFileBean logoFile;

    public OrderExtBean(List<String> hourIds, LogoFileBean logoFile) {
        this.hourIds = hourIds;
        this.logoFile = logoFile;
    }

}
