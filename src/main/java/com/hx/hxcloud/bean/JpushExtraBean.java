package com.hx.hxcloud.bean;

/**
 * The extras of a push message: what it points at.
 */
public class JpushExtraBean {
    public String dataId;
    public String dataType;
    public String certificateUrl;

    public String getDataId() {
        return dataId;
    }

    public String getDataType() {
        return dataType;
    }

    public String getCertificateUrl() {
        return certificateUrl;
    }
}
