/*
 * Reads two strings from the JSON keys named in its Gson annotations and exposes them only through
 * getters, with no setters.
 */
package com.hx.hxcloud.bean;

import com.google.gson.annotations.SerializedName;

public class ProTypeBean {

    @SerializedName(value = "I类学分")
    private String IProType;
    @SerializedName(value = "II类学分")
    private String IIProType;


    public String getIIProType() {
        return IIProType;
    }

    public String getIProType() {
        return IProType;
    }
}
