/*
 * Holds one literature item's subject, texts, attachment name and URL, creator, date and read
 * count, all as strings.
 */
package com.hx.hxcloud.bean;

public class UnionNewsBean {
	public String literatureSubject;
	public String createDate;
	public String literatureId;
	public String attFileName;
	public String readTimes;
	public String description;
	public String digest;
	public String literatureName;
	public String createUserId;
	public String attUrl;
}
