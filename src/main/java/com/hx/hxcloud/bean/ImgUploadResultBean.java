/*
 * Result of an image upload: attachment id, name, types and content type, plus url and miniUrl
 * values.
 */
package com.hx.hxcloud.bean;

public class ImgUploadResultBean {

    public String attachmentId;
    public String attachmentName;
    public String attachmentType;
    public String contentType;
    public String miniUrl;

    public String url;
}
