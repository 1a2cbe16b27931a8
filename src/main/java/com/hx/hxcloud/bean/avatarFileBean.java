/*
 * Describes one stored file: suffix, content type, ids, name, save and web addresses, a long size
 * and a mini image URL.
 */
package com.hx.hxcloud.bean;

public class avatarFileBean {
	public String fileSuffix;
	public String contentType;
	public String attachmentId;
	public String createDate;
	public String fileName;
	public String saveAddr;
	public String webAddr;
	public String attachmentType;
	public long fileSize;
	public String miniImageUrl;
}
