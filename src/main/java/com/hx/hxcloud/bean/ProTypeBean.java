package com.hx.hxcloud.bean;

import n4.c_2;

public class ProTypeBean {

    /**
     * Both values are Strings, have no setters and stay null until populated.
     */
    @c_2(value = "I类学分")
    private String IProType;
    @c_2(value = "II类学分")
    private String IIProType;


    public String getIIProType() {
        return IIProType;
    }

    public String getIProType() {
        return IProType;
    }
}
