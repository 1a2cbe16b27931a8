/*
 * Gson maps the JSON keys "0" to "3" onto four private string fields, which are read back through
 * getters.
 */
package com.hx.hxcloud.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 移动接口开放
 */
public class openLoginBean {
	@SerializedName("0")
	private String pState;//第三方平台登陆状态
	@SerializedName("1")
	private String cState;//账号状态
	@SerializedName("2")
	private String type;//用户类型
	@SerializedName("3")
	private String result;//结果

	public String getResult() {
		return result;
	}

	public String getType() {
		return type;
	}

	/**
	 * The getters keep the fields' lowercase first letter, as getcState and getpState.
	 */
	public String getcState() {
		return cState;
	}

	public String getpState() {
		return pState;
	}
}
