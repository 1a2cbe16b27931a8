/*
 * Serializable record of one stored file: type, size, name and suffix, save and web addresses,
 * content type and a mini image URL.
 */
package com.hx.hxcloud.bean;

import java.io.Serializable;

public class LogoFileBean implements Serializable {

    public String createDate;
    public String attachmentType;
    /**
     * Size is a long, so large files fit.
     */
    public long fileSize;
    public String fileName;
    public String fileSuffix;
    public String saveAddr;
    public String attachmentId;
    public String webAddr;
    public String contentType;// 这个地方服务器返回的不一样 flash
    //服务器提供专用字段，用于快速加载处理
    public String miniImageUrl;

}
