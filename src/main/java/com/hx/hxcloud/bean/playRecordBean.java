/*
 * Pairs a play record id with a watch time held as a string.
 */
package com.hx.hxcloud.bean;

/**
 * 学习记录bean
 */
public class playRecordBean {
	public String playRecordId;
	public String watchTime;//观看时间(秒)
}
