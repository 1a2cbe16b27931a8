/*
 * Public fields describe one entry: text details, a logo file, an int sort order, an int join
 * count and a joined flag.
 */
package com.hx.hxcloud.bean;

/**
 * 协会列表bean
 */
public class UnionListBean {
	public String id;
	public String name;
	public String summary;
	public String logo;
	public String createUserId;
	public String createDate;
	public String ext1;
	public String ext2;
	public int sort;
	public int joinTimes;
	public boolean isJoin;
	public LogoFileBean logoFile;

}
