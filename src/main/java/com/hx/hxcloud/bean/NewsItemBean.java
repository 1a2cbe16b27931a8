package com.hx.hxcloud.bean;

/**
 * One news/literature item of a list.
 */
public class NewsItemBean {
    public String literatureId;
    public String literatureSubject;
    public String digest;
    /** Image path, relative to the API host. */
    public String attUrl;
    public String link;
    public String type;
    public String module;
    public String moduleId;
    public String teachId;
    public String startDate;
    public String createDate;

    public String getLiteratureId() {
        return literatureId;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getTeachId() {
        return teachId;
    }
}
