/*
 * Tab entry whose title is set at construction and can be replaced later. unitsId stays null until
 * setUnitsId is called.
 */
package com.hx.hxcloud.bean;

public class tabsBean {
	private String title;
	private String unitsId;

	public tabsBean(String title) {
		super();
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public String getUnitsId() {
		return unitsId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUnitsId(String unitsId) {
		this.unitsId = unitsId;
	}
}
