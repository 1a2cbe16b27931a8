/*
 * Read-only holder for an id, title, summary, two spare strings, attachments and creation time.
 * Nothing in the class assigns the private fields, so they stay null unless written reflectively.
 * newsList wraps a list of these.
 */
package com.hx.hxcloud.bean;

public class newsBean {
	private String id;
	private String title;
	private String summary;
	private String str1;
	private String str2;
	private String attachments;
	private String createTime;

	public String getAttachments() {
		return attachments;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getId() {
		return id;
	}

	public String getStr1() {
		return str1;
	}

	public String getStr2() {
		return str2;
	}

	public String getSummary() {
		return summary;
	}

	public String getTitle() {
		return title;
	}
}
