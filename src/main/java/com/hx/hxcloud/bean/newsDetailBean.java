/*
 * Public fields for one literature entry's texts, attachment and creator, with an int read count.
 */
package com.hx.hxcloud.bean;

public class newsDetailBean {

    public String literatureId;
    public String createDate;
    public String createUserId;
    public String literatureSubject;
    public String digest;
    public String description;
    public String attFileName;
    public String attUrl;
    public String literatureName;
    public int readTimes;
    /**
     * Boxed Booleans may be null, and unboxing collected or attachment without a check throws
     * NullPointerException.
     */
    public Boolean collected;
    public Boolean attachment;
}
