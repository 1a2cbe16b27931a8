package com.hx.hxcloud.bean;

/**
 * 通用类型 例如 广告
 */
public class linkInfo {
	/**
	 * Pairs a module with a recordId. Both are plain strings.
	 */
	public String module;
	public String recordId;
}
