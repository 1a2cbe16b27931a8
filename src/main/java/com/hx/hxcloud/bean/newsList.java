/*
 * One page of newsBean items with its page size and number, readable only through getters. getList
 * returns null if no list was ever written.
 */
package com.hx.hxcloud.bean;

import java.util.List;

public class newsList {
	private List<newsBean> list;
	private int pageSize;
	private int pageNo;

	public List<newsBean> getList() {
		return list;
	}

	public int getPageNo() {
		return pageNo;
	}

	public int getPageSize() {
		return pageSize;
	}
}
